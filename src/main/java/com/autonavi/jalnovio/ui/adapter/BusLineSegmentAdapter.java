/*
 * Turns the text instructions of one bus route into one horizontal item per step, each with a
 * name, a description and an end text. The constructor parses every step into three index-aligned
 * lists that binding reads by position. Each item's all-line button passes the full route set, the
 * chosen index and the start and end POIs to the listener.
 */
package com.autonavi.jalnovio.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.HorizontalAdapter;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.busPath;

import java.util.ArrayList;
import java.util.List;

public class BusLineSegmentAdapter extends HorizontalAdapter<BusLineSegmentAdapter.BusLineSegmentViewHolder> {

	private List<String> mDetailList;
	private List<String> mNameList;
	private List<String> mDescList;
	private List<String> mEndList;
	private int mIndex;
	private int mNode;
	private busPath[] mBusPathArr;
	private busPath mBusPath;
	private String[] mBusNamea;
	private String[] mBusTextt;
	private POI mStartPoi;
	private POI mEndPoi;
	private String[] mType;
	public OnBusLineSegmentListener mBusLineSegmentListener = null;
	public BusLineSegmentAdapter(busPath[] busPath,
								 int index, int node, String[] busname, String[] bustext, String[] type,
								 List<String> doaction, POI startpoi, POI endpoi, OnBusLineSegmentListener listener) {
		// index must be valid for busPath, and doaction must be non-null here because
		// parseSegmentDetails reads it at once.
		mBusPath = busPath[index];
		mBusPathArr = busPath;
		mIndex = index;
		mNode = node;
		mDetailList = doaction;
		mStartPoi = startpoi;
		mEndPoi = endpoi;
		mBusNamea = busname;
		mBusTextt = bustext;
		mType = type;
		mBusLineSegmentListener = listener;
		parseSegmentDetails();
	}

	/**
	 * Only swaps the stored path; the step lists parsed in the constructor are kept.
	 */
	public void notifyBusPathChanged(busPath newBusPath) {
		mBusPath = newBusPath;
		notifyDataSetChanged();
	}

	@Override
	public int getRealItemCount() {
		// Zero after clearAllData; the parsed lists are kept but no longer bound.
		return mDetailList == null ? 0 : mDetailList.size();
	}

	@Override
	public void onRealBindViewHolder(final BusLineSegmentViewHolder holder, final int index) {

		holder.setData(mNameList.get(index), mDescList.get(index), mEndList.get(index));
		holder.showAllLineListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mBusLineSegmentListener.onBusLineOverview(mBusPathArr, mIndex, mBusNamea, mBusTextt, mStartPoi, mEndPoi, mType);
			}
		});
	}

	/**
	 * 分析显示步骤
	 */
	private void parseSegmentDetails() {
		// The tests run in order, and each branch adds exactly one entry to each list, keeping all
		// three lists the same length as mDetailList.
		mNameList = null;
		mDescList = null;
		mEndList = null;

		mNameList = new ArrayList<String>();
		mDescList = new ArrayList<String>();
		mEndList = new ArrayList<String>();
		for (int i = 0; i < mDetailList.size(); i++) {
			String detail = mDetailList.get(i).toString();

			// "从A站出发" gives name "A站" and no end text.
			if ((detail.contains("从")) && (detail.contains("出发"))) {
				mNameList.add(detail.split("从")[1].split("出发")[0]);
				mDescList.add(detail);
				mEndList.add("");
			} else if ((detail.contains("步行")) && (detail.contains("米"))) {
				// "步行200米到达B站" gives name and end "B站"; split takes the text between the first 到达
				// and any second one.
				if (detail.contains("到达")) {
					mNameList.add(detail.split("到达")[1]);
					mDescList.add(detail);
					mEndList.add(detail.split("到达")[1]);
				} else {
					// 步行段未写到达地点时取下一步的到达地点
					String str = i + 1 < mDetailList.size() ? mDetailList.get(i + 1).toString() : "";
					if (str.contains("到达")) {
						mNameList.add(str.split("到达")[1]);
						mDescList.add(detail);
						mEndList.add(str.split("到达")[1]);
					} else {
						mNameList.add("");
						mDescList.add(detail);
						mEndList.add("");
					}
				}

			} else if (detail.contains("<") && (detail.contains(">"))) {

				// "乘坐<3路>到C站" gives name "乘坐", description "3路" and end "到C站". The -1 limit keeps
				// a trailing empty part, so "x<y>" yields an empty end instead of failing.
				String Frontline = detail.split("<")[0];
				String ondetail = detail.split("<")[1].split(">")[0];
				String lastline = detail.split(">", -1)[1];

				mNameList.add(Frontline + "");
				mDescList.add(ondetail + "");
				mEndList.add(lastline + "");
			} else if (detail.contains("到达")) {
				mNameList.add(detail.split("到达")[1]);
				mDescList.add(detail);
				mEndList.add(detail.split("到达")[1]);
			} else {

				// Any other text fills all three fields unchanged.
				mNameList.add(detail);
				mDescList.add(detail);
				mEndList.add(detail);
			}
		}
	}

	@Override
	public BusLineSegmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.buslinesegment_layout, null);
		return new BusLineSegmentViewHolder(itemView);
	}

	@Override
	public HorizontalAdapter clearAllData() {
		mDetailList = null;
		return this;
	}

	/**
	 * 显示步骤Holder
	 */
	public static class BusLineSegmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private TextView mBusName;
		private TextView mBusDesc;
		private TextView mBusEnd;
		private Button mAllLine;

		public BusLineSegmentViewHolder(View itemView) {
			super(itemView);
			mBusName = (TextView) itemView.findViewById(R.id.txt_bus_name);
			mBusDesc = (TextView) itemView.findViewById(R.id.txt_bus_desc);
			mBusEnd = (TextView) itemView.findViewById(R.id.txt_bus_end);
			mAllLine = (Button) itemView.findViewById(R.id.txt_allline_busline);
		}

		public void toggleViewVisiable(int id, boolean isVisiTable) {
			itemView.findViewById(id).setVisibility(isVisiTable ? View.VISIBLE : View.GONE);
		}

		public void setData(String name, String desc, String end) {
			mBusName.setText(name + "");
			mBusDesc.setText(desc + "");
			mBusEnd.setText(end + "");

		}

		@Override
		public void onClick(View v) {

		}

		/**
		 * The item itself gets the holder's empty handler, so only the button forwards clicks.
		 */
		public void showAllLineListener(View.OnClickListener listener) {
			itemView.setOnClickListener(this);
			mAllLine.setOnClickListener(listener);
		}
	}

	/**
	 * Receives the whole route set when a step's all-line button is pressed.
	 */
	public interface OnBusLineSegmentListener {
		public void onBusLineOverview(busPath[] pathlist, int index, String[] busname, String[] bustext, POI pstrat,
									  POI pend, String[] type);
	}

}
