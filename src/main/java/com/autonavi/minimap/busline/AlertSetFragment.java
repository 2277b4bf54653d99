/*
 * Runs the settings screen for real-time bus reminders: how many reminders to give, whether timed
 * reminders and SMS tips are on, the start and end times for the morning and evening periods, and
 * the weekdays for each. On creation it starts an asynchronous check of whether the bus service is
 * subscribed, builds the views and wires listeners. When the check answers, saved values are
 * loaded into the controls, and the controls are reset if there is no subscription. While
 * unsubscribed, gated clicks go through openRuntimeBusOrder, which forces a login and then
 * subscribes. The save button checks the time ranges, rebuilds the weekday strings, schedules
 * daily alarms and writes every setting to the config singletons before going back.
 */
package com.autonavi.minimap.busline;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.databean.WeekBean;
import com.autonavi.jalnovio.config.databean.WorkTimeBean;
import com.autonavi.jalnovio.config.realtimebus.RealTimeBusTimerSettedConfig;
import com.autonavi.jalnovio.config.realtimebus.RealtimeBusDisstaionConfig;
import com.autonavi.jalnovio.config.realtimebus.RealtimeBusSmsTipConfig;
import com.autonavi.jalnovio.config.realtimebus.RealtimeBusUpDownTimeConfig;
import com.autonavi.jalnovio.config.realtimebus.RealtimeWeekConfig;
import com.autonavi.cmccmap.login.CMLoginManager;
import com.autonavi.cmccmap.login.LogInStatus;
import com.autonavi.cmccmap.login.LoginListener;
import com.autonavi.jalnovio.net.msp.OrderManager;
import com.autonavi.cmccmap.net.msp.OrderSync;
import com.autonavi.jalnovio.net.msp.ResultCode;
import com.autonavi.jalnovio.service.AlarmEndService;
import com.autonavi.jalnovio.service.AlarmService;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.minimap.tasks.RuntimeBusOrderTask;

import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 实时公交提醒设置
 * 
 */
