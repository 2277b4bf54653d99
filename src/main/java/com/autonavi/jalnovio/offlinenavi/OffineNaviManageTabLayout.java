/*
 * Lists downloaded offline navigation data with a checkbox per row, and lets the user select rows
 * and delete them. The selection lives in mSelectedItemList, apart from the adapter. The buttons,
 * the checkbox listeners and deletion all change it, and each change ends with setButtonState.
 * showLayout must run first, because the first initList creates the adapter and looks up the
 * buttons that setButtonState uses. The adapter fetches the downloaded list from
 * OfflineNaviDataManager again on each refresh.
 */
package com.autonavi.jalnovio.offlinenavi;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.cross.TabLayout;
import com.autonavi.jalnovio.offlinenavi.data.OfflineNaviDataBean;
import com.autonavi.jalnovio.offlinenavi.data.OfflineNaviDataManager;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.navi.tools.NaviUtilTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航数据管理界面
 */
public class OffineNaviManageTabLayout extends TabLayout {

	/**
	 * Selected beans in the order they were selected. selectItem keeps out duplicates, so size
	 * comparisons with the downloaded list stay meaningful.
	 */
	private final List<OfflineNaviDataBean> mSelectedItemList = new ArrayList<OfflineNaviDataBean>();

	Button mSelectAllBtn;
	Button mSelectOtherBtn;
	Button mDeleteSelectedBtn;
	private ManageAdapter mAdapter;

	public OffineNaviManageTabLayout(Context context) {
		super(context);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.cross_data_manage_page;
	}

	@Override
	public void showLayout(Object initObject) {
		initList(initObject);
		setButtonState();
	}

	/**
	 * Compares only sizes, not contents. Example: with 3 downloaded and 3 selected, the button
	 * reads cancel-select-all. With 2 selected it reads select all. With 0 downloaded and 0
	 * selected it also reads select all.
	 */
	private void setButtonState() {

		// 设置删除按钮的可用状态
		if (mSelectedItemList.size() < 1) {
			mDeleteSelectedBtn.setEnabled(false);
		} else {
			mDeleteSelectedBtn.setEnabled(true);
		}

		// 设置全选\取消全选按钮的文字。
		List<OfflineNaviDataBean> allList = OfflineNaviDataManager.instance()
				.getDownloadedList();
		if (mSelectedItemList.size() == 0||mSelectedItemList.size() != allList.size()) {
			mSelectAllBtn.setText(R.string.btnAll);
		} else {
			mSelectAllBtn.setText(R.string.common_cancel_select_all);
		}
	}

