/*
 * Shows the stored push messages as a list with the newest on top, opens a message's detail page
 * on tap, lets the user switch push on or off, and has a selection mode for deleting many messages
 * at once. updateList rebuilds mItemData from MessageManager and installs a fresh NAdapter, whose
 * constructor sizes the shared checkList so that it matches mItemData by position. The bottom
 * buttons, the row check boxes, setSelectButtonStatus and setDeleteButtonStatus all read and write
 * checkList. Selection mode is marked only by the title bar's right button not being VISIBLE.
 * Opening or deleting a message also drops its id from the "newnotic" setting through
 * updateNoticState.
 */
package com.autonavi.jalnovio.act;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.config.MessagePushConfig;
import com.autonavi.jalnovio.notify.AppMessage;
import com.autonavi.jalnovio.notify.MessageManager;
import com.autonavi.jalnovio.notify.MessageState;
import com.autonavi.cmccmap.notify.NotifierHelper;
import com.autonavi.jalnovio.ui.CommonWhiteTitleBarLayout;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.minimap.stackmanager.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知中心
 */
public class NoticeAct  extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
	
	private Button delete_select_btn = null;
	private CompoundButton mBtnNoticeSwitch = null;
	private CommonWhiteTitleBarLayout title;
	//当前所在的checkbox是否被选中
	private boolean[] checkList;
	private Button select_all_btn,select_off_btn;
	//选中的checkbox的个数
	private int  selectedCount = 0;
	/**
	 * Value 0 means the next press of the select-all button checks every row, and 1 means it
	 * clears them; setSelectButtonStatus keeps this in step with checkList.
	 */
	private int allSelectedState = 0;//初始默认状态为全选
	//选中的checkbox的个数
	private int  checkedCount = 0;
	private ListView mListView=null;
	
	/**
	 * Each map holds "content" mapped to the AppMessage and "number" mapped to the row's 1-based
	 * rank among unread rows, or 0 for a read row.
	 */
	private ArrayList<Map<String, Object>> mItemData = new ArrayList<Map<String, Object>>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		APPLICATION_CLOSED = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_main);
		//取消状态栏新消息通知提示
		NotifierHelper.cancelNotice();
		// initView must run first, because updateList uses the title and mListView fields that it
		// looks up.
		initView();
		updateList();
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		// checkSingleNotice returns true when it has already opened the detail page and finished
		// this activity, so the list is rebuilt only in the other case.
		if(!checkSingleNotice()){
			updateList();
		}
	}
	
	private void updateList() {
		mItemData.clear();
		// The edit button is re-enabled on every rebuild and greyed out again below if no rows
		// remain.
		title.setRightBtnEnable(true);
		title.setRightBtnTextStateColor(getApplicationContext().getResources().getColorStateList(
				R.color.btnright_color));
		List<AppMessage> mListData = MessageManager.instance().getMessageList();
		if (mListData != null) {
			// The stored list is walked from its end, so the newest message comes first; for
			// stored [A unread, B read, C unread] the rows are C=1, B=0, A=2.
			int index = 1;
			for (int i = mListData.size() - 1; i >= 0; i--) {
				AppMessage appMessage = mListData.get(i);
				if (appMessage != null) {
					// 添加处理显示数据
					HashMap<String, Object> info = new HashMap<String, Object>();
					if (appMessage.getState() == MessageState.unread) {
						info.put("number", index);
						index++;
					} else {
						info.put("number", 0);
					}
					info.put("content", appMessage);
					mItemData.add(info);
				}
			}
			// The adapter is created after mItemData is filled, so its constructor sees the new
			// row count when it sizes checkList.
			NAdapter interestAdapter = new NAdapter(this);
			if (mItemData == null || mItemData.size() == 0) {
				title.setRightBtnEnable(false);
				title.setRightBtnTextColor(getApplicationContext().getResources().
						getColor(R.color.poi_name_I));
			}
			mListView.setAdapter(interestAdapter);
			((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
			interestAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void handleIntent(Intent intent){
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected boolean goBack() {
		return super.goBack();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	class NAdapter extends BaseAdapter {
		
		final SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
		public NAdapter(Context context) {
			// checkList is reallocated, all false, only when the row count changed; with the same
			// count, earlier selections stay at their positions.
			if (checkList == null ||
					checkList.length != mItemData.size()) {
				checkList = new boolean[mItemData.size()];
			}
		}
		@Override
		public int getCount() {
			return mItemData.size();
		}

		@Override
		public Object getItem(int position) {
			return mItemData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.notice_item, null);
				viewHolder = new ViewHolder();
				viewHolder.contentView = (TextView) convertView
						.findViewById(R.id.content);
				viewHolder.month = (ImageView) convertView
						.findViewById(R.id.notice_month);
				viewHolder.day_high_unit = (ImageView) convertView
						.findViewById(R.id.notice_day_high_unit);
				viewHolder.day_low_unit = (ImageView) convertView
						.findViewById(R.id.notice_day_low_unit);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The check box is looked up on every call and is not cached by the holder.
			viewHolder.mCheckbox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			if (mItemData != null && position >= 0 && position < mItemData.size()) {
				AppMessage appMessage = (AppMessage) (mItemData.get(position)).get("content");
				// A visible right button means normal mode, so check boxes are hidden.
				if(NoticeAct.this.title.getRightBtnVisibility()  == View.VISIBLE){
					viewHolder.mCheckbox.setVisibility(View.GONE);
				}else{
					viewHolder.mCheckbox.setVisibility(View.VISIBLE);
					//设置监听器
					viewHolder.mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								checkList[position] = isChecked;
								setSelectButtonStatus();
								setDeleteButtonStatus();
							}
							
					});
					viewHolder.mCheckbox.setChecked(checkList[position]);
				}
				String title = appMessage.getTitle() == null ? "" : appMessage
						.getTitle().trim();
				viewHolder.contentView.setText(title);
				// 处理时间
				Date timeStamp = appMessage.getTimeStamp();
				if (timeStamp != null) {
					// Date.getMonth is 0-based, so January uses index 0; day 27 gives tens 2 and
					// units 7, each drawn as its own digit image.
					int monthNo = timeStamp.getMonth();
					int dayTenId = timeStamp.getDate() / 10;
					int dayBitId = timeStamp.getDate() % 10;
					viewHolder.month.setVisibility(View.VISIBLE);
					viewHolder.day_high_unit.setVisibility(View.VISIBLE);
					viewHolder.day_low_unit.setVisibility(View.VISIBLE);
					viewHolder.month.setImageResource(getMonthResourceId(monthNo));
					viewHolder.day_high_unit
							.setImageResource(getDayResourceId(dayTenId));
					viewHolder.day_low_unit
							.setImageResource(getDayResourceId(dayBitId));
				} else {
					viewHolder.month.setVisibility(View.GONE);
					viewHolder.day_high_unit.setVisibility(View.GONE);
					viewHolder.day_low_unit.setVisibility(View.GONE);
				}
				// Only hasRead is drawn plain black; any other state is drawn bold in the
				// highlight color.
				if (appMessage.getState() == MessageState.hasRead) {
					viewHolder.contentView.setTextColor(getResources().getColor(
							R.color.black_font));
					viewHolder.contentView.getPaint().setFakeBoldText(false);
				} else {
					viewHolder.contentView.setTextColor(getResources().getColor(
							R.color.navi_start));
					viewHolder.contentView.getPaint().setFakeBoldText(true);
				}
			}
			return convertView;
		}
		
		public int getMonthResourceId(int month) {
			// month must be 0 to 11, as getMonth returns.
			int[] resId = { R.drawable.mon_jan, R.drawable.mon_feb,
					R.drawable.mon_mar, R.drawable.mon_apr, R.drawable.mon_may,
					R.drawable.mon_jun, R.drawable.mon_jul, R.drawable.mon_aug,
					R.drawable.mon_sept, R.drawable.mon_oct, R.drawable.mon_nov,
					R.drawable.mon_dec };
			return resId[month];
		}

		public int getDayResourceId(int day) {
			// day must be a single digit from 0 to 9.
			int[] resId = { R.drawable.day_zero, R.drawable.day_one,
					R.drawable.day_two, R.drawable.day_three, R.drawable.day_four,
					R.drawable.day_five, R.drawable.day_six, R.drawable.day_seven,
					R.drawable.day_eight, R.drawable.day_nine };
			return resId[day];
		}
	}
	
	/**
	 * Holds the views of one recycled row so that getView can skip findViewById for them.
	 */
	public static class ViewHolder {
		TextView contentView;
		ImageView month;
		ImageView day_high_unit;
		ImageView day_low_unit;
		CheckBox mCheckbox;
	}
	private void initView() {
		initListView();
		
		mBtnNoticeSwitch = (CompoundButton) findViewById(R.id.notice_list_switch);
		// The switch starts from the saved push setting, and onCheckedChanged writes every toggle
		// back to it.
		mBtnNoticeSwitch.setChecked(MessagePushConfig.instance().getConfig().booleanValue());
		mBtnNoticeSwitch.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		MessagePushConfig.instance().setConfig(isChecked);
	}
	
	private void updateNoticState(final AppMessage appMessage) {
		// Ids are matched with a comma on both sides so that id 3 does not match 37; for a stored
		// value ",3,7" and id 3, ",3,7," becomes ",7,", and the trailing comma is then cut to give
		// ",7".
		String number = "," + appMessage.getId().toString();
		String noticeIDs = AutoNaviSettingConfig.instance().getString(
				"newnotic", "");
		if ((noticeIDs + ",").contains(number + ",")) {
			noticeIDs = (noticeIDs + ",").replace(number + ",", ",");
			noticeIDs = noticeIDs.substring(0, noticeIDs.length() - 1);
		}
		// The value is written back even when the id was absent, leaving it unchanged.
		AutoNaviSettingConfig.instance().setString(
				"newnotic", noticeIDs);
	}
	
	public void initListView(){
		mListView = (ListView)findViewById(R.id.notice_list);
		title = (CommonWhiteTitleBarLayout) findViewById(R.id.titlebar);
		// A cache color hint of 0 is transparent, so the list keeps its background while
		// scrolling.
		mListView.setCacheColorHint(0);

		View tview = findViewById(R.id.un_notice);
		if (tview != null) {
			// The empty view is shown by the ListView whenever the adapter has no rows.
			mListView.setEmptyView(tview);
		}		
		
		// 将数据装入Adapter
		final NAdapter adapter = new NAdapter(this);
		mListView.setAdapter(adapter);
		
		// 设置点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mItemData directly, since the list has no header rows.
				Map<String, Object> info = mItemData.get(position);
				Intent intent = new Intent();
				Bundle param = new Bundle();
				AppMessage appMessage = (AppMessage) info.get("content");
				param.putString("postInfo", appMessage.getContent());//内容
				intent.setClass(NoticeAct.this, BusinessInfoAct.class);
				param.putBoolean("isNotice", false);
				intent.putExtras(param);
				startExistingActivity(intent);
				
				// 更改已读状态
				if (appMessage.getState() == MessageState.unread) {
					updateNoticState(appMessage);
					appMessage.setState(MessageState.hasRead);
					info.put("content", appMessage);
					MessageManager.instance().updateMessage(appMessage);
					int index = 0;
					// Renumbering runs in display order, so if the middle row of [1, 2, 3] is
					// read, the rows become [1, 0, 2].
					for(int i = 0;i < mItemData.size();i++){
						if(((AppMessage)mItemData.get(i).get("content")).getState() == MessageState.unread){
							Map<String, Object> item = mItemData.get(i);
							int number = index + 1;
							item.put("number",number);
							index = index + 1;
						}else{
							mItemData.get(i).put("number",0);
						}
					}
				
					adapter.notifyDataSetChanged();
				}
			}
		});
		title.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
			@Override
			public void onGoBack() {
				//按钮状态，来处理返回键的点击事件
				if(title.getRightBtnVisibility() == View.VISIBLE){//按钮显示状态处理
					onBackPressed();
				}else{//全选状态，取消和删除的去掉
					//创建adapter
					title.setRightBtnVisibility(View.VISIBLE);
					View mBottmLayout = findViewById(R.id.bottmbutton_layout);
					View mNotDel = findViewById(R.id.noticotrol_layout);//不正在的时候
					View mline = findViewById(R.id.noticotrol_line);
					mNotDel.setVisibility(View.VISIBLE);
					mline.setVisibility(View.VISIBLE);//横线手动显示
					mBottmLayout.setVisibility(View.GONE);
					NAdapter adapter = new NAdapter(NoticeAct.this);
					mListView.setAdapter(adapter);
				}
			}
			
		});
		title.setBtnOnclickListenner(new MineTitleBarLayout.OnRightBtnClickedListener() {
			@Override
			public void onRightBtnClicked(View view) {
				// INVISIBLE rather than VISIBLE is the flag that getView and the back handler
				// treat as selection mode.
				title.setRightBtnVisibility(View.INVISIBLE);
				View mBottmLayout = findViewById(R.id.bottmbutton_layout);
				View mNotDel = findViewById(R.id.noticotrol_layout);//不正在的时候
				View mline = findViewById(R.id.noticotrol_line);
				mBottmLayout.setVisibility(View.VISIBLE);
				mNotDel.setVisibility(View.GONE);
				mline.setVisibility(View.GONE);//横线手动隐藏
				// A new adapter makes every row redraw with its check box.
				NAdapter adapter = new NAdapter(NoticeAct.this);
				mListView.setAdapter(adapter);
				// showBottomLayout must run before the two status calls, because they use the
				// buttons it looks up.
				showBottomLayout();
				setSelectButtonStatus();
				setDeleteButtonStatus();
			}
		});
		
	}
	
	/**
	 * 底部按钮事件
	 */
	View.OnClickListener mBottomClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			// Dispatches on the id of the bottom button pressed.
			switch (id) {
			case R.id.bottom_button1:
				selectAll();
				break;
			case R.id.bottom_button2:
				reSelect();
				break;
			case R.id.bottom_button3:
				deleteSelect();
				break;
			}
		}
	};
	protected void showBottomLayout() {
		//显示操作步骤，首先把button初始化
		select_all_btn = (Button)findViewById(R.id.bottom_button1);
		select_off_btn = (Button)findViewById(R.id.bottom_button2);
		delete_select_btn = (Button)findViewById(R.id.bottom_button3);
		// Delete starts disabled, and setDeleteButtonStatus enables it once any row is checked.
		delete_select_btn.setEnabled(false);//初始设置不可点击
		select_all_btn.setOnClickListener(mBottomClickListener);
		select_off_btn.setOnClickListener(mBottomClickListener);
		delete_select_btn.setOnClickListener(mBottomClickListener);
	}
	
	/**
	 * 设置全选按钮
	 */
	protected void selectAll() {
		//如果为空，直接返回默认状态
		if(mItemData.size() == 0 ){
			delete_select_btn.setEnabled(false);
			return;
		}
		// The button alternates: checking every row, then clearing every row, while its label and
		// allSelectedState flip together.
		if(allSelectedState == 0){//当前状态为全选
			for(int i = 0;i< mItemData.size();i++){
				checkList[i] = true;
			}
			selectedCount = mItemData.size();
			select_all_btn.setText("取消全选");
			setDeleteButtonStatus();
			allSelectedState = 1;
			
		}else if(allSelectedState == 1){
			for(int i = 0;i< mItemData.size();i++){
				checkList[i] = false;
			}
			selectedCount = 0;
			select_all_btn.setText("全选");
			setDeleteButtonStatus();
			allSelectedState = 0;
		}
		((BaseAdapter)mListView.getAdapter()).notifyDataSetChanged();
	}
	
	/**
	 * 设置反选按钮
	 */
	protected void reSelect() {
		// Inverts each row, so [true, false, false] becomes [false, true, true];
		// setSelectButtonStatus then relabels the select-all button if every row ended up checked.
		for(int i = 0;i< mItemData.size();i++){//进行某一部分的操作
			if(checkList[i]){//如果被选中
				checkList[i] = false;
				selectedCount --;
			}else if(!checkList[i]){//没有被选中
				checkList[i] = true;
				selectedCount ++;
			}
		}
		setSelectButtonStatus();
		setDeleteButtonStatus();
		((BaseAdapter)mListView.getAdapter()).notifyDataSetChanged();
	}
	
	/**
	 * 设置删除按钮
	 */
	protected void deleteSelect() {
		//如果为空，进行弹框提示
		List<AppMessage> list = MessageManager.instance().getMessageList();
		// The empty check uses MessageManager's list, not how many rows are selected.
		if(list.size() == 0 ){
			delete_select_btn.setEnabled(false);
			return;
		}else{
			CmccDialogBuilder.buildCommonDialog(this, R.string.delete_tip,R.string.delete_notices,
					R.string.cancel, R.string.sure,
					null, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Rows are deleted by index, and mItemData stays unchanged until
							// updateList runs after the loop, so the indexes stay valid
							// throughout.
							for (int i = 0; i < mItemData.size(); i++) {
								if(checkList[i]){
									selectedCount--;
									MessageManager.instance().delMessage((AppMessage)mItemData.get(i).get("content"));
									updateNoticState((AppMessage)mItemData.get(i).get("content")); 
								}
							}
							// updateList rebuilds the rows, and its new adapter resizes checkList
							// to the smaller count with all entries false; the status calls then
							// leave selection mode if nothing is left.
							updateList();
							setSelectButtonStatus();
							setDeleteButtonStatus();
						}
					}).show();
		}
	}
	
	/**
	 * 设置删除按钮点击状态
	 */
	private void setDeleteButtonStatus(){
		// Delete is enabled if and only if at least one row is checked.
		for(int i = 0;i< mItemData.size();i++){
			if(checkList[i]){//如果有选中，删除显示可以点击
				delete_select_btn.setEnabled(true);//设置删除按钮可选
				return ;
			}
		}
		delete_select_btn.setEnabled(false);//设置删除按钮不可选择
	}
	
	/**
	 * 设置选择状态
	 */
	private void setSelectButtonStatus(){
		//如果所有的数据都被选中，按钮变成取消全选
		checkedCount = 0;
		for(int i = 0;i< mItemData.size();i++){
			if(checkList[i]){
				checkedCount ++ ;
			}
		}
		// The size test stops an empty list, where 0 equals 0, from counting as fully selected.
		if(mItemData.size() != 0 && checkedCount == mItemData.size()){
			select_all_btn.setText("取消全选");
			allSelectedState = 1;
		}else{
			// With no rows left, the screen returns to normal mode and the edit button is greyed
			// out.
			if(mItemData.size() == 0){
				title.setRightBtnVisibility(View.VISIBLE);
				title.setRightBtnEnable(false);
				title.setRightBtnTextColor(getApplicationContext().getResources().
						getColor(R.color.poi_name_I));
				View mBottmLayout = findViewById(R.id.bottmbutton_layout);
				View mNotDel = findViewById(R.id.noticotrol_layout);//不正在的时候
				View mline = findViewById(R.id.noticotrol_line);
				mBottmLayout.setVisibility(View.GONE);
				mNotDel.setVisibility(View.VISIBLE);
				mline.setVisibility(View.VISIBLE);//横线手动显示
			}
			select_all_btn.setText("全选");
			allSelectedState = 0;
		}
	}
	
	/**
	 * 检测是否要直接进入详情页面
	 */
	private boolean checkSingleNotice(){
		boolean isSingleNotice = false;
		// An extra "num" of 1 asks for the newest message to open directly. The extra is removed,
		// so later onResume calls show the list instead.
		int singleNoticNum = getIntent().getIntExtra("num",0);
		getIntent().removeExtra("num");
		List<AppMessage> list = MessageManager.instance().getMessageList();
		if(singleNoticNum == 1 && list.size() > 0 ){
			// The last stored message is the newest, which matches updateList showing the list in
			// reverse.
			AppMessage appMessage = list.get(list.size() - 1);
			if(appMessage != null){
				updateNoticState(appMessage);
				appMessage.setState(MessageState.hasRead);
				MessageManager.instance().updateMessage(appMessage);
				Intent intent = new Intent();
				Bundle param = new Bundle();
				param.putString("postInfo", appMessage.getContent());//内容
				param.putBoolean("isNotice", false);
				intent.putExtras(param);
				intent.setClass(this, BusinessInfoAct.class);
				startExistingActivity(intent);
				finishActivity();
				isSingleNotice = true;
			}else{
				isSingleNotice = false;
			}
		}
		return isSingleNotice;
	}
	
}
