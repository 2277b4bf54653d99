/*
 * Shows the user's subscribed road-condition notices in a list and lets them open one or delete
 * several at once. getNoticRoad fills mNoticPoiList from the server, and the inner adapter draws
 * rows from that list, using row positions as the keys of its checked set. Long-pressing a row or
 * tapping the title-bar right button enters select mode, which shows the bottom bar whose buttons
 * edit the checked set. Deleting removes the checked beans locally, then sends their ids to the
 * server. Road ids with unread updates are cached as one comma-joined setting, "newroadlive", and
 * an id is dropped from it whenever its road is opened or deleted.
 */
package com.autonavi.jalnovio.roadlive.fragment;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.RoadLiveSubscribeResultBean;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.RoadLiveSubscribeResultBean.RoadlistBean;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.cmccmap.net.ap.requester.road_live.DeleteSubscribeRoadLiveRequester;
import com.autonavi.cmccmap.net.ap.requester.road_live.GetRoadLiveSubScribeRequester;
import com.autonavi.jalnovio.ui.CommonWhiteTitleBarLayout;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 已订阅路况通知列表，支持多选删除
 */
public class RoadLiveNoticFragment extends BaseFragment implements
		View.OnClickListener,AdapterView.OnItemClickListener,MineTitleBarLayout.OnBackClickListener,MineTitleBarLayout.OnRightBtnClickedListener {
    private ListView mNoticList			= null;
	private View mSelectActionLayout    = null;
	private Button mBtnSelectAll		= null;
	private Button mBtnDisSelect		= null;
	private Button mBtnDelSelect		= null;
	private RoadLiveNoticManagerAdapter mManagerAdapter ;
	private CommonWhiteTitleBarLayout mTitlebar;
	//缓存中点击通知的roadID
	private List<String> mUpdateRoadIds = null;
	private String mNoticRoadid = "";
	/**
	 * Replaced wholesale by the server result in getNoticRoad, so the adapter always reads this
	 * field rather than keeping its own copy.
	 */
	private List<RoadlistBean> mNoticPoiList = new ArrayList<RoadlistBean>();
	private onSelectModeChangeListenner mSelectModeListenner = null;
	private static final String BUNDLE_ROADID = "roadid";

	public static final String TAG_FRAGMENT = "RoadLiveNoticFragment";
	public static final int SETTING_ITEM_BASENUM = 1000;
    public RoadLiveNoticFragment() {
		super();
	}

	public static RoadLiveNoticFragment newInstance(){
		return new RoadLiveNoticFragment();
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}


	public interface onSelectModeChangeListenner{
		public void onSelectModeChange(boolean isSelectMode,int selectCount);
	}
	

	/**
	 * 底部全选、反选、删除按钮的点击事件处理
	 */
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_selectall:
                // The button label doubles as state: while it reads "select all", every row is
                // checked; otherwise every check is cleared.
                if (mBtnSelectAll.getText().equals(getString(R.string.common_select_all))) {
                    mManagerAdapter.allSelected();
                } else {
                    mManagerAdapter.allDiselected();
                }
                break;
            case R.id.btn_disselect:
                mManagerAdapter.antiSelected();
                break;
            case R.id.btn_delselect:
				CmccDialogBuilder.buildCommonDialog(
						getActivity(),
						R.string.alert_tip,
						R.string.rdlv_del,
						R.string.dialog_button_cancel,
						R.string.sure, null,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								// Checked positions are collected in index order before any bean
								// is removed, so each index still refers to the original list
								// while collecting.
								List<RoadlistBean> mUpdataList = new LinkedList<RoadlistBean>();
								int size = mNoticList.getCount();
								Set<Integer> set = mManagerAdapter.getCheckedSet();
								for(int i=0;i<size;i++){
									if(set.contains(i)){
										mUpdataList.add(mNoticPoiList.get(i));
									}
								}
								int listSize = mUpdataList.size();
								String update = "";
								// Builds a comma list with a trailing comma, e.g. beans with ids
								// "11" and "12" give "11,12,", which is sent as one delete
								// request.
								for(int j=0;j<listSize;j++){
									RoadlistBean delRoadBean = mUpdataList.get(j);
									updateShared(delRoadBean);
									mNoticPoiList.remove(delRoadBean);
									update += delRoadBean.getRoadid() + ",";
								}
								mUpdataList.clear();
								// The checked set holds positions, which no longer match rows
								// after removal, so it is emptied before select mode is left and
								// the list is redrawn.
								mManagerAdapter.getCheckedSet().clear();
								toggleSelectionLayout(false);
								cancleNoticMyRoad(update);
							}
						}).show();
                break;
		}
	}

	/**
	 * 点击单条条目的处理
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        RoadlistBean roadlistBean = mNoticPoiList.get(position);
        updateShared(roadlistBean);
        if(roadlistBean == null
                || roadlistBean.getRoadid() == null
                || roadlistBean.getRoadname() == null){
            return;
        }
        String roadid = roadlistBean.getRoadid();
        String name = roadlistBean.getRoadname();
        // A name such as "A->B" splits into start "A" and end "B"; a name without "->" gives
        // itself as start and an empty end.
        String[] nodesStr = name.split("->");
        name = nodesStr.length>0?nodesStr[0]:"";
        String name2 = nodesStr.length>1?nodesStr[1]:"";
         goFragment(RoadLiveDisplayFragment.newInstance(roadid, name, name2,""),
                 "RoadLiveDisplayFragment","RoadLiveDisplayFragment");
	}

	/**
	 * 点击通知条目后 更新缓存
	 * @param roadlistBean 点击的roadList
	 */
    private void updateShared(RoadlistBean roadlistBean){
        if(mUpdateRoadIds == null){
            return;
        }
        String roadid = roadlistBean.getRoadid();
        // Removes only the first matching id, then writes the remaining ids back to the setting so
        // the badge stays hidden on later visits.
        for(int i=0;i<mUpdateRoadIds.size();i++){
            if(mUpdateRoadIds.get(i).equals(roadid)){
                mUpdateRoadIds.remove(i);
                break;
            }
        }
        setRoadliveUpdate(listToString(mUpdateRoadIds));
    }
	
	@Override
	protected void initializeView(View view, Bundle savedInstanceState) {
		mTitlebar = (CommonWhiteTitleBarLayout)view.findViewById(R.id.ntitlebar);
		mNoticList = (ListView)view.findViewById(R.id.notic_listview);
		mSelectActionLayout = view.findViewById(R.id.bottmbutton_layout);
		mBtnSelectAll = (Button)view.findViewById(R.id.btn_selectall);
		mBtnDisSelect = (Button)view.findViewById(R.id.btn_disselect);
		mBtnDelSelect = (Button)view.findViewById(R.id.btn_delselect);

		mTitlebar.setRightBtnBackground(R.drawable.circular_shape_background);
		mManagerAdapter = new RoadLiveNoticManagerAdapter();
		mNoticList.setAdapter(mManagerAdapter);
		// Runs after the adapter is attached so the async result can call notifyDataSetChanged on
		// it.
		initData(getArguments());
		iniListener();
	}
	private void iniListener() {
		mTitlebar.setOnBackClickListener(this);
		mTitlebar.setBtnOnclickListenner(this);

        mNoticList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {

                CheckBox ckbxSelect = (CheckBox) view.findViewById(R.id.management_checkbox);
                ckbxSelect.setChecked(true);
                // The long-pressed row is checked by hand here because the adapter only binds
                // checkbox listeners after select mode turns on.
                mManagerAdapter.getCheckedSet().add(position);
                toggleSelectionLayout(true);
                return true;
            }
        });
        mNoticList.setOnItemClickListener(this);
		mBtnDelSelect.setOnClickListener(this);
		mBtnSelectAll.setOnClickListener(this);
		mBtnDisSelect.setOnClickListener(this);
	}

	private void initData(Bundle savedInstanceState) {
		getRoadliveUpdate();
		getNoticRoad();
	}

	/**
	 * 请求我已订阅的roadlive 获取data
	 */
	public void getNoticRoad() {
		GetRoadLiveSubScribeRequester requester = new GetRoadLiveSubScribeRequester(
                getActivity());
		requester
				.request(new ApHandlerListener<Context, RoadLiveSubscribeResultBean>(
						getContext()) {
					@Override
					public void onUIStart() {

					}

					@Override
					public void onUIFinished(
							HttpResponseAp<RoadLiveSubscribeResultBean> result) {
						// A null result or a null body leaves the current list unchanged;
						// onUIError does nothing, so a failed load shows no message.
						if (result == null) {
							return;
						} else {
							RoadLiveSubscribeResultBean userContent = result
									.getInput();
							if (userContent != null) {
								mNoticPoiList = userContent.getRoadlist();
								if(mManagerAdapter != null){
									mManagerAdapter.notifyDataSetChanged();
								}
							}
						}
					}

					@Override
					public void onUIError(Exception error, int code) {
					}

					@Override
					public void onUIEnd() {
					}
				});
	}
	/**
	 * 选中后的删除操作，向服务器请求取消通知该条road
	 */
	private void cancleNoticMyRoad(String roadid) {
	 	DeleteSubscribeRoadLiveRequester requester = new DeleteSubscribeRoadLiveRequester(
                getActivity(),roadid);
		requester.request(new ApHandlerListener<Context, Void>(getContext()) {
			@Override
			public void onUIStart() {
			}

			@Override
			public void onUIFinished(HttpResponseAp<Void> httpresult) {
				if (httpresult != null) {
					if (httpresult.getStatus().equals("success")) {
						Toast.makeText(getActivity(), R.string.rdlv_canclenotiv,
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onUIError(Exception error, int code) {
			}

			@Override
			public void onUIEnd() {
			}
		});
	}

	/*
	 * 已经订阅的通知listview adapter
	 */
	class RoadLiveNoticManagerAdapter extends BaseAdapter {

		LayoutInflater mInflater = null;
		boolean isMultiSelectMode = false;

		/**
		 * Holds row positions, not road ids, so it is valid only until the list changes.
		 */
		Set<Integer> mCheckedSet = new HashSet<Integer>();
		class RoadLiveNoticHolder {
			CheckBox ckbxSelect;
			TextView txtName;
			ImageView newPushImg;
			ImageView txtStatus;
		}

		@Override
		public int getCount() {
			return mNoticPoiList.size();
		}

		@Override
		public Object getItem(int position) {
			return mNoticPoiList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View contentView, ViewGroup parent) {
			RoadLiveNoticHolder holder;
			if (contentView == null) {
				holder = new RoadLiveNoticHolder();
				if (mInflater == null) {
					mInflater = LayoutInflater.from(getActivity());
				}
				contentView = mInflater.inflate(R.layout.common_listitem_textimg,
						parent, false);
				holder.txtName = (TextView) contentView.findViewById(R.id.rdlvname);
				holder.txtStatus = (ImageView)contentView.findViewById(R.id.rdlv_right);
				holder.newPushImg = (ImageView)contentView.findViewById(R.id.new_push_img);
				holder.ckbxSelect = (CheckBox) contentView
						.findViewById(R.id.management_checkbox);
				contentView.setTag(holder);
			} else {
				holder = (RoadLiveNoticHolder) contentView.getTag();
			}
			// 多选模式下获得可以选择checkbox
			if (isMultiSelectMode) {
				holder.ckbxSelect.setVisibility(View.VISIBLE);
				holder.ckbxSelect
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView,
														 boolean isChecked) {
								setChecked(position, isChecked);

								toggleDelState();
							}
						});
				if (mCheckedSet.contains(position)) {
					holder.ckbxSelect.setChecked(true);
				} else {
					holder.ckbxSelect.setChecked(false);
				}
			} else {
				holder.ckbxSelect.setVisibility(View.GONE);
				holder.ckbxSelect.setChecked(false);
				holder.ckbxSelect.setOnCheckedChangeListener(null);
			}
			//获取对象
			RoadlistBean data = mNoticPoiList.get(position);
			//判断是否有通知
			if(mUpdateRoadIds != null && mUpdateRoadIds.size()>0){

				String id = data.getRoadid();
				for(int i =0 ;i<mUpdateRoadIds.size();i++){
					if(id == null){
						break;
					}
					if(mUpdateRoadIds.get(i).equals(id)){
						holder.newPushImg.setVisibility(View.VISIBLE);
						break;
					}else{
						holder.newPushImg.setVisibility(View.GONE);
						continue;
					}
				}
			}else{
				holder.newPushImg.setVisibility(View.GONE);
			}
			
			// The stored "A->B" form is shown as "A B".
			holder.txtName.setText(data.getRoadname().replace("->", " "));

			return contentView;
		}

		private void setChecked(int position, boolean isChecked) {
			if (isChecked) {
				mCheckedSet.add(position);
			} else {
				mCheckedSet.remove(position);
			}
		}

		public Set<Integer> getCheckedSet() {
			return mCheckedSet;
		}

		public void setMultiSelectMode(boolean isMultiSelectMode) {
			this.isMultiSelectMode = isMultiSelectMode;
		}

		/**
		 * Out-of-range offsets are ignored rather than thrown.
		 */
		public void remove(int offset) {
			if (offset < 0 || offset >= mNoticPoiList.size()) {
				return;
			}
			mNoticPoiList.remove(offset);
		}

		/**
		 *编辑删除选择全选操作
		 */
		public void allSelected() {
			int count = getCount();
			for(int i=0;i<count;i++){
				mCheckedSet.add(i);
			}
			notifyDataSetChanged();
		}

		public void allDiselected() {
			mCheckedSet.clear();
			notifyDataSetChanged();
		}

		/**
		 *反选择操作
		 */
		public void antiSelected() {
			// Flips each position's membership, e.g. with three rows and {0} checked the set
			// becomes {1, 2}.
			int count = getCount();
			for(int i=0;i<count;i++){
				if(mCheckedSet.contains(i)){
					mCheckedSet.remove(i);
				} else{
					mCheckedSet.add(i);
				}
			}
			notifyDataSetChanged();
		}

	}

	/**
	 * 初始化布局
	 */
	@Override
	public int getLayoutResource() {
		return R.layout.fragment_road_live_notic;
	}

	/**
	 * Leaving select mode only hides the bar and clears checkboxes in the views; it does not empty
	 * the checked set itself.
	 */
	public void toggleSelectionLayout(boolean isSelectMode) {
		if (mSelectActionLayout != null) {
			if (isSelectMode) {
				mSelectActionLayout.setVisibility(View.VISIBLE);
			} else {
				mSelectActionLayout.setVisibility(View.GONE);
			}
			mManagerAdapter.setMultiSelectMode(isSelectMode);
			mManagerAdapter.notifyDataSetChanged();
		}
		if (isSelectMode) {
			toggleDelState();
		}
	}

	/**
	 * 显示选中的删除状态
	 */
	private void toggleDelState() {
		// Delete is enabled only while at least one row is checked.
		if (checkHasSeleced()) {
			mBtnDelSelect.setEnabled(true);
		} else {
			mBtnDelSelect.setEnabled(false);
		}

		// With no rows, select-all and invert are disabled since there is nothing to act on.
		if (getOptionsCount() == 0) {
			mBtnSelectAll.setText(R.string.common_select_all);
			mBtnDisSelect.setEnabled(false);
			mBtnSelectAll.setEnabled(false);
		} else {
			mBtnDisSelect.setEnabled(true);
			mBtnSelectAll.setEnabled(true);
		}

		// The select-all label switches to "cancel select all" once every row is checked, which
		// onClick reads to choose its action.
		if (checkAllSeleced()) {
			mBtnSelectAll.setText(R.string.common_cancel_select_all);
		} else {
			mBtnSelectAll.setText(R.string.common_select_all);
		}

	}

	/**
	 * 检测是否选择的有删除项
	 * @return
	 */
	private boolean checkHasSeleced() {
		// Scans positions 0 to count-1, so stale positions beyond the current list do not count as
		// a selection.
		boolean isHasSelected = false;
		if (getOptionsCount() == 0) {
			isHasSelected = false;
		} else {
			Set<Integer> checkedSet = mManagerAdapter.getCheckedSet();
			int mGroupsSize = mNoticList.getCount();
			for (int i = 0; i < mGroupsSize; i++) {
				if (checkedSet.contains(i)) {
					isHasSelected = true;
					break;
				}
			}
		}
		return isHasSelected;
	}

	private int getOptionsCount() {
		return mManagerAdapter.getCount();
	}
	/**
	 * 检测是否全部选择删除
	 * @return
	 */
	private boolean checkAllSeleced() {
		int mGroupsSize = mNoticList.getCount();
		Set<Integer> checkedSet = mManagerAdapter.getCheckedSet();
		for (int i = 0; i < mGroupsSize; i++) {
			if (!checkedSet.contains(i)) {
				return false;
			}
		}
		return true;
	}


	@Override
	public void onGoBack() {
		 goBack();
	}

	@Override
	public void onRightBtnClicked(View rightbtn) {
		// The bottom bar's visibility is the select-mode flag, so this button toggles between the
		// two modes.
		if(mSelectActionLayout.getVisibility() == View.VISIBLE){
			toggleSelectionLayout(false);
		}else{
			toggleSelectionLayout(true);
		}

	}

	public void setSelectModeListenner(onSelectModeChangeListenner l){
		mSelectModeListenner = l;
	}
	
	//以下方法-此时的数据放在设置缓存中
	//——————————————————————————————
	//获取通知id
	private void getRoadliveUpdate(){
		mNoticRoadid = AutoNaviSettingConfig.instance().getString("newroadlive", "");
		// A stored value with commas becomes one entry per id; any other value becomes a single
		// entry holding the whole string.
		if(!mNoticRoadid.equals("") && mNoticRoadid.contains(",")){
			String[] roadIdArry;
			roadIdArry = mNoticRoadid.split("\\,");
			mUpdateRoadIds  = new ArrayList<String>(Arrays.asList(roadIdArry));
		}else{
			mUpdateRoadIds = new ArrayList<String>();
			mUpdateRoadIds.add(mNoticRoadid);
		}
	}
	/**
	 * 将删除后的roadid集合存入设置
	 */
	private void setRoadliveUpdate(String newRoadid){
		AutoNaviSettingConfig.instance().setString("newroadlive", newRoadid);
	}
	/**
	 * 将集合内的元素转化为string用","分割 
	 * @param list
	 * @return
	 */
	private String listToString(List<String> list){
		// Joins without a trailing separator, e.g. ["a", "b"] gives "a,b", and an empty or null
		// list gives "".
		String stateReport = "";
		if(list == null){
			return stateReport;
		}else{
			for(int i=0;i<list.size();i++){
				if(i == list.size()-1){
					stateReport += list.get(i);
				}else{
					stateReport += list.get(i) + ",";
				}
			}
			return stateReport;
		}
	}

}
