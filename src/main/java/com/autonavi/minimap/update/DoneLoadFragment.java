/*
 * Shows the list of fully downloaded offline map cities and lets the user enter a select mode to
 * pick, invert or delete them. The city list comes from the manager on attach and from
 * refreshOfflineMapData, and the inner adapter reads that same list for every row. Selection is
 * kept as row positions in mCheckedSet. The checkbox listeners, the long-click handler and the
 * bulk buttons all update that set, and toggleDelState derives the bottom buttons' enabled state
 * and labels from it. Deleting asks for confirmation, drops the chosen cities from the list,
 * leaves select mode and hands their names and codes to mOffLineOperator.
 */
package com.autonavi.minimap.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obnofen.api.maps.offlinemap.OfflineMapCity;
import com.obnofen.api.maps.offlinemap.OfflineMapProvince;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 已经下载地图页面
 */
public class DoneLoadFragment extends OfflineMapFragment implements View.OnClickListener {
	public static DoneLoadFragment newInstance() {
		DoneLoadFragment fragment = new DoneLoadFragment();
		return fragment;
	}

	private List<OfflineMapCity>  mDoneMapList = null;// 已经下载完成的城市
	/**
	 * Row positions of the selected cities, not city codes. The adapter returns this very set from
	 * getCheckedSet, so both sides edit one object.
	 */
	Set<Integer>  mCheckedSet = new HashSet<Integer>(); 
	private ListView mDoneListView = null; // 已下载完成城市列表
	private View mSelectActionLayout = null; // 添加全选等项目的操作。

	private Button mBtnSelectAll = null; // 全选按钮。
	private Button mBtnDisSelect = null; // 反选按钮。
	private Button mBtnDelSelect = null; // 删除选中的项目。

	private OfflineMapDoneAdapter mDoneAdapter = null;
	private onSelectModeChangeListenner mSelectModeListenner = null;

	/**
	 * Implemented by the host activity to learn when select mode turns on or off, together with
	 * the current number of downloaded cities.
	 */
	public interface onSelectModeChangeListenner {
		public void onSelectModeChange(boolean isSelectMode, int donmapsize);
	}

