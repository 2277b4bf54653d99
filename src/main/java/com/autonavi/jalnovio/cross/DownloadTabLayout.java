/*
 * Shows the downloadable cross-data packages as an expandable list and lets the user start a
 * download from any row. When the tab is shown, `showLayout` checks the cached `CrossMapInfo` and
 * fetches a new config file if there is none or it was fetched on an earlier calendar day.
 * Otherwise it builds or refreshes `ProvinceExpandableListAdapter` straight away. The adapter
 * reads the current `CrossMapInfo` from `CrossDataManager` and binds each row's button to a
 * `CrossDataBean`, registering a download listener that restyles the button as the download state
 * changes. `finishLayout` unregisters every listener registered through the map or the
 * current-city field. A keyword box above the list shows or hides the list by its text and offers
 * city history when empty.
 */
package com.autonavi.jalnovio.cross;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.cross.data.CrossDataBean;
import com.autonavi.jalnovio.cross.data.CrossDataBeanState;
import com.autonavi.cmccmap.cross.data.CrossDataManager;
import com.autonavi.cmccmap.cross.data.CrossDataUtilTools;
import com.autonavi.cmccmap.cross.data.CrossMapInfo;
import com.autonavi.jalnovio.dialog.ProgressBarStyleDialog;
import com.autonavi.jalnovio.net.hmp.CrossDataConfigFileRequester;
import com.autonavi.jalnovio.net.hmp.HttpResponseHmp;
import com.autonavi.jalnovio.net.hmp.HttpTaskHmp;
import com.autonavi.framecommon.app.App;
import com.autonavi.minimap.base.CityHistoryCookie;
import com.autonavi.minimap.util.IllegalStringUtil;
import com.autonavi.minimap.widget.AutoCompleteEdit;
import com.autonavi.navi.tools.NaviUtilTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DownloadTabLayout extends TabLayout implements View.OnClickListener{

	private ExpandableListView mProvinceListView;
	private ProvinceExpandableListAdapter mProvinceAdapter;
	private ProgressBarStyleDialog mPrDlg;
	private CrossDataConfigFileRequester mRequester;
	/**
	 * One listener per bean for every non-current-city row. When a recycled row is rebound to the
	 * same bean, its old listener is found here and unregistered first, so a bean never keeps
	 * stale listeners from earlier bindings.
	 */
	private final Map<CrossDataBean, CrossDataBean.DownloadListener> mDownloadListenerMap = new HashMap<CrossDataBean, CrossDataBean.DownloadListener>();
	/**
	 * The current-city row keeps its single listener here rather than in the map; `finishLayout`
	 * unregisters it from the adapter's current-city bean.
	 */
	private CrossDataBean.DownloadListener mCurrentCityDownloadListener;
	private AutoCompleteEdit mKeyWordEdit;
	private InputMethodManager mImm;

	/**
	 * Caches the row's child views and is stored as the row's tag. A non-`ViewHolder` tag (such as
	 * the "title" string) means the view cannot be reused as an item row.
	 */
	static class ViewHolder {
		public TextView mNameTextView;
		public TextView mDataSizeTextView;
		public TextView mUpdateTextView;
		public Button mControlButton;

		private ViewHolder() {}
	}

	/**
	 * Flattens four sections into one group list: current city (title plus one row), country base
	 * package (title plus one row), hot cities (title plus one row each), then one group per
	 * province whose children are its cities. The four counters hold each section's group count
	 * and are the offsets every position lookup subtracts.
	 */
	class ProvinceExpandableListAdapter extends BaseExpandableListAdapter {

		private CrossDataBean mCurrntCityCrossDataBean;
		private CrossDataBean mBaseCrossDataBean;
		private CrossMapInfo.CityCrossData[] mHotCityCrossDatas;
		private CrossMapInfo.ProvinceCrossData[] mProvinceCrossDatas;

		private int mCurrentCityNum = 0;

		private int mBaseNum = 0;

		private int mHotCityNum = 0;

		private int mProvinceNum = 0;

		public ProvinceExpandableListAdapter() {
			super();
			
			initData();
			
		}

		/**
		 * Re-reads all data from `CrossDataManager` and recomputes the section counts. It runs in
		 * the constructor and again on every `notifyDataSetChanged`, so the counts always match
		 * the latest `CrossMapInfo`.
		 */
		private void initData() {
			CrossMapInfo crossMapInfo = CrossDataManager.instance()
					.getCrossMapInfo();

			mCurrntCityCrossDataBean = CrossDataManager.instance()
					.getCurrentCityCrossDataBean();

			mBaseCrossDataBean = crossMapInfo.getBaseCrossData();

			mHotCityCrossDatas = crossMapInfo.getHotCityCrossData();

			mProvinceCrossDatas = crossMapInfo.getProvinceCrossData();

			// each present section takes one extra group for its title row
			if (mCurrntCityCrossDataBean != null) {
				mCurrentCityNum = 2;
			} else {
				mCurrentCityNum = 0;
			}

			if (mBaseCrossDataBean != null) {
				mBaseNum = 2;
			} else {
				mBaseNum = 0;
			}

			// With 3 hot cities `mHotCityNum` is 4: one title group plus one group per city.
			if (mHotCityCrossDatas == null || mHotCityCrossDatas.length <= 0) {
				mHotCityNum = 0;
			} else {
				mHotCityNum = mHotCityCrossDatas.length + 1;
			}

			if (mProvinceCrossDatas == null || mProvinceCrossDatas.length <= 0) {
				mProvinceNum = 0;
			} else {
				mProvinceNum = mProvinceCrossDatas.length;
				// the province title row stays even without hot cities
				if (mHotCityNum == 0) {
					mHotCityNum = 1;
				}
			}
		}
		
		/**
		 * Counts must be rebuilt before the list is told to redraw; otherwise group positions
		 * would index into the old arrays.
		 */
		@Override
		public void notifyDataSetChanged() {
			initData();
			super.notifyDataSetChanged();
		}

		/**
		 * Example: current city and base present (2 + 2), 3 hot cities (4) and 5 provinces (5)
		 * give 13 groups. Groups 0 to 4 are titles and single rows, 5 to 7 are hot cities and 8 to
		 * 12 are provinces.
		 */
		@Override
		public int getGroupCount() {
			return mCurrentCityNum + mBaseNum + mHotCityNum + mProvinceNum;
		}

		/**
		 * Only province groups have children. A province with a null city array reports 0, and so
		 * do all title, current-city, base and hot-city groups.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			if (groupPosition >= mCurrentCityNum + mBaseNum + mHotCityNum) {
				CrossMapInfo.ProvinceCrossData provinceCrossData = mProvinceCrossDatas[groupPosition
						- mCurrentCityNum - mBaseNum - mHotCityNum];
				if (provinceCrossData.getCityCrossDatas() != null) {
					return provinceCrossData.getCityCrossDatas().length;
				}
			}
			return 0;
		}

		/**
		 * Title positions return null, as does any position past the last province. With the
		 * 13-group example, position 6 maps to hot city index 6 - 2 - 2 - 1 = 1, and position 9 to
		 * province index 9 - 8 = 1.
		 */
		@Override
		public Object getGroup(int groupPosition) {
			if (groupPosition == 0) {
				return null;
			} else if (groupPosition < mCurrentCityNum) {
				return mCurrntCityCrossDataBean;
			} else if (groupPosition == mCurrentCityNum) {
				return null;
			} else if (groupPosition < mCurrentCityNum + mBaseNum) {
				return mBaseCrossDataBean;
			} else if (groupPosition == mCurrentCityNum + mBaseNum) {
				return null;
			} else if (groupPosition < mCurrentCityNum + mBaseNum + mHotCityNum) {
				return mHotCityCrossDatas[groupPosition - mCurrentCityNum
						- mBaseNum - 1];
			} else if (groupPosition < mCurrentCityNum + mBaseNum + mHotCityNum
					+ mProvinceNum) {
				return mProvinceCrossDatas[groupPosition - mCurrentCityNum
						- mBaseNum - mHotCityNum];
			}
			return null;
		}

		/**
		 * Returns the city entry of a province group; any other group yields null.
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			if (groupPosition >= mCurrentCityNum + mBaseNum + mHotCityNum
					&& groupPosition < mCurrentCityNum + mBaseNum + mHotCityNum
							+ mProvinceNum) {
				CrossMapInfo.ProvinceCrossData provinceCrossData = mProvinceCrossDatas[groupPosition
						- mCurrentCityNum - mBaseNum - mHotCityNum];
				if (provinceCrossData.getCityCrossDatas() != null) {
					return provinceCrossData.getCityCrossDatas()[childPosition];
				}
			}
			return null;

		}

		/**
		 * Ids are all 0 and `hasStableIds` is false, so the list cannot match rows across data
		 * changes by id.
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Uses the same position ranges as `getGroup`. Title positions return a title view
		 * directly, while item positions fill a possibly recycled item view. The country title is
		 * chosen whenever the position equals `mCurrentCityNum`.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (groupPosition == 0 && mCurrentCityNum > 0) {
				return getTitleView(convertView, mContext.getResources()
						.getString(R.string.cross_data_download_current_city));
			} else if (groupPosition < mCurrentCityNum) {
				convertView = getCurrentCityView(convertView,
						mCurrntCityCrossDataBean, true);
			} else if (groupPosition == mCurrentCityNum) {
				return getTitleView(convertView, mContext.getResources()
						.getString(R.string.cross_data_download_country));
			} else if (groupPosition < mCurrentCityNum + mBaseNum) {
				convertView = getConvertView(convertView, mBaseCrossDataBean,
						true);
			} else if (groupPosition == mCurrentCityNum + mBaseNum) {
				return getTitleView(convertView, mContext.getResources()
						.getString(R.string.cross_data_download_province));
			} else if (groupPosition < mCurrentCityNum + mBaseNum + mHotCityNum) {
				convertView = getConvertView(convertView, mHotCityCrossDatas[groupPosition
						- mCurrentCityNum - mBaseNum - 1].getCityCrossData(),
						true);
			} else if (groupPosition < mCurrentCityNum + mBaseNum + mHotCityNum
					+ mProvinceNum) {
				convertView = getConvertView(convertView, mProvinceCrossDatas[groupPosition
						- mCurrentCityNum - mBaseNum - mHotCityNum].getProvinceCrossData(),
						true);
			}
			return convertView;
		}

		/**
		 * Non-province groups never report children, so the first branch only guards the range.
		 * Province children are bound as non-single rows, which gives them the nested-row
		 * background.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (groupPosition < mCurrentCityNum + mBaseNum + mHotCityNum) {
				convertView = null;
			} else if (groupPosition < mCurrentCityNum + mBaseNum + mHotCityNum + mProvinceNum) {
				convertView = getConvertView(
						convertView,
						mProvinceCrossDatas[groupPosition - mCurrentCityNum
								- mBaseNum - mHotCityNum]
								.getCityCrossDatas()[childPosition]
								.getCityCrossData(), false);
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		/**
		 * Title views are marked with the string tag "title" so that a recycled title view is only
		 * reused as a title and item views are never mistaken for one.
		 */
		private View getTitleView(View convertView, String title) {
			if (convertView != null && "title".equals(convertView.getTag())) {
				((TextView) convertView).setText(title);
				return convertView;
			}
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.cross_data_download_item_title, null);
			((TextView) convertView).setText(title);
			convertView.setTag("title");
			return convertView;
		}

		/**
		 * Same binding as `getConvertView`, but the download listener goes through the single
		 * current-city slot instead of the per-bean map.
		 */
		private View getCurrentCityView(View convertView, CrossDataBean crossData,
				boolean isSingle) {
			if (convertView == null) {
				convertView = makeItemConvertView(isSingle);
			} else if (!(convertView.getTag() instanceof ViewHolder)) {
				convertView = makeItemConvertView(isSingle);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			// The category tag picks which suffix `NaviUtilTools.getCrossDataName` appends to the
			// bean name: "country" beans get the base-package suffix and all others the
			// overlay-package suffix.
			if ("country".equals(crossData.getCategoryTag())) {
				viewHolder.mNameTextView.setText(NaviUtilTools
						.getCrossDataName(mContext, crossData.getBeanName(),
								"基础包"));
			} else {
				viewHolder.mNameTextView.setText(NaviUtilTools
						.getCrossDataName(mContext, crossData.getBeanName(),
								"高清叠加包"));
			}

			viewHolder.mDataSizeTextView.setText(NaviUtilTools
					.getSizeString(crossData.getDataSize()));
			// The button's tag is the bean it now shows. Listeners and the click handler read it
			// back, so it must be set before the listener is registered.
			viewHolder.mControlButton.setTag(crossData);
			setButtonState(viewHolder.mControlButton, crossData.getState(),
					viewHolder.mUpdateTextView);
			
			registerCurrentCityDownloadListener(viewHolder.mControlButton, crossData);
			viewHolder.mControlButton.setOnClickListener(mOnClickListener);
			
			return convertView;
		}

		private View getConvertView(View convertView, CrossDataBean crossData,
				boolean isSingle) {
			if (convertView == null) {
				convertView = makeItemConvertView(isSingle);
			} else if (!(convertView.getTag() instanceof ViewHolder)) {
				convertView = makeItemConvertView(isSingle);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			if ("country".equals(crossData.getCategoryTag())) {
				viewHolder.mNameTextView.setText(NaviUtilTools
						.getCrossDataName(mContext, crossData.getBeanName(),
								"基础包"));
			} else {
				viewHolder.mNameTextView.setText(NaviUtilTools
						.getCrossDataName(mContext, crossData.getBeanName(),
								"高清叠加包"));
			}

			viewHolder.mDataSizeTextView.setText(NaviUtilTools
					.getSizeString(crossData.getDataSize()));
			viewHolder.mControlButton.setTag(crossData);
			setButtonState(viewHolder.mControlButton, crossData.getState(),
					viewHolder.mUpdateTextView);
			// Re-registering on every bind keeps exactly one live listener per bean, tied to the
			// button that last displayed it.
			registerDownloadListener(viewHolder.mControlButton, crossData);
			viewHolder.mControlButton.setOnClickListener(mOnClickListener);
			return convertView;
		}

		/**
		 * One shared click handler for all rows; it finds which bean to download through the
		 * button's tag.
		 */
		private View.OnClickListener mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Button button = (Button) v;
				downloadingPage(button, (CrossDataBean) v.getTag());
			}
		};

		/**
		 * `isSingle` is true for group rows and false for city rows under a province, and only
		 * changes the background. The view is inflated without a parent.
		 */
		private View makeItemConvertView(boolean isSingle) {
			View convertView = LayoutInflater.from(mContext).inflate(
					R.layout.cross_data_download_item, null);
			if (isSingle) {
				convertView
						.setBackgroundResource(R.drawable.listview_background_white);
			} else {
				convertView.setBackgroundResource(R.drawable.offline_listview_bg);
			}
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.mNameTextView = (TextView) convertView
					.findViewById(R.id.data_item_name);
			viewHolder.mDataSizeTextView = (TextView) convertView
					.findViewById(R.id.data_item_size);
			viewHolder.mUpdateTextView = (TextView) convertView
					.findViewById(R.id.data_item_update);
			viewHolder.mControlButton = (Button) convertView
					.findViewById(R.id.data_item_control_button);
			convertView.setTag(viewHolder);
			return convertView;
		}

	}

	DownloadTabLayout(Context context) {
		super(context);
	}

	/**
	 * Wires the list and the keyword box after the base class has inflated `mContentView`.
	 */
	@Override
	protected void setUpView() {
		super.setUpView();
		mProvinceListView = (ExpandableListView) mContentView
				.findViewById(R.id.cross_data_download_province_listview);
		// Touching the list hides the soft keyboard.
		mProvinceListView.setOnTouchListener(ListTouch);
		mKeyWordEdit = (AutoCompleteEdit) mContentView.findViewById(R.id.search_keyword);
		mKeyWordEdit.setOnClickListener(this);
		mKeyWordEdit.addTextChangedListener(editViewtextChangedListener);
	}

	/**
	 * A missing `CrossMapInfo` triggers a request with an empty version. A stale one is
	 * re-requested with its own version, or empty if that is null. A fresh one goes straight to
	 * `setViewState`.
	 */
	@Override
	public void showLayout() {
		CrossMapInfo crossMapInfo = CrossDataManager.instance()
				.getCrossMapInfo();
		if (crossMapInfo == null) {
			requestConfigFile("");
		} else {
			if (crossMapInfo != null
					&& isNeedRequest(crossMapInfo.getRequestTime())) {
				requestConfigFile(crossMapInfo.getVersion() != null ? crossMapInfo
						.getVersion() : "");
			} else {
				setViewState();
			}
		}
	}

	/**
	 * `mRequester` is kept so the progress dialog's cancel handler can abort it and
	 * `onIOException` can tell an abort from a real failure. Callbacks are delivered on the
	 * calling thread's looper.
	 */
	private void requestConfigFile(String mapVersion) {
		showLinkServerTip();
		mRequester = new CrossDataConfigFileRequester(mContext, mapVersion);
		mRequester.request(new HttpTaskHmp.HmpListener<CrossMapInfo>() {

			@Override
			public void onFinished(int statusCode, HttpResponseHmp.CommandCode code,
					CrossMapInfo crossMapInfo) {
				hideTip();
				// Only a 200 status with an ok command code installs the new info. Any other
				// result just closes the dialog and leaves the list as it was.
				if (statusCode == 200 && code == HttpResponseHmp.CommandCode.ok) {
					showUpdatingTip();
					// `setViewState` runs only after the manager reports the new info is in place,
					// so the adapter reads the updated data.
					CrossDataManager.instance().setNewCrossMapInfo(crossMapInfo, new CrossDataManager.UpdateCrossMapInfoListener() {
						
						@Override
						public void onFinished() {
							hideTip();
							setViewState();
						}
					}, Looper.myLooper());
				}
			}

			@Override
			public void onIOException(IOException e) {
				hideTip();
				// A cancelled dialog aborts the request. The resulting IO error then produces no
				// network toast.
				if (!mRequester.isAborted()) {
					showExceptionTip();
				}
			}
		}, Looper.myLooper());
	}
	
	/**
	 * Notifies the tab listener, then creates the adapter on the first show or rebuilds its data
	 * on later ones.
	 */
	private void setViewState() {
		if (mListener != null) {
			mListener.onLayoutViewShow(getLayoutTag());
		}
		if (mProvinceAdapter == null) {
			mProvinceAdapter = new ProvinceExpandableListAdapter();
			mProvinceListView.setAdapter(mProvinceAdapter);
		} else {
			mProvinceAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.cross_data_download_page;
	}

	/**
	 * Unregisters every listener registered through `mDownloadListenerMap` and the current-city
	 * field, so beans stop calling into buttons of a layout that is no longer shown.
	 */
	@Override
	public void finishLayout() {
		super.finishLayout();
		if (mDownloadListenerMap.size() > 0) {
			for (Map.Entry<CrossDataBean, CrossDataBean.DownloadListener> entry : mDownloadListenerMap
					.entrySet()) {
				entry.getKey().unRegisterDownloadListener(entry.getValue());
			}
		}
		mDownloadListenerMap.clear();
		if (mCurrentCityDownloadListener != null && mProvinceAdapter != null
				&& mProvinceAdapter.mCurrntCityCrossDataBean != null) {
			mProvinceAdapter.mCurrntCityCrossDataBean.unRegisterDownloadListener(mCurrentCityDownloadListener);
		}
		mCurrentCityDownloadListener = null;
	}

	/**
	 * Asks the host to switch to the tab with the given tag.
	 */
	private void tabLayoutChange(String tag) {
		if (mListener != null) {
			mListener.onTabLayoutChangeListener(tag, null);
		}
	}

	/**
	 * `mPrDlg` is overwritten here and in `showUpdatingTip`, so `hideTip` only closes whichever
	 * dialog was shown last. The request callback therefore closes this one before opening the
	 * updating one. Cancelling this dialog aborts the pending request.
	 */
	private void showLinkServerTip() {
		mPrDlg = (ProgressBarStyleDialog) App.getDialogFactory().getDialog(
				3, mContext);
		mPrDlg.setMessage("正在获取数据配置文件");
		mPrDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (mRequester != null) {
					mRequester.abort();
				}
			}
		});
		mPrDlg.setCanceledOnTouchOutside(false);
		mPrDlg.show();
	}

	/**
	 * 显示正在更新数据信息的提示框
	 */
	private void showUpdatingTip() {
		// Cannot be cancelled, because the manager's update has no abort path here; it stays up
		// until the update callback calls `hideTip`.
		mPrDlg = (ProgressBarStyleDialog) App.getDialogFactory().getDialog(
				3, mContext);
		mPrDlg.setMessage("正在更新数据信息\t");
		mPrDlg.setCancelable(false);
		mPrDlg.setCanceledOnTouchOutside(false);
		mPrDlg.show();
	}

	private void hideTip() {
		if (mPrDlg != null) {
			mPrDlg.dismiss();
		}
	}

	private void showExceptionTip() {
		Toast.makeText(mContext, "没有数据网络连接、请检查手机设置", Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * Maps a bean state to the button's look. Not downloaded and update are clickable, and only
	 * update shows the update label. Downloaded is disabled. Downloading, paused and waiting show
	 * a text label with no background and are disabled.
	 */
	private void setButtonState(Button button, CrossDataBeanState state,
			TextView textView) {
		if (state == CrossDataBeanState.undownload) {
			button.setText("");
			button.setBackgroundResource(R.drawable.offlinecity_downloading);
			button.setEnabled(true);
			textView.setVisibility(View.GONE);
		} else if (state == CrossDataBeanState.update) {
			button.setText("");
			button.setBackgroundResource(R.drawable.offlinecity_update);
			button.setEnabled(true);
			textView.setVisibility(View.VISIBLE);
		} else if (state == CrossDataBeanState.downloaded) {
			button.setText("");
			button.setBackgroundResource(R.drawable.offlinecity_downloaded);
			button.setEnabled(false);
			textView.setVisibility(View.GONE);
		} else {
			if (state == CrossDataBeanState.downloading) {
				button.setText("下载中");
			} else if (state == CrossDataBeanState.paused) {
				button.setText("已暂停");
			} else if (state == CrossDataBeanState.waitting) {
				button.setText("等待中");
			}
			button.setBackgroundDrawable(null);
			button.setEnabled(false);
			textView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only one current-city listener exists at a time. The previous one is unregistered from the
	 * bean being bound before the new one replaces it.
	 */
	private void registerCurrentCityDownloadListener(Button button,
			CrossDataBean crossData) {
		if (mCurrentCityDownloadListener != null) {
			crossData.unRegisterDownloadListener(mCurrentCityDownloadListener);
		}
		mCurrentCityDownloadListener = makeDownloadListener(button, crossData);
		crossData.registerDownloadListener(mCurrentCityDownloadListener);
	}

	/**
	 * The map lookup uses the bean as key, so a bean bound twice ends with only the newest
	 * listener.
	 */
	private void registerDownloadListener(Button button,
			CrossDataBean crossData) {
		CrossDataBean.DownloadListener downloadListener = mDownloadListenerMap
				.get(crossData);
		if (downloadListener != null) {
			crossData.unRegisterDownloadListener(downloadListener);
			mDownloadListenerMap.remove(crossData);
		}
		downloadListener = makeDownloadListener(button, crossData);
		mDownloadListenerMap.put(crossData, downloadListener);
		crossData.registerDownloadListener(downloadListener);
	}

	/**
	 * Each callback first checks that the button still shows this bean. A recycled button now
	 * tagged with another bean is left alone, so progress of one package never paints over another
	 * row.
	 */
	private CrossDataBean.DownloadListener makeDownloadListener(final Button button,
			final CrossDataBean crossData) {
		return new CrossDataBean.DownloadListener() {

			@Override
			public void onFinished() {
				if (button.getTag() != crossData) {
					return;
				}
				button.setEnabled(false);
				button.setText("");
				button.setBackgroundResource(R.drawable.offlinecity_downloaded);
			}

			// Progress values are ignored; the button shows only state labels, not a percentage.
			@Override
			public void onDownloading(int currentProgress) {

			}

			@Override
			public void onFileError(IOException e) {
				if (button.getTag() != crossData) {
					return;
				}
				button.setEnabled(true);
				button.setText("");
				button.setBackgroundResource(R.drawable.offlinecity_downloading);
			}

			@Override
			public void onWaitting() {
				if (button.getTag() != crossData) {
					return;
				}
				button.setEnabled(false);
				button.setText("等待中");
				button.setBackgroundDrawable(null);
			}

			@Override
			public void onPause() {
				if (button.getTag() != crossData) {
					return;
				}
				button.setEnabled(false);
				button.setText("已暂停");
				button.setBackgroundDrawable(null);
			}

			@Override
			public void onStartDownload() {
				if (button.getTag() != crossData) {
					return;
				}
				button.setEnabled(false);
				button.setText("下载中");
				button.setBackgroundDrawable(null);
			}

			// A network error is shown the same way as a pause: disabled, with the paused label.
			@Override
			public void onNetworkError(IOException e, Integer currentProsess) {
				if (button.getTag() != crossData) {
					return;
				}
				button.setEnabled(false);
				button.setText("已暂停");
				button.setBackgroundDrawable(null);
			}
		};
	}

	/**
	 * Queues the download only when `CrossDataUtilTools` reports enough free space for the bean's
	 * data size, then switches to the "downloading" tab. Otherwise nothing happens here.
	 */
	private void downloadingPage(Button button, CrossDataBean crossData) {
		if (CrossDataUtilTools.availableSizeEnough(crossData.getDataSize(),
				mContext)) {
			CrossDataManager.instance().addDownload(crossData);
			tabLayoutChange("downloading");
		}
	}

	/**
	 * Compares local calendar day, month and year, not elapsed time. A request made at 23:59 is
	 * stale at 00:01 the next day, while one from 00:01 is still fresh at 23:59 the same day.
	 */
	private boolean isNeedRequest(long requestTime) {
		Date curDate = new Date();
		Date date = new Date(requestTime);
		return curDate.getYear() != date.getYear()
				|| curDate.getMonth() != date.getMonth()
				|| curDate.getDate() != date.getDate();
	}


	private final TextWatcher editViewtextChangedListener = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {


		}

		@Override
		public void afterTextChanged(Editable s) {
			Toast.makeText(mContext, "afterTextChanged", Toast.LENGTH_SHORT).show();
			// Non-empty text shows the list and goes on to checks; empty text hides the list.
			if (s.toString() != null && !s.toString().equals("")){
				mProvinceListView.setVisibility(View.VISIBLE);
				String ilegalString = s.toString();
				if(IllegalStringUtil.IllegalString(ilegalString)){
					Toast.makeText(mContext, R.string.input_illegal_str,
	                        Toast.LENGTH_SHORT).show();
				}else{
					// At exactly 100 characters a max-length message is shown, and the search
					// still runs.
					if(s.toString().length()==100){
						Toast.makeText(
								mContext,
								mContext
										.getResources()
										.getText(R.string.maxlength)
										.toString(),
								Toast.LENGTH_LONG).show();
					}
					onSearch(s.toString());

					Toast.makeText(mContext, s.toString(), Toast.LENGTH_SHORT).show();

				}
			}else{
				mProvinceListView.setVisibility(View.GONE);
			}
		}

		// The search only shows the text as a toast; it does not filter the list.
		private void onSearch(String text) {

			Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
		}


	};

	/**
	 * Clicking the keyword box clears its suggestion provider when `showHistoryList` returns null,
	 * that is when the box already has text or there is no city history.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(mKeyWordEdit)) {
			ArrayList<String> list = showHistoryList();
			if (null == list) {
				mKeyWordEdit.setProvider(null);
			}
		}
	}
	/**
	 * Returns the stored city history as a list only when the box is empty and the history has at
	 * least one entry; otherwise it returns null.
	 */
	public ArrayList<String> showHistoryList() {
		ArrayList<String> list = null;
		if (TextUtils.isEmpty(mKeyWordEdit.getText().toString())) {
			CityHistoryCookie myCookie = new CityHistoryCookie(mContext);
			String[] cityContentList = myCookie.getHistoryList();
			ArrayList<String> items = new ArrayList<String>();
			if (cityContentList.length != 0) {
				for (int i = 0; i < cityContentList.length; i++) {
					items.add(cityContentList[i]);
				}
				list = items;
			}
		}
		return list;
	}

	/**
	 * The input method manager is fetched once from the application context and reused on later
	 * calls.
	 */
	private void hideInputMethod() {
		if (mImm == null) {
			mImm = (InputMethodManager) mContext.getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		mImm.hideSoftInputFromWindow(mKeyWordEdit.getApplicationWindowToken(), 0);
	}

	/**
	 * Returns false so the list still receives the touch and can scroll or expand after the
	 * keyboard is hidden.
	 */
	private View.OnTouchListener ListTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			hideInputMethod();
			return false;
		}

	};
}
