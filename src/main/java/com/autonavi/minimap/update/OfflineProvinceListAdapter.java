/*
 * Feeds an ExpandableListView of offline map data: each group row is a province and each child row
 * is one of its cities. Each row shows a size, a state label and a download button, all chosen
 * from the city state code. A province with a single city reports no children, so its group row
 * shows that city's state and downloads it directly. A province with several cities shows one
 * state summed up from all its cities by checkProvinceDownloadingState and updateDownloadingState.
 * Download clicks go to the OffLineOperateListener as a name and code pair, and the row is
 * restyled at once without waiting for new data.
 */
package com.autonavi.minimap.update;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.api.maps.offlinemap.OfflineMapCity;
import com.obnofen.api.maps.offlinemap.OfflineMapProvince;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.util.SizeTransformer;

import java.util.ArrayList;
import java.util.List;

public class OfflineProvinceListAdapter extends BaseExpandableListAdapter {

	/**
	 * This is the caller's list itself, not a copy. Group positions index it directly, and the
	 * multi-city click handler reads it again at click time.
	 */
	List<OfflineMapProvince> mProvinceList = null;// 所有省份列表
	/**
	 * The click handlers read this field at click time, so a later setDownCityListener call also
	 * affects listeners already attached to rows.
	 */
	private OffLineOperateListener mDownCityListener;

	/**
	 * Holds the views of one group row. They are found once when the row is inflated and kept in
	 * the row's tag, so recycled rows skip findViewById.
	 */
	public class GroupViewHolder {
		TextView textView;
		ImageView btndownCity;
		TextView txt_size;
		TextView downCity;
		View downloadlayout;
		ImageView img_downArrow;
	}

	/**
	 * Does the same caching for child rows. imageV is hidden on every bind.
	 */
	public class ChildViewHolder {

		ImageView imageV, btndownCity;
		TextView textView;
		TextView txt_size;
		TextView downCity;
		View downloadlayout;
	}

	public OfflineProvinceListAdapter(
			List<OfflineMapProvince> lstProvinceList,
			OffLineOperateListener listener) {
		mProvinceList = lstProvinceList;
		mDownCityListener = listener;
	}

	/**
	 * Maps each city state to a province display code, one entry per city in list order: 1 gives
	 * "0", 6 gives "1", 2 (paused) gives "2", 3 (waiting) gives "3", 7 gives "4", and any other state (0, not
	 * downloaded, among them) gives "-1". For example, states [6, 2] give ["1", "2"].
	 */
	private List<String> checkProvinceDownloadingState(List<OfflineMapCity> mCityList){
		List<String> stateList = new ArrayList<String>();
		for(int i = 0; i<mCityList.size(); i++){
			switch (mCityList.get(i).getState()) {
			case 1:
				stateList.add("0");
				break;
			case 3:
				stateList.add("3");// state 3等待
				break;
			case 2:
				stateList.add("2");// state 2暂停
				break;
			case 6:
				stateList.add("1");// 完成
				break;
			case 7:
				stateList.add("4");// 更新
				break;
			default:
				stateList.add("-1");
				break;
			}
		}
		return stateList;
	}
	
	/**更新下载省份状态图标
	 * @param mCityList
	 */
	private int updateDownloadingState(List<OfflineMapCity> mCityList){
		// Returns 0 as soon as a city is in state 1, and -1 as soon as a city has an unlisted state
		// (0, not downloaded, among them). Otherwise it returns the code of the last city, so
		// [6, 3] gives 3 and [3, 6] gives 1. An empty list gives -1.
		int resultType = -1;
		for(int i = 0; i<mCityList.size(); i++){
			int cityState = mCityList.get(i).getState();
			if(cityState == 1){
				return 0;// 处于下载中
			}else if(cityState == 7){
				resultType = 4;// 更新
			}else if(cityState == 3){
				resultType = 3;// 等待
			}else if(cityState == 2){
				resultType = 2;// 暂停
			}else if(cityState == 6){
				resultType = 1;// 下载完成
			}else{
				return -1;// 其他
			}
		}
		return resultType;
	}
	
	private void checkDownLoadingState(List<String> stateList, int stateCode, int resultType){
	}

