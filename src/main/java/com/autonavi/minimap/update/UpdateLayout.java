/*
 * Shows a city's offline map downloads and lets the user manage them, as an Android LinearLayout
 * with two modes that share one ListView. In list mode, an mUpdateItemAdapter shows the manager's
 * updating list with progress, pause and resume checkboxes, and delete buttons. In management
 * mode, a ManagementMapDownAdapter shows downloaded or updating items, either with per-item update
 * buttons or with checkboxes and a bottom bar to select all, invert or delete. All data comes from
 * the shared MapDownloadManager. Registered broadcasts carry a city code and move that item's
 * state and progress, and the isManagement flag decides which adapter is attached and whether
 * broadcasts touch the view. The host must pair OnResume with OnPause so the receiver is
 * registered exactly once.
 */
package com.autonavi.minimap.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.dialog.CustomAlertDialog;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.framecommon.app.App;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.widget.ProgressDlg;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Item state codes used throughout, taken from the broadcast handling and the view branches: 0
 * downloading, 1 unzipping, 2 waiting, 3 paused, 4 downloaded.
 */
public class UpdateLayout extends LinearLayout implements View.OnClickListener {

	Context mContext = null;

	public static String mCityCode = null;
	public static String READ_DOWN_ALL_CITY_ID = "DownAllCity";

	private ListView mUpdateListView = null;
	private mUpdateItemAdapter mUpdateListViewAdapter = null;

	/**
	 * Index into the manager's updating list that CancelDown reads. It stays 0 unless other code
	 * changes it.
	 */
	private int selectedDownId = 0;
	// 管理状态标志位
	private boolean isManagement = false;

	private MapDownloadManager mManager = null;

	/**
	 * References to lists owned by the manager rather than copies. Adding to or removing from
	 * mUpdateItemQueue changes the manager's own queue.
	 */
	public ArrayList<UpdateItem> mUpdateItemManageList = null;
	public ArrayList<UpdateItem> mUpdateItemQueue = null;
	/**
	 * Items shown in management mode. Both management views fill it, and deleteSelectList removes
	 * items from it. The isDel flag on each item is the checkbox selection.
	 */
	private ArrayList<UpdateItem> mManageItemList = new ArrayList<UpdateItem>();
	ManagementMapDownAdapter mMangementMapAdapter = null;

	private Button mSelectAllBtn;
	private Button mNoSelectAllBtn;
	private Button mDelBtn;
	private View bottomLayout;
	private boolean mbAutodownload = false;

	/**
	 * Loading dialog shown when the manager has no updating list yet. updataListView dismisses it
	 * once a list adapter exists.
	 */
	private ProgressDlg initializationCityPb = null;

	String DOWN_TIME_ID = "downTime";
	String DOWN_ALL_CITY_ID = "downAllCity";
	String OLD_DOWN_ALL_CITY_ID = "oldDownAllCity";
	int upDownItemIndex = 0;

	/**
	 * Builds the map data directory under external storage by appending two fixed subfolders to
	 * the storage root.
	 */
	public static String GetDIR() {
		return Environment.getExternalStorageDirectory() + "/jalnovio/" + "VMAP3D/";
	}

