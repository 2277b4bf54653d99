/*
 * Collapsible list of street sections. Data is loaded through StreetSearchTask and a Handler bound
 * to the thread that creates the view; the handler flattens each street's road sections into at
 * most four entries and shows them in a ListView. Open and closed states are vertical scroll
 * offsets: scrollY 0 is open and scrollY -mHeight is closed, with the arrow image switched to
 * match. A host registers an OnChangeViewListener before loading, since the handler and
 * initListView call it without a null check.
 */
package com.melbevex.taojin.sdk.views.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.bean.SectionVo;
import com.melbevex.taojin.sdk.bean.StreetVo;
import com.melbevex.taojin.sdk.request.GsonParse;
import com.melbevex.taojin.sdk.task.StreetSearchTask;
import com.melbevex.taojin.sdk.utils.Constants;
import com.melbevex.taojin.sdk.views.adapter.SJListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class StreetSelectView extends LinearLayout implements
		android.view.View.OnClickListener {

	private Context mContext;
	private View mView;
	private ListView mListView;
	private SJListAdapter mSjListAdapter;
	private ImageView mImageView;
	private ArrayList<SectionVo> mList;
	private int mItemHeight = 0;
	/**
	 * Distance between the open and closed offsets: (count - 1) row heights for up to four rows,
	 * otherwise three rows.
	 */
	private int mHeight;
	private int remove = 0;
	/**
	 * Set by the host; once true, the handler drops incoming results.
	 */
	private boolean finishded = false;
	/**
	 * Marks that the one retry after an empty result has already been made.
	 */
	private boolean initdata = false;

	/**
	 * 街区信息
	 */
	private List<StreetVo> mStreetVoList;

	public StreetSelectView(Context context) {
		super(context);
	}

	public StreetSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	public void initdata() {
		// Above API 10 the task runs on a new cached thread pool instead of the default executor.
		// Both paths post to paijieHandler with the same arguments.
		if (Constants.getApiLevel() > 10) {
			new StreetSearchTask(paijieHandler, true, 1).executeOnExecutor(
					Executors.newCachedThreadPool(), new Void[] {});
		} else {
			new StreetSearchTask(paijieHandler, true, 1)
					.execute(new Void[] {});
		}
	}

	/**
	 * Resets the view to closed with nothing selected, re-measures the rows and passes the list to
	 * initLine. It needs a non-empty mList, since row 0 is measured, and a registered listener.
	 */
	public void initListView() {
		for (int i = 0; i < mList.size(); i++) {
			mList.get(i).setmSelected(false);
		}
		mSjListAdapter = new SJListAdapter(mList, mContext);
		mListView.setAdapter(mSjListAdapter);
		mImageView.setImageDrawable(ContextCompat.getDrawable(mContext,
				R.drawable.down));
		// Row height comes from measuring the first row with unspecified specs, and mHeight uses
		// that height for every row.
		View view = mSjListAdapter.getView(0, null, mListView);
		int w = View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		mItemHeight = view.getMeasuredHeight();
		// For example, 3 rows of 60 px give an mHeight of 120, and 6 rows give 180.
		if (mList.size() <= 4) {
			mHeight = (mList.size() - 1) * mItemHeight;
		} else {
			mHeight = mItemHeight * 3;
		}
		// Scrolling only from offset 0 keeps repeated calls from moving the list past the closed
		// offset.
		if (getScrollY() == 0) {
			scrollBy(0, -mHeight);
		}
		mOnChangeViewListener.initLine(mList);
	}

	private Handler paijieHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (finishded) {
				return;
			}
			// msg.obj is the JSON text from the task. Parsing yields streets, each holding a list
			// of road sections.
			String json = (String) msg.obj;
			mStreetVoList = GsonParse.getPaijiedaoVO(json);
			mList = new ArrayList<SectionVo>();
			if (mStreetVoList != null && mStreetVoList.size() > 0) {
				for (int i = 0; i < mStreetVoList.size(); i++) {
					if (mStreetVoList.get(i).getRoadIdList().size() > 0) {
						for (int j = 0; j < mStreetVoList.get(i).getRoadIdList()
								.size(); j++) {
							// The cap is checked before the status filter, so at most four
							// sections are kept. Sections with status "3" are skipped and not
							// counted. Each section kept is tagged with its street's name.
							if (mList.size() < 4) {
								SectionVo vo = mStreetVoList.get(i)
										.getRoadIdList().get(j);
								vo.setmStreetName(mStreetVoList.get(i)
										.getStreetName());
								if (!vo.getStatus().equalsIgnoreCase("3")) {
									mList.add(vo);
								}
							}
						}
					}
				}
			}
			if (mList != null && mList.size() > 0) {
				mSjListAdapter = new SJListAdapter(mList, mContext);
				mListView.setAdapter(mSjListAdapter);
				// what 1 is followed by initLine; any other value calls the listener's initdata
				// instead.
				if(msg.what != 1){
					mOnChangeViewListener.initdata();
				}
				View view = mSjListAdapter.getView(0, null, mListView);
				int w = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				view.measure(w, h);
				mItemHeight = view.getMeasuredHeight();
				if (mList.size() <= 4) {
					mHeight = (mList.size() - 1) * mItemHeight;
				} else {
					mHeight = mItemHeight * 3;
				}
				if (getScrollY() == 0) {
					scrollBy(0, -mHeight);
				}
				if (msg.what == 1) {
					mOnChangeViewListener.initLine(mList);
				}
			} else {
				// An empty result triggers one more load. A second empty result reports failure
				// through initdatafailse.
				if (!initdata) {
					initdata = true;
					initdata();
				} else {
					mOnChangeViewListener.initdatafailse();
				}
			}

		}

	};

	private OnChangeViewListener mOnChangeViewListener;

	public interface OnChangeViewListener {
		public void initLine(ArrayList<SectionVo> list);

		public void initdata();

		public void initdatafailse();
	}

	/**
	 * Builds the adapter and the closed offset from mList without touching selection, the icon or
	 * the listener. It does nothing for an empty list and needs mList to be set.
	 */
	private void initAdapter() {
		if (mList.size() > 0) {
			mSjListAdapter = new SJListAdapter(mList, mContext);
			mListView.setAdapter(mSjListAdapter);
			View view = mSjListAdapter.getView(0, null, mListView);
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			view.measure(w, h);
			mItemHeight = view.getMeasuredHeight();
			if (mList.size() <= 4) {
				mHeight = (mList.size() - 1) * mItemHeight;
			} else {
				mHeight = mItemHeight * 3;
			}
			if (getScrollY() == 0) {
				scrollBy(0, -mHeight);
			}
		}
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.streetselect_layout, this);
		mListView = (ListView) findViewById(R.id.id_list);
		mImageView = (ImageView) findViewById(R.id.id_streetselect);
		mImageView.setOnClickListener(this);
	}

	/**
	 * Moves from open (0) to closed (-mHeight) and shows the down arrow.
	 */
	private void closeView() {
		if (getScrollY() == 0) {
			scrollBy(0, -mHeight);
		}
		mImageView.setImageDrawable(ContextCompat.getDrawable(mContext,
				R.drawable.down));
	}

	/**
	 * Scrolls by +mHeight, for example from -120 to 0, and shows the up arrow.
	 */
	private void openView() {
		if (getScrollY() != mHeight) {
			scrollBy(0, mHeight);
		}
		mImageView.setImageDrawable(ContextCompat.getDrawable(mContext,
				R.drawable.up));
	}

	public int getmHeight() {
		return mHeight;
	}

	@Override
	public void onClick(View view) {
		// Toggling needs at least two rows; with one row or no data the click is ignored.
		if (mList != null && mList.size() > 1) {
			if (getScrollY() == 0) {
				closeView();
			} else {
				openView();
			}
		}
	}

	public void setFinishded(boolean finishded) {
		this.finishded = finishded;
	}

	public SJListAdapter getmSjListAdapter() {
		// Builds the adapter lazily from mList when none exists yet.
		if (mSjListAdapter == null) {
			initAdapter();
		}
		return mSjListAdapter;
	}

	public List<SectionVo> getmList() {
		return mList;
	}

	/**
	 * Only stores the list. The adapter and heights change when initListView runs, or when
	 * getmSjListAdapter runs with no adapter yet.
	 */
	public void setmList(ArrayList<SectionVo> list) {
		this.mList = list;
	}

	public void notifyDataSetChanged() {
		// Requires an adapter, built by a load, by initListView or by getmSjListAdapter.
		mSjListAdapter.notifyDataSetChanged();
	}

	public int getmItemHeight() {
		return mItemHeight;
	}

	public void setmChangeListener(OnChangeViewListener listener) {
		this.mOnChangeViewListener = listener;
	}

	/**
	 * Marks only the row at position as selected. If the list is closed it also opens by +mHeight
	 * and shows the up arrow; an out-of-range position just clears every selection.
	 */
	public void setmList(int position) {
		mImageView.setImageDrawable(ContextCompat.getDrawable(mContext,
				getScrollY() == 0 ? R.drawable.up : R.drawable.down));
		for (int j = 0; j < mList.size(); j++) {
			if (j != position) {
				mList.get(j).setmSelected(false);
			} else {
				if (getScrollY() != 0) {
					scrollBy(0, mHeight);
					mImageView.setImageDrawable(ContextCompat.getDrawable(mContext,
							R.drawable.up));
				}
				mList.get(j).setmSelected(true);
			}
		}
	}

	public ImageView getmImageView() {
		return mImageView;
	}

}