	public void notifyProvinceListDataChanged(List<OfflineMapProvince> lstProvince) {
		// Clears and refills the same list object the constructor received, so the caller's list
		// changes too. notifyDataSetChanged then makes the list view rebind its rows.
		mProvinceList.clear();
		mProvinceList.addAll(lstProvince);

		notifyDataSetChanged();
	}

	@Override
	public OfflineMapCity getChild(int groupPosition, int childPosition) {
		return getGroup(groupPosition).getCityList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A province with one city gets no child rows; its only city is shown and downloaded from
		// the group row instead. For example, 1 city gives 0, 3 cities give 3, and an empty list
		// also gives 0.
		int size = getGroup(groupPosition).getCityList().size();
		if (size <= 1)
			size = 0;
		return size;
	}

	@Override
	public OfflineMapProvince getGroup(int groupPosition) {
		return mProvinceList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mProvinceList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final OfflineMapCity thisCity = getChild(groupPosition, childPosition);

		View view = null;
		final ChildViewHolder clickHolder;
		// Inflates a row and caches its holder only for a new row. A recycled convertView already
		// carries its holder in the tag.
		if (convertView == null) {
			ChildViewHolder holder = new ChildViewHolder();
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.offline_child_item, parent, false);

			holder.downCity = (TextView) view
					.findViewById(R.id.child_item_down);
			holder.txt_size = (TextView) view
					.findViewById(R.id.child_item_size);
			holder.downCity.setVisibility(View.VISIBLE);

			holder.btndownCity = (ImageView) view
					.findViewById(R.id.btn_child_item_down);
			holder.downloadlayout = view
					.findViewById(R.id.layout_child_item_down);
			holder.imageV = (ImageView) view
					.findViewById(R.id.category_child_item_image);
			holder.textView = (TextView) view
					.findViewById(R.id.category_child_item);
			view.setTag(holder);
		} else {
			view = convertView;
		}
		ChildViewHolder holder = (ChildViewHolder) view.getTag();
		clickHolder = holder;
		// Every bind first resets the row: empty label, gray label color, downloaded icon, and
		// button and layout disabled. A recycled row still shows the previous city, so the switch
		// then only overrides what differs.
		holder.imageV.setVisibility(View.GONE);
		holder.downCity.setText("");
		holder.textView.setText(setCityinfoColor(parent.getContext(), thisCity.getName()));
		holder.txt_size.setText(SizeTransformer.convertSize(thisCity.getSize()));
		holder.downCity.setTextColor(parent.getContext().getResources().getColor(R.color.history_gray));