	private void initClicker() {

		mSelectAllBtn = (Button) mContentView.findViewById(R.id.manage_select_all);
		mSelectAllBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String btnTxt = (String) mSelectAllBtn.getText();

				// The button's current text decides the action, so it must match the string that
				// setButtonState sets.
				if (mContext.getResources().getString(
						R.string.common_cancel_select_all).equals(btnTxt)) {
					// 当前处于全选状态，要点击取消全选
					cancelSelectAll();
				} else {
					selectAll();
				}
			}
		});

		mSelectOtherBtn = (Button) mContentView.findViewById(R.id.manage_select_other);
		mSelectOtherBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectOther();
			}
		});

		mDeleteSelectedBtn = (Button) mContentView.findViewById(R.id.manage_delete_selected);
		mDeleteSelectedBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showConfimDialog();
			}
		});

	}

	private void selectAll() {
		List<OfflineNaviDataBean> downloadedList = OfflineNaviDataManager
				.instance().getDownloadedList();

		// Does nothing when the selection is already as large as the list. Otherwise it replaces
		// the selection with the list in list order.
		if (mSelectedItemList.size() < downloadedList.size()) {
			// mSelectedItemList里面元素的顺序是按照选择顺序排列的。不方便。
			mSelectedItemList.clear();
			mSelectedItemList.addAll(downloadedList);
			if (null != mAdapter) {
				mAdapter.notifyDataSetChanged();
			}
			setButtonState();
		}
	}

	private void cancelSelectAll() {
		mSelectedItemList.clear();
		if (null != mAdapter) {
			mAdapter.notifyDataSetChanged();
		}
		setButtonState();
	}

	/**
	 * Inverts the selection: copy the downloaded list and remove each selected bean by equals.
	 * Example: downloaded A, B, C with B selected gives A, C.
	 */
	private void selectOther() {
		List<OfflineNaviDataBean> other = new ArrayList<OfflineNaviDataBean>();
		other.addAll(OfflineNaviDataManager.instance().getDownloadedList());

		for (OfflineNaviDataBean selected : mSelectedItemList) {
			other.remove(selected);
		}
		mSelectedItemList.clear();
		mSelectedItemList.addAll(other);
		other.clear();

		if (null != mAdapter) {
			mAdapter.notifyDataSetChanged();
		}
		setButtonState();
	}

	private void showConfimDialog() {

		// Deletion runs only from the listener given last, which dismisses the dialog first. The
		// other listener is null.
		CmccDialogBuilder.buildCommonDialog(mContext, R.string.alert_tip,
				R.string.delete_navigation, R.string.cancel,
				R.string.sure, null,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteSelected();
					}
				}).show();
	}

	private void deleteSelected() {

		List<OfflineNaviDataBean> downloadedList = OfflineNaviDataManager
				.instance().getDownloadedList();

		// Deletes each bean's data, then removes the bean from the list returned by the manager,
		// before the selection is cleared.
		for (OfflineNaviDataBean selected : mSelectedItemList) {
			selected.deleteOfflineNaviData();
			downloadedList.remove(selected);
		}

		mSelectedItemList.clear();
		// Called after clear, so Delete is disabled again.
		setButtonState();
		if (null != mAdapter) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Resets the selection and pre-selects initObject when it is given. initObject must be an
	 * OfflineNaviDataBean or the cast throws. Only the first call creates the adapter and wires
	 * the buttons; later calls only refresh.
	 */
	private void initList(Object initObject) {
		mSelectedItemList.clear();
		if (null != initObject) {
			mSelectedItemList.add((OfflineNaviDataBean) initObject);
		}
		if (null == mAdapter) {
			mAdapter = new ManageAdapter();
			ListView mlist = (ListView) mContentView.findViewById(R.id.cross_data_manage_list);
			mlist.setAdapter(mAdapter);
			initClicker();
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void finishLayout() {
		// Clears the selection so the next showLayout starts from initObject alone.
		mSelectedItemList.clear();
	}

	class ManageAdapter extends BaseAdapter {

		private List<OfflineNaviDataBean> mDownloadedList = OfflineNaviDataManager
				.instance().getDownloadedList();

		public ManageAdapter() {

		}

		/**
		 * Fetches the list again before the refresh, so getCount and getView reflect additions or
		 * deletions in the manager.
		 */
		@Override
		public void notifyDataSetChanged() {
			mDownloadedList = OfflineNaviDataManager.instance()
					.getDownloadedList();
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mDownloadedList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDownloadedList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final OfflineNaviDataBean bean = mDownloadedList.get(position);
			if (null == convertView) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.cross_data_manage_item, null);
			}

			/**
			 * 先把OnCheckedChangeListener清空，再修改状态，再设置OnCheckedChangeListener 不然修改状态，会触发监听器
			 */
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.manage_item_select);

			// A recycled row still holds the listener of the bean it showed before, and setChecked
			// would apply the change to that bean.
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setChecked(isSelected(bean));

			CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					selectItem(bean, isChecked);
				}
			};

			checkBox.setOnCheckedChangeListener(listener);

			TextView name = (TextView) convertView.findViewById(R.id.manage_item_name);
			name.setText(bean.getBeanName());
			TextView size = (TextView) convertView.findViewById(R.id.manage_item_size);
			size.setText(NaviUtilTools.getSizeString(bean.getDataSize()));
			return convertView;
		}

		private boolean isSelected(OfflineNaviDataBean bean) {
			return mSelectedItemList.contains(bean);
		}

		/**
		 * Checking a bean adds it only when absent, and unchecking removes it. The row's checkbox
		 * already shows the new state, so only the buttons are refreshed.
		 */
		private void selectItem(OfflineNaviDataBean bean,
				boolean isChecked) {
			if (isChecked) {
				if (!isSelected(bean)) {
					mSelectedItemList.add(bean);
				}
			} else {
				mSelectedItemList.remove(bean);
			}
			setButtonState();
		}
	}

}