	@Override
	public void invalidate() {
		// The adapter and buttons exist only after onCreateView, so calls made before then do
		// nothing.
		if (mDoneAdapter != null) {
			mDoneAdapter.notifyDataSetChanged();
			toggleDelState();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Loads the downloaded cities before any view exists, so the adapter built in onCreateView
		// has a list to read.
		setDoneMapList(mOffManager.getDownloadOfflineMapCityList());
		if ( activity instanceof onSelectModeChangeListenner ) {
			setSelectModeListenner((onSelectModeChangeListenner)activity);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.cityupdatelayout, container, false);

		mDoneListView = (ListView) view.findViewById(R.id.updateList);
		mSelectActionLayout = view.findViewById(R.id.bottmbutton_layout);
		mBtnSelectAll = (Button) view.findViewById(R.id.btn_selectall);
		mBtnDisSelect = (Button) view.findViewById(R.id.btn_disselect);
		mBtnDelSelect = (Button) view.findViewById(R.id.btn_delselect);

		mDoneAdapter = new OfflineMapDoneAdapter();
		mDoneListView.setAdapter(mDoneAdapter);
		// A long press enters select mode with the pressed row checked. The position is added to
		// the set here because outside select mode the checkbox has no listener to do it.
		mDoneListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckBox ckbx = (CheckBox)view.findViewById(R.id.management_checkbox);
				ckbx.setChecked(true);
				mCheckedSet.add(position);
				toggleSelectionLayout(true);
				return true;
			}});

		mBtnDelSelect.setOnClickListener(this);
		mBtnSelectAll.setOnClickListener(this);
		mBtnDisSelect.setOnClickListener(this);
		return view;
	}

	public void toggleSelectionLayout(boolean multiSelectable) {
		if (mSelectActionLayout != null) {
			mSelectActionLayout.setVisibility(multiSelectable ? View.VISIBLE : View.GONE);
			mDoneAdapter.setMultiSelectMode(multiSelectable);
			mDoneAdapter.notifyDataSetChanged();
		}
		if ( mSelectModeListenner != null ) {
			mSelectModeListenner.onSelectModeChange(multiSelectable, mDoneMapList.size());
		}
		
		// Button states only matter while the bar is visible, so they are refreshed only when
		// entering select mode.
		if ( multiSelectable ) {
			toggleDelState();
		}
	}

	/**
	 * Enables delete only when some row is selected, disables both select buttons on an empty
	 * list, and labels the select-all button by whether every row is selected.
	 */
	private void toggleDelState() {
		if (checkHasSeleced()) {
			mBtnDelSelect.setEnabled(true);
		} else {
			mBtnDelSelect.setEnabled(false);
		}

		// 设置全选/反选
		if (getOptionsCount() == 0) {
			mBtnSelectAll.setText(R.string.common_select_all);
			mBtnDisSelect.setEnabled(false);
			mBtnSelectAll.setEnabled(false);
		} else {
			mBtnDisSelect.setEnabled(true);
			mBtnSelectAll.setEnabled(true);
		}

		// An empty list counts as fully selected, since the loop in checkAllSeleced never runs.
		if (checkAllSeleced()) {
			mBtnSelectAll.setText(R.string.common_cancel_select_all);
		} else {
			mBtnSelectAll.setText(R.string.common_select_all);
		}
	}

	private int getOptionsCount() {
		// 返回item的数量
		return mDoneAdapter.getCount();
	}

	/**
	 * 监测是否有选中的项目
	 * 
	 * @return
	 */
	private boolean checkHasSeleced() {
		boolean result = false;
		int itemCount = getOptionsCount();
		if (itemCount == 0) {
			// 一个都没选中
			return result;
		} else {
			Set<Integer> checkedSet = mDoneAdapter.getCheckedSet();
			int listcount = mDoneListView.getCount();
			// Only indexes below the current row count are checked, so a leftover position past
			// the end of the list is ignored.
			for (int index = 0; index < listcount; index++) {
				if (checkedSet.contains(index)) {
					// 有一个选中即可
					return true;
				}
			}
		} 
		return result;
	}

	/**
	 * 监测是否全部选中
	 * 
	 * @return
	 */
	private boolean checkAllSeleced() {
		boolean result = false;
		int listcount = mDoneListView.getCount();
		Set<Integer> checkedSet = mDoneAdapter.getCheckedSet();
		// Stops at the first row index missing from the set. For example, rows 0..2 with the set
		// {0, 2} return false at index 1.
		for (int index = 0; index < listcount; index++) {
			if (!checkedSet.contains(index)) {
				return false;
			}
		}
		// 여기서 result에 true를 할당함.
		result = true;
		return result;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_selectall: {
			// The label that toggleDelState wrote picks the action: the plain select-all text
			// selects every row, and any other label clears the set.
			if (mBtnSelectAll.getText().equals(getString(R.string.common_select_all))) {
				mDoneAdapter.allSelected();
			} else {
				mDoneAdapter.allDiselected();
			}
		}
		break;

		case R.id.btn_disselect: {
			mDoneAdapter.antiSelected();
		}
		break;

		case R.id.btn_delselect: {
			// Nothing is removed until the user confirms, and the cancel button gets a null
			// listener.
			CmccDialogBuilder.buildCommonDialog(getActivity(), R.string.alert_tip,
							R.string.up_data_del_download_is_yes, R.string.dialog_button_cancel, R.string.sure, null,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Selected cities are collected first and removed afterwards,
									// because removing while walking the indexes would shift later
									// rows under their stored positions.
									List<OfflineMapCity> selectedList = new LinkedList<OfflineMapCity>();
									int listCount = mDoneListView.getCount();
									Set<Integer> checkedSet = mDoneAdapter.getCheckedSet();
									for (int i = 0; i < listCount; i++) {
										if (checkedSet.contains(i)) {
											selectedList.add(mDoneMapList.get(i));
										}
									}
									String[] cityCodes = new String[selectedList.size()];
									String[] cityNames = new String[selectedList.size()];
									int cityCount = selectedList.size();
									for (int index = 0; index < cityCount; index++) {
										OfflineMapCity city = selectedList.get(index);
										cityNames[index] = city.getName();
										cityCodes[index] = city.getCode();
										city.setState(10);
										mDoneMapList.remove(city);
									}
									selectedList.clear();
									// The stored positions would point at different cities after
									// the removal, so the set is emptied before leaving select
									// mode.
									checkedSet.clear();
									toggleSelectionLayout(false);
									// The operator gets two parallel arrays, where cityNames[i]
									// and cityCodes[i] describe the same city.
									mOffLineOperator.onRemoveCity(cityNames, cityCodes);
								}
							}).show();
		} 
		break;
		}
	}

	public List<OfflineMapCity> getDoneMapList() {
		return mDoneMapList;
	}

	public void setDoneMapList(List<OfflineMapCity> mDoneMapList) {
		// The first call keeps the given list itself. Later calls refill that same object, so the
		// adapter keeps reading the list it already holds.
		if (this.mDoneMapList == null) {
			this.mDoneMapList = mDoneMapList;
		} else {
			this.mDoneMapList.clear();
			this.mDoneMapList.addAll(mDoneMapList);
		}
	}
	
	public onSelectModeChangeListenner getSelectModeListenner() {
		return mSelectModeListenner;
	}

	public void setSelectModeListenner(
			onSelectModeChangeListenner mSelectModeListenner) {
		this.mSelectModeListenner = mSelectModeListenner;
	}

	
	@Override
	public void refreshOfflineMapData(ArrayList<OfflineMapProvince> provinceList, ArrayList<OfflineMapCity> cityList, ArrayList<OfflineMapCity> completeList)
	{
		// Only the completed list is used here, and the province and city lists are ignored.
		setDoneMapList(completeList);
		invalidate();
	}

	/**
	 * 已经下载地图的适配器。
	 */
	class OfflineMapDoneAdapter extends BaseAdapter {
		LayoutInflater mInflater = null;
		boolean isMultiSelectMode = false;
		@Override
		public int getCount() {
			// Reads the fragment's list directly, so any change to it shows after the next
			// notifyDataSetChanged.
			return mDoneMapList.size();
		}

		@Override
		public OfflineMapCity getItem(int position) {
			return mDoneMapList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			OfflineMapDoneViewHolder viewHolder;// 临时变量。
			// Rows are recycled. A new row is inflated with its views cached in a holder tag, and
			// a reused row gets them back from that tag.
			if (convertView == null) {// 如果rowview为空。
				viewHolder = new OfflineMapDoneViewHolder();
				if (mInflater == null) {
					mInflater = LayoutInflater.from(getActivity());
				}
				convertView = mInflater.inflate(R.layout.offlinemap_done_list_item,
						parent, false);
				viewHolder.txtName = (TextView) convertView
						.findViewById(com.valvatec.explain.R.id.name);
				viewHolder.txtStatus = (TextView) convertView
						.findViewById(R.id.city_updata);
				viewHolder.ckbxSelect = (CheckBox) convertView.findViewById(R.id.management_checkbox);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (OfflineMapDoneViewHolder) convertView.getTag();
			}

			if (isMultiSelectMode) {
				viewHolder.ckbxSelect.setVisibility(View.VISIBLE);
				// The listener is attached before the saved state is restored, so restoring can
				// also run setChecked and toggleDelState, but only with the value the set already
				// holds.
				viewHolder.ckbxSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						setChecked(position, isChecked);
						toggleDelState();
					}
				});
				
				if (mCheckedSet.contains(position)) {
					viewHolder.ckbxSelect.setChecked(true);
				} else {
					viewHolder.ckbxSelect.setChecked(false);
				}
			} else {
				viewHolder.ckbxSelect.setChecked(false);// uncheck it.
				viewHolder.ckbxSelect.setVisibility(View.GONE);
				// Outside select mode the checkbox is hidden and detached, so later state changes
				// on it do not touch the set.
				viewHolder.ckbxSelect.setOnCheckedChangeListener(null);
			}
			
			OfflineMapCity item = getItem(position);
			// 6: 下载完成
			if (item.getState() == 6) {
				viewHolder.txtName.setText(item.getName());
				
			}
			

			return convertView;
		}

		public boolean isMultiSelectMode() {
			return isMultiSelectMode;
		}

		public void setMultiSelectMode(boolean isMultiSelectMode) {
			this.isMultiSelectMode = isMultiSelectMode;
		}

		/**
		 * Ignores positions outside the list instead of throwing.
		 */
		public void remove(int position) {
			if (position >= 0 && position < mDoneMapList.size()) {
				mDoneMapList.remove(position);
			}
		}
		
		public void setChecked(int position, boolean isChecked) {
			if (isChecked) {
				mCheckedSet.add(position);
			} else {
				mCheckedSet.remove(position);
			}
		}
		
		public Set<Integer> getCheckedSet() {
			return mCheckedSet;
		}
		
		/**
		 * Adds every index from 0 to count-1, and indexes already present stay once because it is
		 * a set.
		 */
		public void allSelected() {
			int cnt = getCount();
			for (int i = 0; i < cnt; i++) {
				mCheckedSet.add(i);
			}
			notifyDataSetChanged();
		}
		
		public void allDiselected() {
			mCheckedSet.clear();
			notifyDataSetChanged();
		}
		
		/**
		 * Flips each row index, so 3 rows with the set {0} become {1, 2}.
		 */
		public void antiSelected() {
			int cnt = getCount();
			for (int i = 0; i < cnt; i++) {
				if (mCheckedSet.contains(i)) {
					mCheckedSet.remove(i);
				} else {
					mCheckedSet.add(i);
				}
			}
			notifyDataSetChanged();
		}
		
		class OfflineMapDoneViewHolder {
			// 声明3个控件
			private TextView txtName;
			private TextView txtStatus;
			private CheckBox ckbxSelect;
		}
	}
}