		int nListState = thisCity.getState();
		holder.btndownCity.setVisibility(View.VISIBLE);
		holder.btndownCity.setImageResource(R.drawable.offlinecity_downloaded);		
		holder.btndownCity.setEnabled(false);
		holder.downloadlayout.setEnabled(false);
		switch (nListState) {
		case 0:// 下载中
			// In state 0, progress above zero shows the downloading label. With no progress, the
			// button is enabled so the city can be downloaded.
			if (thisCity.getCompleteCode() > 0) {
				holder.downCity.setText(R.string.download_statedownloading);
				holder.downCity.setTextColor(Color.rgb(128, 128, 128));
			}else{
				holder.btndownCity.setImageResource(R.drawable.offlinecity_downloading);
				holder.btndownCity.setEnabled(true);
				holder.downloadlayout.setEnabled(true);
			}
			break;
		case 101:
			// Resets the progress on the city object itself and breaks, so the row keeps the
			// disabled defaults. The group row handles 101 differently by falling into case 0.
			thisCity.setCompleteCode(0);
			break;
		case 1:// 下载中
			holder.downCity.setText(R.string.download_statedownloading);
			holder.downCity.setTextColor(Color.rgb(128, 128, 128));
			break;
		case 5:// 解压中
			holder.downCity.setText(R.string.download_stateunpack);
			holder.downCity.setTextColor(Color.rgb(128, 128, 128));
			break;
		case 3:// 等待中
			holder.downCity.setText(R.string.download_statewaiting);
			holder.downCity.setTextColor(Color.rgb(128, 128, 128));
			break;
		case 2:
			holder.downCity.setText(R.string.download_statepause);// 暂停中
			holder.downCity.setTextColor(Color.rgb(128, 128, 128));
			break;
		case 6:// 已下载
			holder.downCity.setText(R.string.download_statedownloaded);
			holder.textView.setText(setCityinfoColor(parent.getContext(), thisCity.getName()));
			break;
		case 7: // 有新版本
			holder.downCity.setText(R.string.download_stateupdate);
			holder.btndownCity.setEnabled(true);
			holder.downloadlayout.setEnabled(true);
			holder.btndownCity.setImageResource(R.drawable.offline_update_img);
			break;
		// Any state not listed, for example 4, leaves the button enabled with the download icon
		// and an empty label.
		default:
			holder.btndownCity.setImageResource(R.drawable.offlinecity_downloading);
			holder.btndownCity.setEnabled(true);
			holder.downloadlayout.setEnabled(true);
			break;
		}
		// A new listener is set on each bind, so a recycled row acts for the city now bound.
		// thisCity and clickHolder are final so the listener can capture them.
		holder.downloadlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDownCityListener != null) {
					mDownCityListener.onDownCity(thisCity.getName(), thisCity.getCode());
					// After the city is handed to the listener, the row switches to the waiting
					// label with the button disabled, without waiting for fresh data.
					clickHolder.btndownCity.setVisibility(View.VISIBLE);
					clickHolder.btndownCity.setImageResource(R.drawable.offlinecity_downloaded);
							clickHolder.btndownCity.setEnabled(false);
							clickHolder.downloadlayout.setEnabled(false);
							clickHolder.downCity.setText(R.string.download_statewaiting);
							clickHolder.downCity.setTextColor(Color.rgb(128, 128, 128));
				}
			}
		});

		return view;

	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = null;
		final GroupViewHolder clickHolder;
		boolean groupCase;// 没有二级
		// True when the province has at most one city, as decided by getChildrenCount.
		groupCase = getChildrenCount(groupPosition) == 0 ? true : false;
		final OfflineMapProvince province = getGroup(groupPosition);
		if (convertView == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.offline_grounp_item, parent, false);
			GroupViewHolder holder = new GroupViewHolder();
			holder.textView = (TextView) view
					.findViewById(R.id.category_group_item);
			holder.img_downArrow = (ImageView) view
					.findViewById(R.id.group_item_icon);

			holder.txt_size = (TextView) view
					.findViewById(R.id.group_item_size);
			holder.downCity = (TextView) view
					.findViewById(R.id.group_item_down);
			holder.btndownCity = (ImageView) view
					.findViewById(R.id.btn_group_item_down);
			holder.downloadlayout = view
					.findViewById(R.id.layout_group_item_down);
			view.setTag(holder);
		} else {
			view = convertView;
		}
		GroupViewHolder holder = (GroupViewHolder) view.getTag();
		clickHolder = holder;
		// The arrow points up when the group is expanded and down when it is collapsed. It is
		// hidden for single-city provinces, which have nothing to expand.
		if (isExpanded) {
			holder.img_downArrow.setImageResource(R.drawable.v2_icon_shang);
		} else {
			holder.img_downArrow.setImageResource(R.drawable.v2_icon_xia);
		}
		if (groupCase)
			holder.img_downArrow.setVisibility(View.GONE);
		else
			holder.img_downArrow.setVisibility(View.VISIBLE);

		holder.txt_size.setText(SizeTransformer.convertSize(province.getSize()));
		if (groupCase) {
			// 如果没有二级城市，显示省级别信息
			view.setBackgroundResource(R.drawable.listview_background_allwhite);
			// Takes the first city as the province's only city.
			final OfflineMapCity thisCity = province.getCityList().get(0);
			if (thisCity != null) {
				holder.textView.setText(setCityinfoColor(parent.getContext(), thisCity.getName()));
				int nListState = thisCity.getState();
				holder.downCity.setVisibility(View.VISIBLE);
				holder.downCity.setText("");
				holder.btndownCity.setVisibility(View.VISIBLE);
				holder.btndownCity.setEnabled(false);
				holder.downloadlayout.setEnabled(false);
				holder.btndownCity
				.setImageResource(R.drawable.offlinecity_downloaded);
				switch (nListState) {
					case 101:
					// There is no break here: progress is reset to 0 and control falls into case
					// 0, whose else branch then enables the download button.
					thisCity.setCompleteCode(0);
					case 0:// 下载中
						if (thisCity.getCompleteCode() > 0) {
							holder.downCity.setText(R.string.download_statedownloading);
							holder.downCity.setTextColor(Color.rgb(128, 128, 128));
						}else{
							holder.btndownCity.setImageResource(R.drawable.offlinecity_downloading);
							holder.btndownCity.setEnabled(true);
							holder.downloadlayout.setEnabled(true);
						}
						break;
					case 1:// 下载中
						holder.downCity.setText(R.string.download_statedownloading);
						holder.downCity.setTextColor(Color.rgb(128, 128, 128));
						break;
					case 5:// 解压中
						holder.downCity.setText(R.string.download_stateunpack);
						holder.downCity.setTextColor(Color.rgb(128, 128, 128));
						break;
					case 3:// 等待中
						holder.downCity.setText(R.string.download_statewaiting);
						holder.downCity.setTextColor(Color.rgb(128, 128, 128));
						break;
					case 2:
						holder.downCity.setText(R.string.download_statepause);// 暂停中
						holder.downCity.setTextColor(Color.rgb(128, 128, 128));
						break;
					case 6:// 已下载
						holder.downCity.setText(R.string.download_statedownloaded);
						holder.textView.setText(setCityinfoColor(parent.getContext(), thisCity.getName()));
						break;
					case 7: // 有新版本
						holder.downCity.setText(R.string.download_stateupdate);
						holder.btndownCity.setEnabled(true);
						holder.downloadlayout.setEnabled(true);
						holder.btndownCity.setImageResource(R.drawable.offline_update_img);
						break;
					default:
						holder.btndownCity.setVisibility(View.VISIBLE);
						holder.btndownCity.setImageResource(R.drawable.offlinecity_downloading);
						holder.btndownCity.setEnabled(true);
						holder.downloadlayout.setEnabled(true);
						holder.downCity.setText("");
						break;
				}
				// Unlike the child row, a click here leaves the button enabled with the download
				// icon while showing the waiting label.
				holder.downloadlayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mDownCityListener != null) {
							mDownCityListener.onDownCity(thisCity.getName(), thisCity.getCode());// 下载回调
							clickHolder.btndownCity
									.setVisibility(View.VISIBLE);
							clickHolder.btndownCity.setImageResource(R.drawable.offlinecity_downloading);
							clickHolder.btndownCity.setEnabled(true);
							clickHolder.downloadlayout.setEnabled(true);
							clickHolder.downCity.setVisibility(View.VISIBLE);
							clickHolder.downCity
									.setText(R.string.download_statewaiting);// 等待中
							clickHolder.downCity.setTextColor(Color.rgb(128, 128, 128));
						}
					}
				});
			}
		} else {
			view.setBackgroundResource(R.drawable.listview_background_white);
			String name = province.getName();
			// Cuts the name before the download_province string when that string appears after the
			// first character. If it is missing or at index 0, the full name is shown. For
			// example, a name made of "A" followed by that string gives "A".
			int index = name.indexOf(parent.getContext().getString(R.string.download_province));
			String newName = name;
			if (index > 0) {
				newName = name.substring(0, index);
			}
			holder.textView.setText(newName);
			holder.downloadlayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Reads the province list at click time rather than the province captured at
					// bind time. Cities in state 6 are skipped.
					if (mDownCityListener == null) {
						return;
					}
					for (int i = 0; i < mProvinceList.get(groupPosition).getCityList().size(); i++) {
						final OfflineMapCity city = mProvinceList.get(groupPosition).getCityList().get(i);
						// 把非'已下载'状态的地图都下载
						if (city.getState() != 6) {
							mDownCityListener.onDownCity(city.getName(), city.getCode());
						}
					}
					
					// 切换成全部下载
					clickHolder.btndownCity
							.setImageResource(R.drawable.offlinecity_downloaded);
					clickHolder.btndownCity.setEnabled(false);
					clickHolder.downloadlayout.setEnabled(false);
				}
			});
			
			// A flag of 1 marks a province where at least one city has an unlisted state such as
			// 0. Later it forces the button back on.
			int flag = -1;
			int groupResultType;// 判断省级下载中图标显示
			ArrayList<OfflineMapCity> curProvinceData = province.getCityList();
			List<String> curStateList = checkProvinceDownloadingState(curProvinceData);
			groupResultType = updateDownloadingState(curProvinceData);
			// These tests match substrings of the list's toString, such as "[1, -1, 2]". Each code
			// is one digit or -1, so contains works as a membership test, except that "1" also
			// matches inside "-1"; the -1 case is checked first for that reason. With -1 present,
			// downloading wins over paused and paused over waiting. Otherwise the value from
			// updateDownloadingState stays, and here that is -1.
			if(curStateList.toString().contains("-1")){
				flag = 1;
				if(curStateList.toString().contains("0")){
					groupResultType = 0;
				}else if(curStateList.toString().contains("2")){
					groupResultType = 2;
				}else if(curStateList.toString().contains("3")){
					groupResultType = 3;
				}
			}else if(curStateList.toString().contains("1") && curStateList.toString().contains("2") && !curStateList.toString().contains("0")){
				flag = -1;
				groupResultType = 2;
			}else if(curStateList.toString().contains("1") && !curStateList.toString().contains("2") && curStateList.toString().contains("3") && !curStateList.toString().contains("0")){
				flag = -1;
				groupResultType = 3;
			}
			else if(curStateList.toString().contains("1") && curStateList.toString().contains("4") && !curStateList.toString().contains("0") && !curStateList.toString().contains("2") && !curStateList.toString().contains("3")){
				flag = -1;
				groupResultType = 4;
			}
			
			// The row defaults to the disabled downloaded look; only code 4 and unmatched codes
			// below turn the button on. Mixes that none of the branches above caught keep
			// updateDownloadingState's result: for example, [6, 6] gives 1 and [2, 3] gives 3.
			holder.btndownCity.setImageResource(R.drawable.offlinecity_downloaded);
			holder.btndownCity.setEnabled(false);
			holder.downloadlayout.setEnabled(false);
			holder.downCity.setVisibility(View.VISIBLE);
			if(groupResultType == 1){
				holder.downCity
					.setText(R.string.download_statedownloaded);
			}else if(groupResultType == 2){
				holder.downCity.setText(R.string.download_statepause);
			}else if(groupResultType == 3){
				holder.downCity.setText(R.string.download_statewaiting);// 等待中
			}else if(groupResultType == 0){
				holder.downCity.setText(R.string.download_statedownloading);// 下载中
			}else if(groupResultType == 4){
				holder.downCity.setText(R.string.download_stateupdate);// 更新（有新版本的也属于未下载状态）;
				holder.btndownCity.setImageResource(R.drawable.offline_update_img);
				holder.btndownCity.setEnabled(true);
				holder.downloadlayout.setEnabled(true);
			}else{
				holder.btndownCity.setImageResource(R.drawable.offlinecity_downloading);
				holder.btndownCity.setEnabled(true);
				holder.downloadlayout.setEnabled(true);
				holder.downCity.setText("");
			}
			// This runs after the label is chosen, so it keeps that label but re-enables the
			// button. For example, states [0, 2] map to ["-1", "2"], showing the paused label
			// while still offering the download button. States [6, 0] give code -1, which means an
			// empty label with the button on.
			if(flag == 1){
				holder.btndownCity.setImageResource(R.drawable.offlinecity_downloading);
				holder.btndownCity.setEnabled(true);
				holder.downloadlayout.setEnabled(true);
			}
		}

		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	/**城市字体设置颜色
	 * @param context
	 * @param name
	 * @return
	 */
	private SpannableStringBuilder setCityinfoColor(Context context, String name){
		SpannableStringBuilder ss = new SpannableStringBuilder(name);
		// The whole name gets color1. The second span is empty and sits at the end; with
		// SPAN_EXCLUSIVE_INCLUSIVE an empty span grows over text later appended there. Nothing in
		// this adapter appends to the builder, so only color1 shows.
		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.v2_list_font_color1)), 0, name.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.v2_list_font_color2)), name.length(), name.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return ss;
	}

	/**
	 * With null, download clicks do nothing.
	 */
	public void setDownCityListener(OffLineOperateListener listener) {
		mDownCityListener = listener;
	}
}