public class AlertSetFragment extends BaseFragment implements View.OnClickListener,
		TimePicker.OnTimeChangedListener {

	private static final String LOG_TAG = "AlertSetFragment";
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
	/** 提醒设置界面 */
	public static final String TAG_FRAGMENT = "AlertSetFragment";
	/** 实时公交服务是否已经开通 */
	private AtomicBoolean mIsRuntimeBusOrder = new AtomicBoolean(false);
	// 获得当前的时间
	private int hour;
	/**
	 * hour and minute are written only by timeFormat, which stores the current clock time in them
	 * each time it seeds a picker.
	 */
	private int minute;
	// 实例化控件
	private TextView mSbtexttime;
	private TextView mSbtextworktime;
	private TextView mSbstarttime;
	private TextView mSbendtime;
	private TextView mStartline;
	private TextView mXbtexttime;
	private TextView mXbtextworktime;
	private TextView mXbstarttime;
	private TextView mXbline;
	private TextView mXbendtime;
	private Button mAlertReduce, mAlertAdd, mSetbutton;
	private TextView mNumText;
	private CheckBox mTiming, mMessage;

	private LinearLayout mChangepicker, mWorkEndPicker, mShowsetstation,
			mStartButton, mEndButton;

	private TimePicker mToWorkStartTime;
	private TimePicker mToWorkEndTime;
	private TimePicker mOffWorkStartTime;
	private TimePicker mOffWorkEndTime;
	/** 顶部 */
	private MineTitleBarLayout mTitleBar = null;

	/** 上班开始的时间毫秒,回显使用 */
	private Long mToWorkStartTimeLong = null;
	/** 上班截至的时间毫秒 */
	private Long mToWorkEndTimeLong = null;
	/** 下班开始的时间毫秒 */
	private Long mOffWorkStartTimeLong = null;
	/** 下班截至的时间毫秒 */
	private Long mOffWorkEndTimeLong = null;

	/** 定时提醒管理 */
	private AlertRemindManager mAlertRemindManager;

	/** 上午一到日勾选状态 */
	private CheckBox mOnWorkCheckBox[] = new CheckBox[7];
	/** 下午一到日勾选状态 */
	private CheckBox mOffWorkCheckBox[] = new CheckBox[7];
	/** 默认一到五 */
	private String mOnWeek = "1,2,3,4,5";
	/**
	 * Comma-separated day numbers, 1 for Monday through 7 for Sunday, in checkbox order. The
	 * default holds only until the save button rebuilds both strings from the checkboxes.
	 */
	private String mOffWeek = "1,2,3,4,5";

	/** 上班上班提醒开始时间 */
	private int mOnWorkStartHour;
	/**
	 * The eight hour/minute ints stay 0 until onTimeChanged reports a picker. They are read by
	 * isDateBefore and, after fallback to saved values, by setRemindSet.
	 */
	private int mOnWorkStartMinute;

	/** 上班上班提醒截至时间 */
	private int mOnWorkEndHour;
	private int mOnWorkEndMinute;
	/** 下班上班提醒开始时间 */
	private int mOffWorkStartHour;
	private int mOffWorkStartMinute;
	/** 下班上班提醒截至时间 */
	private int mOffWorkEndHour;
	private int mOffWorkEndMinute;
	/** 订单服务 */
	private OrderManager mOrderManager;
	/**
	 * Shown in initView and dismissed only in the subscription-check callback, so it covers the
	 * screen until that answer arrives.
	 */
	private CustomWaitingDialog mWaitingDialog;

	@Override
	protected void initializeView(View contentView, Bundle savedInstanceState) {
		// The check's callback uses views and the dialog that initView assigns after this call
		// returns, so it must not run before initializeView finishes.
		initRuntimeBusOrder();
		initView(contentView);
		initListener();
	}

	@Override
	protected boolean isRecreateView() {
		return false;
	}

	// 实例化实时公交设置页面的控件
	private void initView(View contentView) {
		mAlertRemindManager = AlertRemindManager.newInstance();
		// The dialog is shown here and dismissed in onOrder. If that callback never arrives, the
		// dialog stays up.
		mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(), true, null);
		mWaitingDialog.show();
		mOrderManager = OrderManager.instance(getActivity());
		mTiming = (CheckBox) contentView.findViewById(R.id.sbtwo);
		mMessage = (CheckBox) contentView.findViewById(R.id.sbthree);
		mToWorkStartTime = (TimePicker) contentView
				.findViewById(R.id.startpicker);// 上班开始时间
		mToWorkEndTime = (TimePicker) contentView.findViewById(R.id.endpicker);// 上班结束时间
		mStartButton = (LinearLayout) contentView.findViewById(R.id.sbtimeset);
		mChangepicker = (LinearLayout) contentView
				.findViewById(R.id.changepicker);
		mSbtexttime = (TextView) contentView.findViewById(R.id.sbtexttime);
		mSbtextworktime = (TextView) contentView.findViewById(R.id.sbtextworktime);
		mSbstarttime = (TextView) contentView.findViewById(R.id.starttime);
		mSbendtime = (TextView) contentView.findViewById(R.id.endtime);
		mStartline = (TextView) contentView.findViewById(R.id.startline);
		mAlertAdd = (Button) contentView.findViewById(R.id.alertadd);
		mAlertReduce = (Button) contentView.findViewById(R.id.alertreduce);
		mNumText = (TextView) contentView.findViewById(R.id.tv);
		// Placeholder count until showSetResult loads the saved one. onClick parses this text as
		// an int, so it must stay numeric.
		mNumText.setText("1");
		mWorkEndPicker = (LinearLayout) contentView.findViewById(R.id.workend);
		mEndButton = (LinearLayout) contentView.findViewById(R.id.xbtimeset);
		mOffWorkStartTime = (TimePicker) contentView
				.findViewById(R.id.onworkpicker);
		mOffWorkEndTime = (TimePicker) contentView.findViewById(R.id.offworkpicker);
		mXbtexttime = (TextView) contentView.findViewById(R.id.xbtexttime);
		mXbtextworktime = (TextView) contentView.findViewById(R.id.xbworktime);
		mXbstarttime = (TextView) contentView.findViewById(R.id.xbstarttime);
		mXbline = (TextView) contentView.findViewById(R.id.xbline);
		mXbendtime = (TextView) contentView.findViewById(R.id.xbendtime);

		mTitleBar = (MineTitleBarLayout) contentView.findViewById(R.id.titlebar);
		mSetbutton = (Button) contentView.findViewById(R.id.setbutton);

		// 上午一到日
		mOnWorkCheckBox[0] = (CheckBox) contentView.findViewById(R.id.onworkmon);
		// Slot i of each checkbox array maps to day number i+1 in the week strings, with Monday at
		// slot 0 and Sunday at slot 6.
		mOnWorkCheckBox[1] = (CheckBox) contentView.findViewById(R.id.onworktue);
		mOnWorkCheckBox[2] = (CheckBox) contentView.findViewById(R.id.onworkwed);
		mOnWorkCheckBox[3] = (CheckBox) contentView.findViewById(R.id.onworkthur);
		mOnWorkCheckBox[4] = (CheckBox) contentView.findViewById(R.id.onworkfri);
		mOnWorkCheckBox[5] = (CheckBox) contentView.findViewById(R.id.onworksat);
		mOnWorkCheckBox[6] = (CheckBox) contentView.findViewById(R.id.onworksun);

		// 下午一到日
		mOffWorkCheckBox[0] = (CheckBox) contentView
				.findViewById(R.id.offworkmon);
		mOffWorkCheckBox[1] = (CheckBox) contentView
				.findViewById(R.id.offworktue);
		mOffWorkCheckBox[2] = (CheckBox) contentView
				.findViewById(R.id.offworkwed);
		mOffWorkCheckBox[3] = (CheckBox) contentView
				.findViewById(R.id.offworkthur);
		mOffWorkCheckBox[4] = (CheckBox) contentView
				.findViewById(R.id.offworkfri);
		mOffWorkCheckBox[5] = (CheckBox) contentView
				.findViewById(R.id.offworksat);
		mOffWorkCheckBox[6] = (CheckBox) contentView
				.findViewById(R.id.offworksun);

		mShowsetstation = (LinearLayout) contentView
				.findViewById(R.id.showsetstation);
	}

	public void initRuntimeBusOrder() {
		new RuntimeBusOrderTask(getActivity(), new RuntimeBusOrderTask.OnRuntimeBusOrderListener(){

			@Override
			public void onOrder(boolean isOrder) {
				// The flag is set before showSetResult so later clicks see the answer.
				// showSetResult then enables controls from the saved timer setting.
				mIsRuntimeBusOrder.set(isOrder);
				showSetResult();
				// Without a subscription, the loaded values are overwritten: controls are
				// disabled, both boxes are cleared and the count drops back to 1 with the grey
				// minus button.
				if(!isOrder){
					showEnabled(isOrder);
					mMessage.setChecked(isOrder);
					mTiming.setChecked(isOrder);
					mNumText.setText("1");
					mAlertReduce.setBackgroundResource(R.drawable.subtract);
				}
				mWaitingDialog.dismiss();
			}
			
		}).execute();
	}

	// 绑定对应监听事件
	private void initListener() {
		mAlertAdd.setOnClickListener(this);
		mAlertReduce.setOnClickListener(this);
		mStartButton.setOnClickListener(this);
		mSetbutton.setOnClickListener(this);
		mShowsetstation.setOnClickListener(this);
		mTiming.setOnClickListener(this);
		mMessage.setOnClickListener(this);
		// The pickers are seeded before their listeners are attached on the following lines, so
		// this seeding never reaches onTimeChanged and the Long time fields stay null.
		timeFormat(mToWorkStartTime);
		timeFormat(mToWorkEndTime);
		timeFormat(mOffWorkStartTime);
		timeFormat(mOffWorkEndTime);
		mEndButton.setOnClickListener(this);
		mToWorkStartTime.setOnTimeChangedListener(this);
		mToWorkEndTime.setOnTimeChangedListener(this);
		mOffWorkStartTime.setOnTimeChangedListener(this);
		mOffWorkEndTime.setOnTimeChangedListener(this);
		this.mTitleBar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
			@Override
			public void onGoBack() {
				goBack();
			}
		});
		// Everything starts disabled until onOrder decides from the subscription and the saved
		// timer flag.
		showEnabled(false);
	}

	// 获得当前时间
	private void timeFormat(TimePicker timePicker) {
		// Sets the picker to 24-hour mode at the device's current local time. The hour and minute
		// fields end up holding whatever the last call read.
		Calendar c = Calendar.getInstance();
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
	}

	/**
	 * 定时提醒页面 创建对象
	 */
	public static AlertSetFragment newIntance() {
		return new AlertSetFragment();
	}

	/** 实时公交提醒一进来选中状态改变 */
	private void showEnabled(boolean enabled) {
		// Only the two period rows and their labels are toggled. The count buttons, checkboxes and
		// save button are left enabled in either case.
		this.mStartButton.setEnabled(enabled);
		this.mEndButton.setEnabled(enabled);
		this.mSbtexttime.setEnabled(enabled);
		this.mSbtextworktime.setEnabled(enabled);
		this.mSbstarttime.setEnabled(enabled);
		this.mSbendtime.setEnabled(enabled);
		this.mStartline.setEnabled(enabled);
		this.mXbtexttime.setEnabled(enabled);
		this.mXbtextworktime.setEnabled(enabled);
		this.mXbstarttime.setEnabled(enabled);
		this.mXbline.setEnabled(enabled);
		this.mXbendtime.setEnabled(enabled);
		/** 当加到5的时候变成灰色，当减值变1是那么为灰色 **/
		String text = mNumText.getText().toString();
		// The minus button turns grey at a count of 1 and active otherwise. The plus button is
		// only changed here when the count is 5, so other counts keep whatever background it had.
		if (text.equals("1")) {
			mAlertReduce.setBackgroundResource(R.drawable.subtract);
		} else {
			mAlertReduce.setBackgroundResource(R.drawable.u97);
		}
		if (text.equals("5")) {
			mAlertAdd.setBackgroundResource(R.drawable.u96);
		}
	}

	// 对应监听的时候的处理事件
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// One formatted label string and one Calendar are built from the reported time, then
		// routed by picker id. A non-null Long field afterwards marks that period end as chosen on
		// this screen.
		Calendar calendar = mAlertRemindManager.setCalendarObj(hourOfDay, minute);
		String key = mAlertRemindManager.getStringTypeTime(hourOfDay, minute);
		switch (view.getId()) {
		case R.id.startpicker:
			// Each case updates the millis used for the alarm, the visible label and the
			// hour/minute pair that isDateBefore and setRemindSet read.
			mToWorkStartTimeLong = calendar.getTimeInMillis();
			mSbstarttime.setText(key);
			mOnWorkStartHour = hourOfDay;
			mOnWorkStartMinute = minute;
			break;
		case R.id.endpicker:
			mToWorkEndTimeLong = calendar.getTimeInMillis();
			mSbendtime.setText(key);
			mOnWorkEndHour = hourOfDay;
			mOnWorkEndMinute = minute;
			break;
		case R.id.onworkpicker:
			mOffWorkStartTimeLong = calendar.getTimeInMillis();
			mXbstarttime.setText(key);
			mOffWorkStartHour = hourOfDay;
			mOffWorkStartMinute = minute;
			break;
		case R.id.offworkpicker:
			mOffWorkEndTimeLong = calendar.getTimeInMillis();
			mXbendtime.setText(key);
			mOffWorkEndHour = hourOfDay;
			mOffWorkEndMinute = minute;
			break;
		default:
			break;
		}
	}

	// 定时提醒设置页面的监听事件
	@Override
	public void onClick(View view) {
		// Keeps width and scales height from 0 to 1 around the top edge, so a picker row unfolds
		// downward. The same object serves both picker toggles below.
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);

		String str = mNumText.getText().toString();
		// The current count is parsed once here and used by the add and reduce cases.
		int num = Integer.valueOf(str);
		switch (view.getId()) {
		case R.id.alertadd:
			// Adding needs a subscription. Without one, the click starts the subscribe flow, which
			// on success sets the count to 2.
			if(!mIsRuntimeBusOrder.get()){
				openRuntimeBusOrder(R.id.alertadd);
				break;
			}
			num += 1;
			// The count is capped at 5. For example, 4 becomes 5 and greys the plus button, while
			// a press at 5 computes 6 and leaves the text at 5.
			if (num <= 5) {
				if (num == 5) {
					mAlertAdd.setBackgroundResource(R.drawable.u96);
				}
				mNumText.setText(Integer.toString(num));

			}
			// After any add press the minus button is shown active, since the count is then above
			// 1.
			mAlertReduce.setBackgroundResource(R.drawable.u97);

			break;
		case R.id.alertreduce:
			// Reducing is not gated on the subscription. The floor is 1, so a press at 1 computes
			// 0 and leaves the text unchanged, and the plus button always returns to its active
			// look.
			num = num - 1;
			if (num >= 1) {
				if (num == 1) {
					mAlertReduce.setBackgroundResource(R.drawable.subtract);
				}
				mNumText.setText(Integer.toString(num));

			}
			mAlertAdd.setBackgroundResource(R.drawable.u95);
			break;
		case R.id.sbtwo:
			// The checkbox has already toggled by the time onClick runs. When unsubscribed it is
			// unchecked again, and only a successful subscription checks it.
			if(!mIsRuntimeBusOrder.get()){
				mTiming.setChecked(false);
				openRuntimeBusOrder(R.id.sbtwo);
				break;
			}
			// Toggling timed reminders collapses both picker rows and their animations, then
			// enables or disables the period rows to match the new check state.
			mWorkEndPicker.setVisibility(View.GONE);
			mChangepicker.setVisibility(View.GONE);
			mChangepicker.clearAnimation();
			mWorkEndPicker.clearAnimation();
			showEnabled(mTiming.isChecked());
			break;

		case R.id.sbtimeset:
			// A visible picker row is collapsed, and a hidden one is expanded with the drop-down
			// animation. fillAfter keeps the final frame displayed.
			if (mChangepicker.getVisibility() == View.VISIBLE) {
				mChangepicker.setVisibility(View.GONE);
				mChangepicker.clearAnimation();
			} else {
				animation.setFillAfter(true);
				animation.setFillEnabled(true);
				mChangepicker.startAnimation(animation);
				mChangepicker.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.xbtimeset:
			if (mWorkEndPicker.getVisibility() == View.VISIBLE) {
				mWorkEndPicker.setVisibility(View.GONE);
				mWorkEndPicker.clearAnimation();
			} else {
				animation.setFillAfter(true);
				animation.setFillEnabled(true);
				mWorkEndPicker.startAnimation(animation);
				mWorkEndPicker.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.sbthree:
			// Once subscribed, the SMS box keeps its toggled state with no extra work; the value
			// is read on save.
			if(!mIsRuntimeBusOrder.get()){
				mMessage.setChecked(false);
				openRuntimeBusOrder(R.id.sbthree);
			}
			break;

		case R.id.showsetstation:
			// Without a subscription, the click only starts the subscribe flow. The station screen
			// is opened on a later click.
			if(!mIsRuntimeBusOrder.get()){
				openRuntimeBusOrder(R.id.showsetstation);
				break;
			}
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.container,
							ShowSetStationFragment.newInstance(),
							"ShowSetStationFragment")
					.addToBackStack("ShowSetStationFragment")
					.commit();

			break;

		case R.id.setbutton:

			// Nothing is saved when the ranges fail isDateBefore; a toast is shown and the screen
			// stays open.
			if(!isDateBefore()){
				Toast.makeText(getActivity(), R.string.alerttime, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// The week strings are rebuilt first because setDetermine passes the morning one and
			// setRemindSet saves both.
			setOnWeekChecked();
			setOffWeekChecked();
			setDetermine();
			setRemindSet();
			// setDetermine has already scheduled alarms regardless of this box. When it is off,
			// deleterBusTipTask is called afterwards.
			if (!mTiming.isChecked())
			{
				mAlertRemindManager.deleterBusTipTask();
			}
			
			logger.debug("定时提醒："+mTiming.isChecked());

			goBack();
			break;
		}
	}

	// 点击确认按钮进行保存
	private void setDetermine() {

		// Gathers the count, both checkbox states and the four labels as shown, and hands them
		// with the morning week string to mAlertRemindManager.
		Integer number = Integer.parseInt(mNumText.getText().toString());
		boolean isOpen = mTiming.isChecked();
		String timeTo = mSbstarttime.getText().toString();
		String timeToEnd = mSbendtime.getText().toString();
		String timeOff = mXbstarttime.getText().toString();
		String timeOffEnd = mXbendtime.getText().toString();
		boolean isTips = mMessage.isChecked();

		/**
		 * 上班
		 */

		mAlertRemindManager.setSaveAlertObj(number, isOpen, timeTo, timeToEnd,
				timeOff, timeOffEnd, isTips, mOnWeek);

		/**
		 * 开始策划上班服务
		 */

		if (mToWorkStartTimeLong != null) {
			// Only period ends reported by a picker on this screen get an alarm. A null field
			// means no alarm call for that end on this save.
			startAlarmService(mToWorkStartTimeLong);
		}
		if (mToWorkEndTimeLong != null) {
			startEndAlarmService(mToWorkEndTimeLong);
		}
		if (mOffWorkStartTimeLong != null) {
			endAlarmService(mOffWorkStartTimeLong);
		}
		if (mOffWorkEndTimeLong != null) {
			endEndAlarmService(mOffWorkEndTimeLong);
		}
		logger.debug("上班时间"+ mSbstarttime.getText() +"-"+ mSbendtime.getText());
		logger.debug("下班时间"+ mXbstarttime.getText() +"-"+ mXbendtime.getText());
		
		Toast.makeText(getActivity(), R.string.alertset_succ, Toast.LENGTH_SHORT)
				.show();
		logger.debug("提醒设置成功");
	}
	
	private void startAlarmService(Long time){
		Intent alertIntent = new Intent(getActivity(), AlarmService.class);
		// 设置提醒的类型
		alertIntent.putExtra("type", "0");
		// PendingIntents that differ only in their extras count as the same one, so the on-work
		// alarms use request code 0 and the off-work ones 1.
		PendingIntent pender = PendingIntent.getService(getActivity(), 0,
				alertIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) getActivity().getSystemService(
				Context.ALARM_SERVICE);
		// 86400000 ms is 24 hours, so the alarm repeats daily from the given time. RTC_WAKEUP
		// wakes the device. A first time already in the past fires right away under AlarmManager
		// rules.
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, time, 86400000, pender);
	}
	
	/**
	 * Also uses request code 0, but the intent targets AlarmEndService rather than AlarmService.
	 * Intents with different components are distinct PendingIntents, so the two alarms don't
	 * replace each other.
	 */
	private void startEndAlarmService(Long time){
		Intent intent = new Intent(getActivity(), AlarmEndService.class);
		intent.putExtra("type", "0");
		PendingIntent penderEnd = PendingIntent.getService(getActivity(), 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmEnd = (AlarmManager) getActivity().getSystemService(
				Context.ALARM_SERVICE);
		alarmEnd.setRepeating(AlarmManager.RTC_WAKEUP, time, 86400000, penderEnd);
	}
	
	/**
	 * Request code 1 with extra "1" keeps this alarm apart from the morning AlarmService alarm.
	 * FLAG_UPDATE_CURRENT replaces the one scheduled on a previous save.
	 */
	private void endAlarmService(Long time){
		Intent alertOffIntent = new Intent(getActivity(), AlarmService.class);
		// 设置提醒的类型
		alertOffIntent.putExtra("type", "1");
		PendingIntent pender = PendingIntent
				.getService(getActivity(), 1, alertOffIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) getActivity().getSystemService(
				Context.ALARM_SERVICE);
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, time, 86400000, pender);
	}
	
	/**
	 * Same pattern as endAlarmService but for AlarmEndService. Its request code 1 doesn't clash
	 * with AlarmService's because the components differ.
	 */
	private void endEndAlarmService(Long time){
		Intent alertOffIntent = new Intent(getActivity(),
				AlarmEndService.class);
		// 设置提醒的类型
		alertOffIntent.putExtra("type", "1");
		PendingIntent pender = PendingIntent
				.getService(getActivity(), 1, alertOffIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) getActivity().getSystemService(
				Context.ALARM_SERVICE);
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, time, 86400000, pender);
	}

	/**
	 * 上班上班的提醒日期
	 */
	public void setOnWeekChecked() {
		// Appends "n," for each checked day in order. For example, Monday, Wednesday and Friday
		// give "1,3,5," and trimming gives "1,3,5".
		String week = "";
		if (mOnWorkCheckBox[0].isChecked()) {
			week += "1,";
		}
		if (mOnWorkCheckBox[1].isChecked()) {
			week += "2,";
		}
		if (mOnWorkCheckBox[2].isChecked()) {
			week += "3,";
		}
		if (mOnWorkCheckBox[3].isChecked()) {
			week += "4,";
		}
		if (mOnWorkCheckBox[4].isChecked()) {
			week += "5,";
		}
		if (mOnWorkCheckBox[5].isChecked()) {
			week += "6,";
		}
		if (mOnWorkCheckBox[6].isChecked()) {
			week += "7,";
		}
		// 去掉末尾的逗号，未勾选任何一天时为空
		mOnWeek = week.isEmpty() ? week : week.substring(0,week.length() - 1);

	}

	/**
	 * 下班上班的提醒日期
	 */
	public void setOffWeekChecked() {
		// Same build as setOnWeekChecked but from the evening checkboxes into mOffWeek. For
		// example, only Saturday and Sunday checked give "6,7".
		String offWeek = "";
		if (mOffWorkCheckBox[0].isChecked()) {
			offWeek += "1,";
		}
		if (mOffWorkCheckBox[1].isChecked()) {
			offWeek += "2,";
		}
		if (mOffWorkCheckBox[2].isChecked()) {
			offWeek += "3,";
		}
		if (mOffWorkCheckBox[3].isChecked()) {
			offWeek += "4,";
		}
		if (mOffWorkCheckBox[4].isChecked()) {
			offWeek += "5,";
		}
		if (mOffWorkCheckBox[5].isChecked()) {
			offWeek += "6,";
		}
		if (mOffWorkCheckBox[6].isChecked()) {
			offWeek += "7,";
		}
		// 去掉末尾的逗号，未勾选任何一天时为空
		mOffWeek = offWeek.isEmpty() ? offWeek : offWeek.substring(0,offWeek.length() - 1);
	}

	/**
	 * 第三、第四个、第五个按钮的提醒设置和时间的设置
	 */
	public void setRemindSet() {
		// The count, SMS flag and timer flag are saved straight from the controls.
		RealtimeBusDisstaionConfig.getInstance().setConfig(
				Integer.parseInt(mNumText.getText().toString()));

		RealtimeBusSmsTipConfig.getInstance()
				.setConfig(mMessage.isChecked());

		RealTimeBusTimerSettedConfig.getInstance().setConfig(
				mTiming.isChecked());
		WorkTimeBean gowork = RealtimeBusUpDownTimeConfig.getInstance().getGoWorkTime();

		// A null Long means that picker never reported on this screen. Its hour and minute are
		// then taken from the saved config instead of the ints, which would still be 0.
		if (mToWorkStartTimeLong == null) {
			mOnWorkStartHour = gowork.getStartHour();
		}
		if (mToWorkStartTimeLong == null) {
			mOnWorkStartMinute = gowork.getStartMinute();
		}
		if (mToWorkEndTimeLong == null) {
			mOnWorkEndHour = gowork.getEndHour();
		}
		if (mToWorkEndTimeLong == null) {
			mOnWorkEndMinute = gowork.getEndMinute();
		}
		// Both ends of the morning period are saved together, mixing new values with saved ones
		// per end.
		RealtimeBusUpDownTimeConfig.getInstance()
				.saveGoWorkTime(mOnWorkStartHour, mOnWorkStartMinute,
						mOnWorkEndHour, mOnWorkEndMinute);

		WorkTimeBean offwork = RealtimeBusUpDownTimeConfig.getInstance()
				.getOffWorkTime();
		if (mOffWorkStartTimeLong == null) {
			mOffWorkStartHour = offwork.getStartHour();
		}
		if (mOffWorkStartTimeLong == null) {
			mOffWorkStartMinute = offwork.getStartMinute();
		}
		if (mOffWorkEndTimeLong == null) {
			mOffWorkEndHour = offwork.getEndHour();
		}
		if (mOffWorkEndTimeLong == null) {
			mOffWorkEndMinute = offwork.getEndMinute();
		}
		RealtimeBusUpDownTimeConfig.getInstance()
				.saveOffWorkTime(mOffWorkStartHour, mOffWorkStartMinute,
						mOffWorkEndHour, mOffWorkEndMinute);

		// Saves the week strings that setOnWeekChecked and setOffWeekChecked built just before
		// this call.
		RealtimeWeekConfig.getInstance().saveOnWeek(mOnWeek);
		logger.debug("上班周："+mOnWeek);
		RealtimeWeekConfig.getInstance().saveOffWeek(mOffWeek);
		logger.debug("下班周："+mOffWeek);
	}

	/**
	 * 获取sharedpreferences 页面信息
	 */
	public void showSetResult() {
		// Copies every saved setting into the controls. It runs from the subscription callback
		// after the listeners are attached, so changing the pickers here can reach onTimeChanged.
		int numStr = RealtimeBusDisstaionConfig.getInstance().getConfig();
		mNumText.setText(String.valueOf(numStr));

		boolean sms_tip = RealtimeBusSmsTipConfig.getInstance().getConfig();
		mMessage.setChecked(sms_tip);

		boolean timer = RealTimeBusTimerSettedConfig.getInstance().getConfig();
		mTiming.setChecked(timer);
		// Row enablement follows the saved timer flag; onOrder may override it to disabled
		// afterwards.
		showEnabled(timer);
		WorkTimeBean toWork = RealtimeBusUpDownTimeConfig.getInstance().getGoWorkTime();
		WorkTimeBean offWork = RealtimeBusUpDownTimeConfig.getInstance().getOffWorkTime();
		// 上班上班时间设置
		mToWorkStartTime.setCurrentHour(toWork.getStartHour());
		mToWorkStartTime.setCurrentMinute(toWork.getStartMinute());

		mToWorkEndTime.setCurrentHour(toWork.getEndHour());
		mToWorkEndTime.setCurrentMinute(toWork.getEndMinute());

		// 下班上班时间设置

		mOffWorkStartTime.setCurrentHour(offWork.getStartHour());
		mOffWorkStartTime.setCurrentMinute(offWork.getStartMinute());
		

		mOffWorkEndTime.setCurrentHour(offWork.getEndHour());
		mOffWorkEndTime.setCurrentMinute(offWork.getEndMinute());

		WeekBean onWeek = RealtimeWeekConfig.getInstance().getOnWeekStr();
		WeekBean offWeek = RealtimeWeekConfig.getInstance().getOffWeekStr();
		// Each WeekBean exposes one boolean per day. The same Monday-to-Sunday accessors fill both
		// arrays, from the morning bean and the evening bean.
		mOnWorkCheckBox[0].setChecked(onWeek.ismOnWeekmon());
		mOnWorkCheckBox[1].setChecked(onWeek.ismOnWeektue());
		mOnWorkCheckBox[2].setChecked(onWeek.ismOnWeekwed());
		mOnWorkCheckBox[3].setChecked(onWeek.ismOnWeekthur());
		mOnWorkCheckBox[4].setChecked(onWeek.ismOnWeekfri());
		mOnWorkCheckBox[5].setChecked(onWeek.ismOnWeeksat());
		mOnWorkCheckBox[6].setChecked(onWeek.ismOnWeeksun());

		mOffWorkCheckBox[0].setChecked(offWeek.ismOnWeekmon());
		mOffWorkCheckBox[1].setChecked(offWeek.ismOnWeektue());
		mOffWorkCheckBox[2].setChecked(offWeek.ismOnWeekwed());
		mOffWorkCheckBox[3].setChecked(offWeek.ismOnWeekthur());
		mOffWorkCheckBox[4].setChecked(offWeek.ismOnWeekfri());
		mOffWorkCheckBox[5].setChecked(offWeek.ismOnWeeksat());
		mOffWorkCheckBox[6].setChecked(offWeek.ismOnWeeksun());
	}

	/**
	 * 当提醒时间段设置错误时
	 */
	public boolean isDateBefore(){
		// Returns true only when both periods run forward: start hour at most end hour, and when
		// the hours match, start minute strictly below end minute. For example, 08:30–09:00
		// passes, but 09:00–08:30 or 18:00–18:00 fails.
		boolean isName = false;
		int dateOnStartHour = mOnWorkStartHour;
		int dateOnEndHour = mOnWorkEndHour;
		int dateOffStartHour = mOffWorkStartHour;
		int dateOffEndHour = mOffWorkEndHour;
		// Hours are compared first. A start hour after its end hour fails directly, with no minute
		// check.
		if (dateOnStartHour<=dateOnEndHour && dateOffStartHour <=dateOffEndHour){ //如果开始时间小于等于结束时间
			isName = true;
			if (mOnWorkStartHour==mOnWorkEndHour){   //如果上班的开始小时和结束小时相同，则比较分钟
				//如果上班开始的分钟不小于结束的分钟，那么为false
				if (mOnWorkStartMinute>=mOnWorkEndMinute){   
					isName = false;
				}
			}
			if(mOffWorkStartHour==mOffWorkEndHour ){
				//则是下班时间，那么比较小时相同的比较分钟
				if (mOffWorkStartMinute>=mOffWorkEndMinute){
					isName = false;
				}
			}
		}
		return isName;
	}
	/**
	 * 打开实时公交接口
	 */
	public void openRuntimeBusOrder(int clickId) {
		// Each branch forces a login, then checks the subscription with mOrderManager. If it is
		// missing, a subscription is requested. On success the flag is set and the branch applies
		// the effect the clicked control was after.
		switch (clickId) {
		case R.id.showsetstation:
			CMLoginManager.instance().forceLogin(new LoginListener(){

				@Override
				public void onLoginSuccess() {
					// If the subscription already exists, the flag is set with no request.
					if(!mOrderManager.isRuntimeBusOrder()){
						mOrderManager.openRuntimeBusOrder(new OrderSync.Notifier(){

							@Override
							public void onFinished(ResultCode resultCode) {
								// A non-ok result shows its message and leaves the flag false, so
								// the next gated click tries again.
								if (ResultCode.ok.equals(resultCode)) {
									mIsRuntimeBusOrder.set(true);
								} else {
									Toast.makeText(getActivity(), resultCode.getMsg(),
											Toast.LENGTH_SHORT).show();
								}
							}

							// IO errors, cancellation and unsubscribe notices do nothing, so the
							// flag stays false with no message.
							@Override
							public void onIOException(IOException e) {
								
							}

							@Override
							public void onCanceled() {
								
							}

							@Override
							public void onUnsubscribe(String resultCode) {
								
							}

						});
					}else{
						mIsRuntimeBusOrder.set(true);
					}
					
				}

				// A failed login does nothing; the flag stays false and the triggering control
				// stays as onClick left it.
				@Override
				public void onLoginFailed(LogInStatus error) {
					
				}
				
			});
			break;

		case R.id.sbtwo:
			CMLoginManager.instance().forceLogin(new LoginListener(){

				@Override
				public void onLoginSuccess() {
					if(!mOrderManager.isRuntimeBusOrder()){
						mOrderManager.openRuntimeBusOrder(new OrderSync.Notifier(){

							@Override
							public void onFinished(ResultCode resultCode) {
								if (ResultCode.ok.equals(resultCode)) {
									mIsRuntimeBusOrder.set(true);
									// The timer box is checked and the period rows are enabled, as
									// if the original tap had gone through.
									mTiming.setChecked(true);
									showEnabled(true);
								} else {
									Toast.makeText(getActivity(), resultCode.getMsg(),
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onIOException(IOException e) {
								
							}

							@Override
							public void onCanceled() {
								
							}

							@Override
							public void onUnsubscribe(String resultCode) {
								
							}
						});
					}else{
						mIsRuntimeBusOrder.set(true);
						mTiming.setChecked(true);
						showEnabled(true);
					}
					
				}

				@Override
				public void onLoginFailed(LogInStatus error) {
					
				}
				
			});

			break;

		case R.id.alertadd:
			CMLoginManager.instance().forceLogin(new LoginListener(){

				@Override
				public void onLoginSuccess() {
					if(!mOrderManager.isRuntimeBusOrder()){
						mOrderManager.openRuntimeBusOrder(new OrderSync.Notifier(){

							@Override
							public void onFinished(ResultCode resultCode) {
								if (ResultCode.ok.equals(resultCode)) {
									mIsRuntimeBusOrder.set(true);
									// The count is set to 2 directly. The minus and plus
									// backgrounds are not updated here.
									mNumText.setText("2");
								} else {
									Toast.makeText(getActivity(), resultCode.getMsg(),
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onIOException(IOException e) {
								
							}

							@Override
							public void onCanceled() {
								
							}

							@Override
							public void onUnsubscribe(String resultCode) {
								
							}
						});
					}else{
						mIsRuntimeBusOrder.set(true);
						mNumText.setText("2");
					}
					
				}

				@Override
				public void onLoginFailed(LogInStatus error) {
					
				}
				
			});
			break;

		case R.id.sbthree:
			CMLoginManager.instance().forceLogin(new LoginListener(){

				@Override
				public void onLoginSuccess() {
					if(!mOrderManager.isRuntimeBusOrder()){
						mOrderManager.openRuntimeBusOrder(new OrderSync.Notifier(){

							@Override
							public void onFinished(ResultCode resultCode) {
								if (ResultCode.ok.equals(resultCode)) {
									mIsRuntimeBusOrder.set(true);
									// Only the SMS box is checked; no other control changes.
									mMessage.setChecked(true);
								} else {
									Toast.makeText(getActivity(), resultCode.getMsg(),
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onIOException(IOException e) {
								
							}

							@Override
							public void onCanceled() {
								
							}

							@Override
							public void onUnsubscribe(String resultCode) {
								
							}
						});
					}else{
						mIsRuntimeBusOrder.set(true);
						mMessage.setChecked(true);
					}
					
				}

				@Override
				public void onLoginFailed(LogInStatus error) {
					
				}
				
			});

			break;
		}
	}

	@Override
	public int getLayoutResource() {
		return R.layout.alertsetting;
	}
}