	/**
	 * Class Constructor
	 * 
	 * @param mCon
	 */
	public UpdateLayout(Context mCon) {
		super(mCon);
		// The Context is cast unchecked, so this view can only be built from a BaseActivity.
		// Dialogs, receivers and the notice tab are reached through mAct.
		mAct = (BaseActivity) mCon;
		mContext = mCon;
		// The boolean argument is passed on every lookup of the manager in this class, and each
		// lookup is treated as the same shared instance.
		this.mManager = MapStatic.app.getMapDownloadManager(true);
		if (mCon != null) {
			this.addView(LayoutInflater.from(mContext).inflate(R.layout.cityupdatelayout, null),
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// Runs even when mCon is null, because only the inflation is guarded.
		InitView();
	}

	/**
	 * Created on the thread that builds the view, so RefreshUpDateListView posts run there.
	 */
	private final Handler mResultsUpdateActivity = new Handler();

	public void OnResume() {
		// Reads the auto-download preference each time the host resumes, with true as the default
		// when the key is absent.
		mbAutodownload = mContext.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).getBoolean(
				"localmapdownload3_3", true);

		IntentFilter intent = new IntentFilter();
		intent.addAction("com.autonavi.jalnovio.update.UpdateMsg.WAITING");
		intent.addAction("com.autonavi.jalnovio.update.UpdateMsg.LOADING");
		intent.addAction("com.autonavi.jalnovio.update.UpdateMsg.PAUSE");
		intent.addAction("com.autonavi.jalnovio.update.UpdateMsg.ERROR");
		intent.addAction("com.autonavi.jalnovio.update.UpdateMsg.SUCCESS");
		intent.addAction("com.autonavi.jalnovio.update.UpdateMsg.UNZIP");
		intent.addAction("com.autonavi.jalnovio.update.UpdateMsg.UPDATELISTVIEW");
		// Registers for all seven progress actions. OnPause unregisters, so calling either one
		// twice in a row would fail on the unbalanced call.
		mAct.registerReceiver(receiver, intent);
		// Outside management mode, a new adapter is built from a fresh copy of the manager's list.
		// The posted refresh then rebuilds it again on the handler thread.
		if (!isManagement) {
			if (mManager.getUpdatingList() != null && mUpdateListView != null) {
				mUpdateListViewAdapter = new mUpdateItemAdapter(mContext, mManager.getUpdatingList());
				mUpdateListView.setAdapter(mUpdateListViewAdapter);
				mUpdateListView.setFadingEdgeLength(20);
				mResultsUpdateActivity.post(RefreshUpDateListView);
			}

		}
	}

	public void OnPause() {
		mAct.unregisterReceiver(receiver);
	}

	private boolean isCurCiyItem(UpdateItem item) {
		// Marks the item that must not be deleted. It is true only when city auto-download is on
		// and the item's code equals the manager's current city code. A null item gives false.
		return null == item ? false : MapStatic.app.isCityMapAutoDownload()
				&& mManager.getCurCityCode().equals(item.getCode());
	}

	/**
	 * 全选
	 */
	private void selectAllList() {
		// The first pass decides the direction. If any deletable item is still unchecked,
		// everything gets checked, including the protected current-city item. Otherwise everything
		// is cleared. Example: with items A checked and B unchecked, all become checked and the
		// button reads "取消全选".
		boolean isSelectAll = false;
		for (UpdateItem item : mManageItemList) {
			if (!item.isDel && !isCurCiyItem(item)) {
				isSelectAll = true;
				break;
			}
		}
		// The button text is set on each pass of the loop, but only the last value matters. With
		// an empty list, the text is left unchanged.
		for (UpdateItem item : mManageItemList) {
			if (isSelectAll) {
				item.isDel = true;
				mSelectAllBtn.setText("取消全选");
			} else {
				item.isDel = false;
				mSelectAllBtn.setText("全选");
			}
		}
		setBottomButtonEnable();
		refresh2Adapter();
	}

	/**
	 * 反选
	 */
	private void invertSelectAllList() {
		// Flips every item except the protected current-city item, which keeps its flag.
		for (UpdateItem item : mManageItemList) {
			if (isCurCiyItem(item)) {
				continue;
			}
			item.isDel = !item.isDel;
		}
		// The button shows "取消全选" only when every item is checked or protected. The first item
		// that is neither switches it to "全选" and stops the loop.
		for (UpdateItem item : mManageItemList) {
			if (item.isDel || isCurCiyItem(item)) {
				mSelectAllBtn.setText("取消全选");
			} else {
				mSelectAllBtn.setText("全选");
				break;
			}
		}
		setBottomButtonEnable();
		refresh2Adapter();
	}

	/**
	 * 删除选中项
	 */
	private void deleteSelectList() {
		// The deletion runs only from the confirm button. Cancel just closes the dialog.
		CustomAlertDialog dialog = (CustomAlertDialog) App.getDialogFactory().getDialog(1,
				mContext);
		dialog.setDlgTitle("温馨提示").setMsg(R.string.up_data_del_download_is_yes)// 设置内容
		.setPositiveButton(R.string.sns_dialog_confirm, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Matches are gathered into a separate list first, because removing from
				// mManageItemList while looping over it with for-each would throw
				// ConcurrentModificationException. Protected current-city items are never
				// collected.
				ArrayList<UpdateItem> itemList = new ArrayList<UpdateItem>();
				for (UpdateItem item : mManageItemList) {
					if (item.isDel) {
						if (!isCurCiyItem(item)) {
							itemList.add(item);
						}	
					}
				}
				for (UpdateItem item : itemList) {
					item.setUpdating(false);
					DeleteDown(item);
					mManageItemList.remove(item);
				}
				setBottomButtonEnable();
				refresh2Adapter();
				mSelectAllBtn.setText("全选");

				// The notice tab mirrors whether the manager still reports any city with an update
				// after the deletions.
				if (MapStatic.app.getMapDownloadManager(true).hasUpdateCity()) {
					mAct.findViewById(R.id.notice_tab).setVisibility(VISIBLE);
				} else {
					mAct.findViewById(R.id.notice_tab).setVisibility(GONE);
				}

			}
		}).setNegativeButton(R.string.sns_dialog_cancel).show();

	}

	private void refresh2Adapter() {
		if (mMangementMapAdapter != null) {
			mMangementMapAdapter.notifyDataSetChanged();
		}
	}

	private void setBottomButtonEnable() {
		// The delete button is enabled only when at least one checked item is not the protected
		// current-city item.
		boolean isenable = false;
		for (UpdateItem item : mManageItemList) {
			if (item.isDel && !isCurCiyItem(item)) {
				isenable = true;
				break;
			}
		}
		mDelBtn.setEnabled(isenable);
	}

	/**
	 * Resets the bottom bar for a fresh checkbox session. The select-all text carries a trailing
	 * space here, unlike the texts set elsewhere.
	 */
	private void initBottomButton() {
		mSelectAllBtn.setText("全选" + " ");
		mDelBtn.setEnabled(false);
	}

	BaseActivity mAct;

	public void InitView() {

		// Takes the manager's lists by reference, so changes made through the manager show up here
		// without copying.
		this.mUpdateItemManageList = mManager.getUpdatelist();
		this.mUpdateItemQueue = mManager.mUpdateItemQueue;
		bottomLayout = findViewById(R.id.bottmbutton_layout);
		mSelectAllBtn = (Button) findViewById(R.id.bottom_button1);
		mNoSelectAllBtn = (Button) findViewById(R.id.bottom_button2);
		mDelBtn = (Button) findViewById(R.id.bottom_button3);
		mSelectAllBtn.setOnClickListener(this);
		mNoSelectAllBtn.setOnClickListener(this);
		mDelBtn.setOnClickListener(this);
		setBottomButtonEnable();

		mUpdateListView = (ListView) findViewById(R.id.updateList);

		// If the updating list already exists, the list adapter and long-click handling are wired
		// now. Otherwise only the loading dialog is shown.
		if (mManager.getUpdatingList() != null) {
			if (initializationCityPb != null) {
				mAct.dismissDialog(initializationCityPb);
			}
			mUpdateListViewAdapter = new mUpdateItemAdapter(mContext, mManager.getUpdatingList());
			mUpdateListView.setAdapter(mUpdateListViewAdapter);
			mUpdateListView.setFadingEdgeLength(20);
			mUpdateListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// A long-press acts only after setManageList has attached the plain management
					// adapter. It does nothing in list mode, where that adapter is null, or when
					// checkboxes are already shown.
					if (mMangementMapAdapter == null || mMangementMapAdapter.mMangeState) {
						return true;
					}
					// Switching views creates a new ManagementMapDownAdapter over the same
					// mManageItemList, so arg2 still finds the pressed item.
					setdownloadedManageView();
					UpdateItem mu = (UpdateItem) mMangementMapAdapter.getItem(arg2);
					mMangementMapAdapter.notifyDataSetChanged();
					boolean isselectedall = true;
					// The pressed item becomes checked, except for the current city while
					// auto-download is on, which stays unchecked.
					if (MapStatic.app.isCityMapAutoDownload()) {
						if (!mu.getCode().equals(mManager.getCurCityCode())) {
							mu.isDel = true;
						} else {
							mu.isDel = false;
						}
					} else {
						mu.isDel = true;
					}
					if (mManageItemList != null) {
						// The button reads "取消全选" only when every managed item is now checked. The
						// first unchecked item sets "全选" and ends the scan.
						for (int i = 0; i < mManageItemList.size(); i++) {
							if (mManageItemList.get(i).isDel) {
							} else {
								isselectedall = false;
								mSelectAllBtn.setText("全选");
								break;
							}
						}
						if (isselectedall) {
							mSelectAllBtn.setText("取消全选");
						}
					}
					setBottomButtonEnable();
					return true;
				}
			});
		} else {
			initializationCityPb = new ProgressDlg(mContext, R.string.updata_loading);
			mAct.showDialog(initializationCityPb);
		}
		// Refreshes the list and hides the bottom bar. The refresh does nothing until a list
		// adapter exists.
		updataListView();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts are ignored while the view is hidden or in management mode.
			if (getVisibility() == View.VISIBLE && !isManagement) {
				// While the ListView has no rows, the event is not parsed. A full refresh is
				// posted only when the row count differs from the manager's list size.
				if (mUpdateListView == null || mUpdateListView.getChildCount() == 0) {
					if (mManager.getUpdatingList() != null && mUpdateListView != null
							&& mUpdateListView.getChildCount() != mManager.getUpdatingList().size()) {
						if (!isManagement) {
							mResultsUpdateActivity.post(RefreshUpDateListView);
						}
					}
				} else {
					if (intent == null) {
						return;
					}
					UpdateItem downLoading = null;
					String action = intent.getAction();
					if (action == null) {
						return;
					}
					String uParam = intent.getStringExtra("params");
					// Always -1 here, and the field is not read in this class.
					upDownItemIndex = -1;
					// A broadcast with no city code only re-sorts the list.
					if (uParam == null || uParam.length() == 0) {
						if (mUpdateListViewAdapter != null) {
							mUpdateListViewAdapter.sortUpdateList();
						}
						return;
					}
					// The "params" extra is looked up by code in the manager's full update list,
					// and a code with no match ends processing.
					for (int i = 0; i < mManager.getUpdatelist().size(); i++) {
						if (uParam.equals(mManager.getUpdatelist().get(i).getCode())) {
							downLoading = mManager.getUpdatelist().get(i);
							break;
						}
					}
					if (downLoading == null) {
						return;
					}
					// Each action sets the item's state code. LOADING, SUCCESS and UPDATELISTVIEW
					// return early, and the other actions fall through to save the item and
					// re-sort.
					if (action.equals("com.autonavi.jalnovio.update.UpdateMsg.WAITING")) {
						downLoading.mState = 2;
					} else if (action.equals("com.autonavi.jalnovio.update.UpdateMsg.LOADING")) {
						if (mUpdateListViewAdapter != null) {
							int downIndex = mUpdateListViewAdapter.getdownloadIndex(uParam);

							// A code missing from the list adapter causes a re-sort and no
							// progress update.
							if (downIndex == -1) {
								if (mUpdateListViewAdapter != null) {
									mUpdateListViewAdapter.sortUpdateList();
								}
								return;
							}
							long totalSize = downLoading.getDownloadedSize();
							long curSize = downLoading.getSize();
							if (curSize > 0) {
								// The quotient is computed in float arithmetic and keeps its
								// fraction. For example, 150 of 400 bytes gives 37.5, and 3 of 400
								// gives 0.75. Note that totalSize
								// holds the downloaded byte count and curSize holds the full size.
								float schedule = totalSize * 100f / curSize;

								// Values above 100 clamp to 99, and any nonzero value under 1
								// rounds up to 1. Example: 450 of 400 gives 112.5, so 99. 3 of 400
								// gives 0.75, so 1. Exactly 400 of 400 stays 100.
								int ss = (int) schedule;
								if (ss > 100 || schedule * 10 > 1000) {
									ss = 99;
								} else if (ss == 0 && schedule * 100 > 1) {
									ss = 1;
								}
								downLoading.Schedule = ss;
							} else {
								downLoading.Schedule = 0;
							}

							// Only a row currently on screen is touched. getChildAt takes the
							// offset from the first visible row, so item 12 with row 10 at the top
							// is child 2.
							int start = mUpdateListView.getFirstVisiblePosition();

							// 只更新可见区域, mUpdateListView有可能会被隐藏。
							if (!isManagement && mUpdateListView != null && downIndex >= start
									&& mUpdateListView.getChildAt(downIndex - start) != null) {
								View view = mUpdateListView.getChildAt(downIndex - start);
								ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.city_progressBar);
								// The state is set to downloading only when the row is visible. An
								// off-screen item keeps its previous state code.
								downLoading.mState = 0;
								progressBar.setProgress((int) downLoading.Schedule);
								progressBar.postInvalidate();
								TextView downnum_TextView = (TextView) view.findViewById(R.id.progressBar_text);
								downnum_TextView.setVisibility(View.VISIBLE);
								downnum_TextView.setText(downLoading.Schedule + "%");
							}
						}
						return;
					} else if (action.equals("com.autonavi.jalnovio.update.UpdateMsg.PAUSE")) {
						downLoading.mState = 3;
					} else if (action.equals("com.autonavi.jalnovio.update.UpdateMsg.SUCCESS")) {
						// A finished item is saved and the whole list is rebuilt, so its row
						// switches to the downloaded layout.
						downLoading.mState = 4;
						downLoading.saveJSONObjectToFile();
						updataListView();
						return;
					} else if (action.equals("com.autonavi.jalnovio.update.UpdateMsg.UNZIP")) {
						downLoading.mState = 1;
					} else if (action.equals("com.autonavi.jalnovio.update.UpdateMsg.UPDATELISTVIEW")) {
						if (mUpdateListViewAdapter != null) {
							mUpdateListViewAdapter.sortUpdateList();
						}
						return;
					}
					// Progress events are not written to storage. Only state changes are saved
					// before the re-sort.
					if (!action.equals("com.autonavi.jalnovio.update.UpdateMsg.LOADING")) {
						downLoading.saveJSONObjectToFile();
					}
					if (mUpdateListViewAdapter != null) {
						mUpdateListViewAdapter.sortUpdateList();
					}
				}
			}
		}

	};

	public void getDownLoad() {
	}

	public void CancelDown() {
		// The dialog opens only for downloading, waiting or paused items. On confirm, the item
		// read when the dialog opened is used, since sorting can reorder the list while the dialog
		// is shown.
		final UpdateItem downLoading = mManager.getUpdatingList().get(selectedDownId);
		if (downLoading.mState == 0 || downLoading.mState == 2
				|| downLoading.mState == 3) {

			CustomAlertDialog dialog = (CustomAlertDialog) App.getDialogFactory().getDialog(
					1, mContext);
			dialog.setDlgTitle("温馨提示").setMsg(R.string.up_data_del_download_is_yes)// 设置内容
			.setPositiveButton(R.string.sns_dialog_confirm, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UpdateItem downLoading1 = downLoading;
					// Any matching entry in the manager's all-city list gets state -1 before the
					// download is deleted. Only the first entry with the same code is changed.
					for (int i = 0; i < mManager.mUpdateAllCity.size(); i++) {
						downCity upCity = mManager.mUpdateAllCity.get(i);
						if (upCity.getCode().equals(downLoading1.getCode())) {
							upCity.mState = -1;
							break;
						}
					}
					mManager.delDownload(downLoading1);
				}
			}).setNegativeButton(R.string.sns_dialog_cancel).show();

		}
	}

	/**
	 * Deleting through the manager is followed by a list rebuild and a notice-tab update, which
	 * reflects whether any city still has an update.
	 */
	private void DeleteDown(UpdateItem item) {
		mManager.delDownload(item);
		updataListView();

		if (MapStatic.app.getMapDownloadManager(true).hasUpdateCity()) {
			mAct.findViewById(R.id.notice_tab).setVisibility(VISIBLE);
		} else {
			mAct.findViewById(R.id.notice_tab).setVisibility(GONE);
		}
	}

	/**
	 * Only downloading (0) or waiting (2) items become paused (3). Only a running download is told
	 * to stop in the manager, and both leave the queue. The sort, the save and the redraw run for
	 * any state.
	 */
	private synchronized void pauseDownload(int pos) {
		UpdateItem downLoading = mManager.getUpdatingList().get(pos);
		if (downLoading.mState == 0 || downLoading.mState == 2) {
			if (downLoading.mState == 0) {
				mManager.pauseDownload(downLoading);
			}
			downLoading.mState = 3;
			removeFromList(mUpdateItemQueue, downLoading);
		}

		mManager.sortDownloadList();
		SaveAllDownloadFileType(downLoading);
		mUpdateListViewAdapter.notifyDataSetChanged();
	}

	private synchronized void startPauseDownload(int pos) {
		// Only a paused item resumes. It becomes waiting, is queued, and the manager is asked to
		// start it by code. Other states are left alone.
		UpdateItem downLoading = mManager.getUpdatingList().get(pos);
		switch (downLoading.mState) {
		case 3:
			downLoading.mState = 2;
			addToList(mUpdateItemQueue, downLoading);
			mManager.startDownload(downLoading.getCode());
			SaveAllDownloadFileType(downLoading);
			mUpdateListViewAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Acts only on state 0, which the update button sets just before calling this. The item then
	 * moves to waiting, joins the queue and the updating list, and is started.
	 */
	private void updateDownload(UpdateItem item) {
		if (item.mState == 0) {
			addToList(mUpdateItemQueue, item);
			item.mState = 2;
			mManager.startDownload(item.getCode());
			addToList(mManager.getUpdatingList(), item);
			mManager.sortDownloadList();
			SaveAllDownloadFileType(item);
			mUpdateListViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Adds the item unless the list already holds one with the same code, so two different objects
	 * for one city are not both added. The lock on the list matches removeFromList.
	 */
	private synchronized void addToList(ArrayList<UpdateItem> list, UpdateItem item) {
		synchronized (list) {
			boolean hasItem = false;
			Iterator<UpdateItem> it = list.iterator();
			while (it.hasNext()) {
				if (it.next().getCode().equals(item.getCode())) {
					hasItem = true;
					break;
				}
			}
			if (!hasItem) {
				list.add(item);
			}
		}
	}

	/**
	 * Removes by equals rather than by code, under the same list lock as addToList.
	 */
	private void removeFromList(ArrayList<UpdateItem> list, UpdateItem item) {
		synchronized (list) {
			list.remove(item);
		}
	}

	/**
	 * Adapter for list mode. It keeps its own sorted copy of the manager's updating list, but the
	 * checkbox handlers pass row positions to methods that index the manager's list, so the two
	 * orders must agree.
	 */
	class mUpdateItemAdapter extends BaseAdapter {
		Context context = null;
		private List<UpdateItem> updateItemList = new ArrayList<UpdateItem>();

		public mUpdateItemAdapter(Context context, ArrayList<UpdateItem> ItemList) {
			this.context = context;
			updateItemList.clear();
			// Copies the entries, so later additions to the manager's list appear only after a new
			// adapter is built.
			updateItemList.addAll(ItemList);
			sortUpdateList();
		}

		public int getCount() {
			return updateItemList.size();
		}

		public Object getItem(int arg0) {
			return updateItemList.get(arg0);
		}

		/**
		 * Returns the index of the first entry in the manager's updating list whose code matches,
		 * or -1 if none. At most as many entries are checked as this adapter's copy holds.
		 */
		public int getdownloadIndex(String Code) {
			int downIndex = -1;
			for (int i = 0; i < updateItemList.size(); i++) {
				if (mManager.getUpdatingList().get(i).getCode().equals(Code)) {
					downIndex = i;
					break;
				}
			}
			return downIndex;
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		public void sortUpdateList() {
			// Sorts the local copy and the manager's list, then notifies observers twice: once
			// that the data changed and once that it is invalidated.
			Collections.sort(updateItemList, new UpdateComparatorSimple());
			mManager.sortDownloadList();
			notifyDataSetChanged();
			notifyDataSetInvalidated();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so each row's
			// listeners and states are always fresh.
			View cm = LayoutInflater.from(context).inflate(R.layout.map_download_city_layout, parent, false);
			int pos = position;
			// The position is clamped into range. Example: position 5 with 3 items uses index 2.
			if (position < 0) {
				pos = 0;
			}
			if (updateItemList.size() <= position) {
				pos = updateItemList.size() - 1;

			}

			// With no items, a blank inflated row is returned after a data-change notification.
			if (updateItemList.size() == 0) {
				this.notifyDataSetChanged();
			} else {
				final UpdateItem item = updateItemList.get(pos);
				downCity temp = mManager.getDownCityByName(item.getTitle());
				Rect bounds = new Rect();
				Paint textPaint = new Paint();
				TextView cityName = (TextView) cm.findViewById(com.valvatec.explain.R.id.name);
				textPaint.setTextSize(cityName.getTextSize());
				// The name view's width is set to the measured text width plus 1. The extra pixel
				// covers the fraction the int cast drops, for example 87.6 becomes 88.
				float nameWidth = textPaint.measureText(item.getTitle());
				FrameLayout.LayoutParams cityLp = (FrameLayout.LayoutParams) cityName.getLayoutParams();
				cityLp.width = (int) nameWidth + 1;
				cityName.setLayoutParams(cityLp);
				cityName.setText(item.getTitle());

				ProgressBar progressBar = (ProgressBar) cm.findViewById(R.id.city_progressBar);
				progressBar.setVisibility(View.VISIBLE);
				TextView downnum_TextView = (TextView) cm.findViewById(R.id.progressBar_text);
				downnum_TextView.setVisibility(View.VISIBLE);

				CheckBox cb = (CheckBox) cm.findViewById(R.id.city_checkbox);
				cb.setChecked(true);
				ImageButton del_ImageButton = (ImageButton) cm.findViewById(R.id.city_del);
				Button btnNewVersion = (Button) cm.findViewById(R.id.city_updata);
				btnNewVersion.setVisibility(View.GONE);
				btnNewVersion.setEnabled(false);
				btnNewVersion.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

				// Each state picks its own checkbox look and label. Waiting and paused draw the
				// saved percentage as secondary progress, downloading draws it as main progress
				// with a text percentage, and downloaded shows a "有更新" or "已下载" button depending
				// on the manager's version.
				if (item.mState == 2) {// 等待下载
					cb.setVisibility(View.VISIBLE);
					cb.setBackgroundResource(R.drawable.offlinecity_downandwaitting_selector);
					cb.setChecked(true);
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setSecondaryProgress((int) item.Schedule);
					downnum_TextView.setVisibility(View.VISIBLE);
					downnum_TextView.setText("等待中");
				} else if (item.mState == 0) {// 正在下载
					cb.setBackgroundResource(R.drawable.offlinecity_downandpause_selector);
					cb.setChecked(true);
					cb.setVisibility(View.VISIBLE);
					downnum_TextView.setVisibility(View.VISIBLE);
					downnum_TextView.setText(item.Schedule + "%");
					downnum_TextView.setTextColor(Color.WHITE);
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress((int) item.Schedule);
					del_ImageButton.setVisibility(View.VISIBLE);
					btnNewVersion.setVisibility(View.GONE);
				} else if (item.mState == 3) {
					// 暂停
					cb.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setSecondaryProgress((int) item.Schedule);
					downnum_TextView.setVisibility(View.VISIBLE);
					downnum_TextView.setText("已暂停");
					cb.setChecked(false);
					del_ImageButton.setVisibility(View.VISIBLE);
					btnNewVersion.setVisibility(View.GONE);
				} else if (item.mState == 4) {// 下载成功
					cb.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
					progressBar.setProgress((int) item.Schedule);
					downnum_TextView.setVisibility(View.INVISIBLE);
					del_ImageButton.setVisibility(View.GONE);
					btnNewVersion.setVisibility(View.GONE);

					// 获取最新版本 下载成功检查是否有新版本 给用户提示
					if (temp != null && item.IsNewVersion(temp.version)) {
						btnNewVersion.setText("有更新");
						btnNewVersion.setEnabled(true);
						btnNewVersion.setBackgroundResource(R.anim.newversitonmapdown);
					} else {
						btnNewVersion.setBackgroundResource(R.drawable.map_down_checkbox_bg);
						btnNewVersion.setEnabled(false);
						btnNewVersion.setText("已下载");
						btnNewVersion.setTextColor(Color.parseColor("#FFFFFF"));
					}
				} else if (item.mState == 1) {
					// 下载成功后解压缩
					cb.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress((int) item.Schedule);
					downnum_TextView.setVisibility(View.VISIBLE);
					downnum_TextView.setText("正在解压缩");
					downnum_TextView.setTextColor(Color.WHITE);
					del_ImageButton.setVisibility(View.INVISIBLE);
					btnNewVersion.setVisibility(View.INVISIBLE);
				}

				// Unchecking pauses and checking resumes. Clickability is turned off during the
				// synchronous pause and back on after it. Both paths end with a re-sort that
				// redraws every row.
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Acts only when the row's position is still inside the local copy, since
						// the list may have shrunk after this row was drawn.
						if (mUpdateItemAdapter.this.updateItemList == null
								|| mUpdateItemAdapter.this.updateItemList.size() > position) {
							if (!isChecked) {
								cb.setClickable(false);
								pauseDownload(position);
								cb.setClickable(true);
							} else {
								startPauseDownload(position);
							}

							sortUpdateList();
						}
					}

				});
				// The protected current-city item cannot be deleted from here. It only shows a
				// toast, and other items go through the confirm dialog.
				del_ImageButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (MapStatic.app.isCityMapAutoDownload()
								&& mManager.getCurCityCode().equals(item.getCode())) {
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.offlinecitymap_curmapdelete_notice), 0).show();
						} else {
							showDelDialog(item);
							mUpdateListViewAdapter.notifyDataSetChanged();
						}
					}
				});
			}
			return cm;
		}
	}

	/**
	 * Each call starts a new thread for the save, so the caller does not wait for it. The lock on
	 * this method covers only starting the thread.
	 */
	public synchronized void SaveAllDownloadFileType(final UpdateItem item) {

		Thread downThread = new Thread() {
			public void run() {
				saveItemFile(item);

			}
		};
		downThread.start();

	}

	/**
	 * Synchronized on this layout, so background saves run one at a time and not alongside
	 * pauseDownload or the other synchronized methods.
	 */
	public synchronized void saveItemFile(UpdateItem item) {
		if (item != null) {
			item.saveToFile();
		}
	}

	public static void DeleteAllCache(Context mContext) {
		// Clears every entry in the preferences file named by READ_DOWN_ALL_CITY_ID. commit writes
		// synchronously.
		SharedPreferences pre = mContext.getSharedPreferences(READ_DOWN_ALL_CITY_ID, 0);
		pre.edit().clear().commit();
	}

	/**
	 * Leaves management mode, rebuilds the list adapter, and posts a refresh.
	 */
	public void setUpdatingList() {
		if (isManagement) {
			isManagement = false;
		}
		UpdateDownloadingList();
		mResultsUpdateActivity.post(RefreshUpDateListView);

	}

	/**
	 * Enters the plain management view. Checked flags are cleared, the list is rebuilt from
	 * downloaded or updating items, the bottom bar is hidden, and the adapter shows update buttons
	 * instead of checkboxes.
	 */
	public void setManageList() {
		this.isManagement = true;
		Button tv = (Button) mAct.findViewById(R.id.download_list_btn);
		if (tv != null) {
			tv.setText("管理");
		}
		bottomLayout.setVisibility(GONE);
		mManageItemList.clear();
		for (final UpdateItem item : mUpdateItemManageList) {
			if (item.mState == 4 || item.isUpdating()) {
				item.isDel = false;
				if (!mManageItemList.contains(item))
					mManageItemList.add(item);
			}
		}
		// A new adapter over the same list object, so later edits to mManageItemList show after
		// notifyDataSetChanged.
		mMangementMapAdapter = new ManagementMapDownAdapter(mContext, mManageItemList);
		mMangementMapAdapter.setManageAble(false);
		mUpdateListView.setAdapter(mMangementMapAdapter);
	}

	public int getManagerListCount() {
		return mManageItemList != null ? mManageItemList.size() : 0;
	}

	public void setdownloadedManageView() {
		// Enters checkbox mode, normally from a long-press, and resets the bottom bar to "全选" with
		// delete disabled.
		isManagement = true;
		initBottomButton();
		Button tv = (Button) mAct.findViewById(R.id.download_list_btn);
		if (tv != null) {
			tv.setText("列表");
		}
		bottomLayout.setVisibility(VISIBLE);
		// The list is not cleared first, so items already present keep their place. The contains
		// check stops duplicates and only resets flags on qualifying items.
		for (UpdateItem item : mUpdateItemManageList) {
			final UpdateItem updateItem = item;

			if (updateItem.mState == 4 || item.isUpdating()) {
				updateItem.isDel = false;
				if (!mManageItemList.contains(updateItem))
					mManageItemList.add(updateItem);
			}
		}
		mMangementMapAdapter = new ManagementMapDownAdapter(mContext, mManageItemList);
		mMangementMapAdapter.setManageAble(true);
		mUpdateListView.setAdapter(mMangementMapAdapter);
	}

	/**
	 * Adapter for management mode. It holds the caller's list itself, not a copy, and mMangeState
	 * chooses between checkboxes (true) and status text with an update button (false).
	 */
	class ManagementMapDownAdapter extends BaseAdapter {
		Context context = null;
		LayoutInflater inflater;
		boolean mMangeState = false;

		public ManagementMapDownAdapter(Context context, ArrayList<UpdateItem> ItemList) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.updateItemList = ItemList;
		}

		public void setManageAble(boolean state) {
			this.mMangeState = state;
		}

		private List updateItemList;

		public int getCount() {
			return updateItemList.size();
		}

		public Object getItem(int arg0) {
			return updateItemList.get(arg0);
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		public View getView(final int arg0, View convertView, ViewGroup parent) {
			View view = convertView;
			// 复用已有的 convertView
			if (view == null) {
				view = inflater.inflate(R.layout.map_down_management_item, null);
			}
			// convertView may come from another item, so every widget state and listener below is
			// set again for this item.
			final UpdateItem item = (UpdateItem) updateItemList.get(arg0);
			final downCity temp = mManager.getDownCityByName(item.getTitle());
			final ImageButton manage_Button = (ImageButton) view.findViewById(R.id.management_button);
			TextView text = (TextView) view.findViewById(R.id.txt_stateinfo);

			// The size is shown in whole megabytes, truncated. For example, 5767168 bytes shows 5.
			// The title compared here always shows 1 instead.
			int value = item.getTitle().equals("石河子") ? 1 : (int) item.getSize() / 1024 / 1024;
			manage_Button.setEnabled(false);
			if (!mMangeState) {
				text.setVisibility(View.VISIBLE);
				manage_Button.setVisibility(View.VISIBLE);
			} else {
				text.setVisibility(View.GONE);
				manage_Button.setVisibility(View.GONE);
			}
			final CheckBox cb = (CheckBox) view.findViewById(R.id.management_checkbox);
			if (!mMangeState) {
				cb.setVisibility(View.GONE);
			} else {
				// The old listener is removed before setChecked, so restoring this item's flag
				// cannot fire a listener left from the item the view showed before.
				cb.setOnCheckedChangeListener(null);
				if (MapStatic.app.isCityMapAutoDownload()) {
					// The protected current city is shown unchecked and its flag is forced false,
					// so select-all cannot leave it marked.
					if (!mManager.getCurCityCode().equals(item.getCode())) {
						cb.setChecked(item.isDel);
					} else {
						cb.setChecked(false);
						item.isDel = false;
					}
				} else {
					cb.setChecked(item.isDel);
				}
			}

			TextView nameText = (TextView) view.findViewById(R.id.management_text);
			String name = item.getTitle();
			nameText.setText(setCityinfoColor(name, value + ""));

			// The four states other than downloaded show grey status text and keep the update
			// button hidden and disabled.
			if (item.mState == 0) {// 正在下载
				text.setText("下载中");
				manage_Button.setEnabled(false);
				text.setTextColor(Color.rgb(128, 128, 128));
				manage_Button.setVisibility(View.GONE);
				manage_Button.setBackgroundResource(R.drawable.offlinecity_downloading);
			} else if (item.mState == 2) {// 等待下载
				manage_Button.setEnabled(false);
				text.setText("等待中");
				manage_Button.setVisibility(View.GONE);
				manage_Button.setBackgroundResource(R.drawable.offlinecity_waiting);
				text.setTextColor(Color.rgb(128, 128, 128));
			} else if (item.mState == 3) {// 暂停
				text.setText("已暂停");
				manage_Button.setEnabled(false);
				manage_Button.setBackgroundResource(R.drawable.offlinecity_pause);
				manage_Button.setVisibility(View.GONE);
				text.setTextColor(Color.rgb(128, 128, 128));
			} else if (item.mState == 1) {// 解压中
				text.setText("解压缩");
				manage_Button.setEnabled(false);
				manage_Button.setVisibility(View.GONE);
				text.setTextColor(Color.rgb(128, 128, 128));
			} else if (item.mState == 4) {
				// 新版本判断
				if (temp != null && item.IsNewVersion(temp.version)) {
					// The update button is enabled only here, when a newer version exists and
					// checkboxes are hidden. Because it is disabled at the start of each call, a
					// click implies temp is not null.
					if (!mMangeState) {
						text.setText("可更新");
						text.setTextColor(Color.rgb(127, 198, 43));
						manage_Button.setEnabled(true);
						manage_Button.setBackgroundResource(R.drawable.offlinecity_update);
						text.setVisibility(View.VISIBLE);
						manage_Button.setVisibility(View.VISIBLE);
					}
				} else {
					text.setText("已下载");
					text.setTextColor(Color.parseColor("#FFFFFF"));
					text.setVisibility(View.GONE);
					manage_Button.setVisibility(View.GONE);
				}
			}

			manage_Button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Sets state 0 before updateDownload, which acts only on that state. The old
					// file is deleted, the old version is recorded and the new one adopted, and
					// progress is reset before the download is queued.
					item.mState = 0;
					new File(item.getFileName()).delete();
					item.newVersion = temp.version;
					item.setOldversion(item.version);
					item.version = temp.version;
					item.Schedule = 0;
					item.setUpdating(true);
					updateDownload(item);
					item.saveJSONObjectToFile();
					// In management mode, the list is rebuilt so the updating item shows its new
					// state.
					if (isManagement) {
						setManageList();
					}

					if (MapStatic.app.getMapDownloadManager(true).hasUpdateCity()) {
						mAct.findViewById(R.id.notice_tab).setVisibility(VISIBLE);
					} else {
						mAct.findViewById(R.id.notice_tab).setVisibility(GONE);
					}
				}

			});

			// For the protected current city with auto-download on, a check is undone, the list is
			// redrawn and a toast is shown. Every other item takes the box's value.
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (!mManager.getCurCityCode().equals(item.getCode())) {
						item.isDel = isChecked;
					} else {

						if (MapStatic.app.isCityMapAutoDownload()) {
							item.isDel = false;
							notifyDataSetInvalidated();
							notifyDataSetChanged();
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.offlinecitymap_curmapdelete_notice),
									Toast.LENGTH_SHORT).show();
						} else {
							item.isDel = isChecked;
						}
					}

					// The button text is set per item. It ends as "取消全选" only if no unchecked item
					// is found, and the first unchecked one sets "全选" and stops the loop.
					for (int i = 0; i < updateItemList.size(); i++) {
						if (!((UpdateItem) (updateItemList.get(i))).isDel) {
							mSelectAllBtn.setText("全选");
							break;
						}
						mSelectAllBtn.setText("取消全选");
					}
					setBottomButtonEnable();

				}
			});
			return view;
		}

	}

	public boolean isManageState() {
		return this.isManagement;
	}

	public void UpdateDownloadingList() {
		// Leaving management mode drops the management adapter, so long-press becomes a no-op
		// until setManageList runs again.
		if (!isManagement) {
			mMangementMapAdapter = null;
			if (mManager.getUpdatingList() != null && mUpdateListView != null) {
				mUpdateListViewAdapter = new mUpdateItemAdapter(mContext, mManager.getUpdatingList());
				mUpdateListView.setAdapter(mUpdateListViewAdapter);
				mUpdateListView.setFadingEdgeLength(20);
				mResultsUpdateActivity.post(RefreshUpDateListView);
			}
		}
	}

	/**
	 * 更新管理
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(mSelectAllBtn)) {
			selectAllList();
		} else if (v.equals(mNoSelectAllBtn)) {
			invertSelectAllList();
		} else if (v.equals(mDelBtn)) {
			deleteSelectList();
		}
	}

	/**
	 * 更新Listview
	 */
	private void updataListView() {
		// Rebuilds only when a list adapter already exists, so this call does not create the first
		// one. The loading dialog is dismissed after the new adapter is attached.
		if (!isManagement) {
			if (mManager.getUpdatingList() != null && mUpdateListViewAdapter != null) {
				mUpdateListViewAdapter = new mUpdateItemAdapter(mContext, mManager.getUpdatingList());
				mUpdateListView.setAdapter(mUpdateListViewAdapter);
				mUpdateListViewAdapter.notifyDataSetChanged();
				if (initializationCityPb != null) {
					mAct.dismissDialog(initializationCityPb);
				}
			}
		}

		// The bottom bar is used only in management mode, so it is hidden whenever the list is
		// refreshed outside it.
		if (!isManagement) {
			bottomLayout.setVisibility(GONE);
		}
	}

	CustomSimpleDialog exitdialog;

	/**
	 * The confirm callback deletes the given item and closes the dialog. The reference is kept in
	 * exitdialog.
	 */
	private void showDelDialog(final UpdateItem item) {
		exitdialog = CmccDialogBuilder.buildCommonDialog(
				mContext,
				R.string.tel_title,
				R.string.deletecity,
				com.valvatec.explain.R.string.cancel,
				R.string.dialog_close,
				null,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DeleteDown(item);
						dialog.dismiss();
					}

				});
		exitdialog.show();
	}

	final Runnable RefreshUpDateListView = new Runnable() {

		public void run() {
			try {
				// Any exception from the rebuild is discarded here, so a failed refresh does not
				// escape the posted Runnable.
				updataListView();
			} catch (Exception ex) {
			}

		}
	};

	private SpannableStringBuilder setCityinfoColor(String cityName, String allNum) {
		// Builds "name  NMB" with two colours. For name "AB" and 5, the span [0,2) gets the first
		// colour and [2,7) gets the second.
		String text = cityName + "  " + allNum + "MB";
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.v2_list_font_color1)), 0,
				cityName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.v2_list_font_color2)),
				cityName.length(), text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		return style;
	}
}
