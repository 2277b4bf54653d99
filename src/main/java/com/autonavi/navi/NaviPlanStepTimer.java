/*
 * Drives two rotating status lines for a navigation screen: one alternates the remaining-distance
 * and remaining-time texts, the other alternates the current road name and the current speed, each
 * queued as a 3000 ms step. startPlanStep creates two Plan objects seeded with an init step, plus
 * a java.util.Timer that posts a call to both plans' run() onto the UI thread every 10 ms. The
 * shared mStepListener reacts to step events, builds the text and hands it to
 * NaviPlanStepTimerListener. setPlanStepChanged stores fresh route values and raises refresh flags
 * so the line now on screen is redrawn on the next onTimer rather than at the next rotation. After
 * clearPlanStep, startPlanStep can start both cycles again.
 */
package com.autonavi.navi;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;

import com.autonavi.framecommon.utils.Plan;
import com.autonavi.framecommon.utils.ToolKit;
import com.autonavi.navi.tools.NaviUtilTools;

import java.util.Timer;
import java.util.TimerTask;

public class NaviPlanStepTimer {
	
	/**
	 * Receives every built text; when it is null the texts are built but not delivered.
	 */
	private NaviPlanStepTimerListener mListener = null;
	private Timer mPlanTimer = null;
	private Plan mDisOrTimePlan = null;
	private Plan mNameOrSpeedPlan = null;
	
	private Activity mActivity = null;
	/**
	 * Latest values from setPlanStepChanged, read by the text builders; they stay at 0 and empty
	 * strings until the first update.
	 */
	private int mRouteRemainTime = 0;
	private int mRouteRemainDis = 0;
	private String mCurRoadName = "";
	private String mCurSpeed = "";
	/**
	 * Set by setPlanStepChanged and cleared once onTimer has redrawn the matching line; each flag
	 * has its own lock, so the two lines refresh independently.
	 */
	private boolean mDisOrTimeNeedRefresh = false;
	private boolean mNameOrSpeedNeedRefresh = false;
	private Object mDisOrTimeLock = new Object();
	private Object mNameOrSpeedLock = new Object();
	
	/**
	 * Step length passed to Plan.Step for every rotating display step.
	 */
	private static final int STEP_TIME_LEN = 3000;
	/**
	 * 规划执行步骤
	 */
	private Plan.OnStepEventListener mStepListener = new Plan.OnStepEventListener() {
		
		@Override
		public void onTimer(Plan.Step step) {
			synchronized (mDisOrTimeLock) {
				if (mDisOrTimeNeedRefresh) {
					// While a "time" step is pending, the distance text is on screen because it
					// was drawn just before that step was queued, so a refresh redraws distance;
					// likewise a pending "dis" means time is showing. Any other step name leaves
					// the flag set.
					if (step.getName().equals("time")) {
						setTheEndDis();
						mDisOrTimeNeedRefresh = false;
					} else if (step.getName().equals("dis")) {
						setTheEndTime();
						mDisOrTimeNeedRefresh = false;
					}
				}
			}

			synchronized (mNameOrSpeedLock) {
				if (mNameOrSpeedNeedRefresh) {
					// A pending "speed" step means the road name is showing, and a pending "name"
					// means the speed is showing, so the visible line is the one redrawn.
					if (step.getName().equals("speed")) {
						setCurRoadName();
						mNameOrSpeedNeedRefresh = false;
					} else if (step.getName().equals("name")) {
						setCurSpeed();
						mNameOrSpeedNeedRefresh = false;
					}
				}
			}
		}
		
		@Override
		public void onPrepare(Plan.Step step) {
			
		}
		
		@Override
		public void onProcess(Plan.Step step) {
			
		}

		@Override
		public void onFinish(Plan.Step step) {
			// Each finished step draws the next text and queues the step that keeps it visible:
			// initDisOrTime ends, distance is drawn and "time" is queued; when "time" ends, time
			// is drawn and "dis" is queued; when "dis" ends, distance is drawn again.
			if (step.getName().equals("initDisOrTime")) {
				setTheEndDis();
				mDisOrTimePlan.add(new Plan.Step("time", STEP_TIME_LEN));
				
			} else if (step.getName().equals("dis")) {
				setTheEndDis();
				mDisOrTimePlan.add(new Plan.Step("time", STEP_TIME_LEN));
				
			} else if (step.getName().equals("time")) {
				setTheEndTime();
				mDisOrTimePlan.add(new Plan.Step("dis", STEP_TIME_LEN));
	
			} else if (step.getName().equals("initNameOrSpeed")) {
				setCurRoadName();
				mNameOrSpeedPlan.add(new Plan.Step("speed", STEP_TIME_LEN));
				
			} else if (step.getName().equals("speed")) {
				setCurSpeed();
				mNameOrSpeedPlan.add(new Plan.Step("name", STEP_TIME_LEN));
				
			} else if (step.getName().equals("name")) {
				setCurRoadName();
				mNameOrSpeedPlan.add(new Plan.Step("speed", STEP_TIME_LEN));
	
			}
		}
	};
	
	public NaviPlanStepTimer(Activity activity, NaviPlanStepTimerListener listener) {
		mActivity = activity;	
		mListener = listener;
	}
	
	/**
	 * Plans and timer are created only when null, so after clearPlanStep a new call restarts both
	 * cycles from their init steps.
	 */
	public void startPlanStep() {
		if (mDisOrTimePlan == null) {
			mDisOrTimePlan = new Plan(mStepListener);
			mDisOrTimePlan.add(new Plan.Step("initDisOrTime", 0));
		}
		if (mNameOrSpeedPlan == null) {
			mNameOrSpeedPlan = new Plan(mStepListener);
			mNameOrSpeedPlan.add(new Plan.Step("initNameOrSpeed", 0));
		}
		
		if (mPlanTimer == null) {
			mPlanTimer = new Timer();
		}
		// 定时
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				
				// The step listener builds spans and calls the listener, so the plan work is
				// posted to the UI thread rather than run on the timer thread.
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mDisOrTimePlan != null) {
							mDisOrTimePlan.run();
						}
						if (mNameOrSpeedPlan != null) {
							mNameOrSpeedPlan.run();
						}
					}

				});
			}

		};
		// Starts with no delay and a 10 ms period, so the plans are polled far more often than
		// their 3000 ms steps.
		mPlanTimer.schedule(task, 0, 10);
	}
	
	/**
	 * Only stores the values; they are shown when a step event next fires.
	 */
	public void setPlanStepChanged(int routeRemainTime, int routeRemainDis, 
			String curRoadName, String curSpeed) {
		mRouteRemainTime = routeRemainTime;
		mRouteRemainDis = routeRemainDis;
		mCurRoadName = curRoadName;
		mCurSpeed = curSpeed;
		synchronized (mDisOrTimeLock) {
			mDisOrTimeNeedRefresh = true;
		}
		synchronized (mNameOrSpeedLock) {
			mNameOrSpeedNeedRefresh = true;
		}
	}
	
	/**
	 * Plans are interrupted and emptied before being dropped, and the timer is cancelled and
	 * purged; the null checks in the posted Runnable then skip any run already queued on the UI
	 * thread.
	 */
	public void clearPlanStep() {
		if (mDisOrTimePlan != null) {
			mDisOrTimePlan.interrupt();
			mDisOrTimePlan.clear();
			mDisOrTimePlan = null;
		}
		
		if (mNameOrSpeedPlan != null) {
			mNameOrSpeedPlan.interrupt();
			mNameOrSpeedPlan.clear();
			mNameOrSpeedPlan = null;
		}
		
		if (mPlanTimer != null) {
			mPlanTimer.cancel();
			mPlanTimer.purge();
			mPlanTimer = null;
		}
	}
	
	/**
	 * Example: if getRestDistance returns a four-character string such as "12.5", the text
	 * "距终点12.5公里" gets spans [0,3) at 15dp, [3,7) at 20dp and [7,9) at 15dp, so the number stands
	 * out between smaller labels.
	 */
	private void setTheEndDis() {
		String restDistance = NaviUtilTools.getRestDistance(mRouteRemainDis);
		ToolKit toolKit = new ToolKit(mActivity);
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		String tmp = "距终点";
		int lastLen = tmp.length();
		ssb.append(tmp);
		ssb.setSpan(new AbsoluteSizeSpan(toolKit.dip2px(15)), 0, lastLen, 33 /*Spannable.SPAN_EXCLUSIVE_EXCLUSIVE*/);
		tmp = restDistance;
		int spanlen = tmp.length();
		ssb.append(tmp);
		ssb.setSpan(new AbsoluteSizeSpan(toolKit.dip2px(20)), lastLen, spanlen + lastLen, 33/*Spannable.SPAN_EXCLUSIVE_EXCLUSIVE*/);
		lastLen += spanlen;//更新位置
		tmp = "公里";
		spanlen = tmp.length();
		ssb.append(tmp);
		ssb.setSpan(new AbsoluteSizeSpan(toolKit.dip2px(15)), lastLen, spanlen + lastLen, 33/*Spannable.SPAN_EXCLUSIVE_EXCLUSIVE*/);

		if (mListener != null) {
			mListener.setRouteRemainDis(ssb);
		}
	}
	
	/**
	 * Only the prefix gets a 15dp span; the text from getRestTime is appended with no size span
	 * added here.
	 */
	private void setTheEndTime() {
		ToolKit toolKit = new ToolKit(mActivity);
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		String tmp = "距终点";
		int lastLen = tmp.length();
		ssb.append(tmp);
		ssb.setSpan(new AbsoluteSizeSpan(toolKit.dip2px(15)), 0, lastLen, 33 /*Spannable.SPAN_EXCLUSIVE_EXCLUSIVE*/);
		ssb.append(NaviUtilTools.getRestTime(mActivity, mRouteRemainTime));

		if (mListener != null) {
			mListener.setRouteRemainTime(ssb);
		}
	}
	
	/**
	 * A null road name falls back to "未知道路"; this line is plain text with no size spans.
	 */
	private void setCurRoadName() {
		if (mListener != null) {
			mListener.setCurrentRoadName("当前: " + ((mCurRoadName != null) ? mCurRoadName : "未知道路"));
		}
	}
	
	/**
	 * Speed at 20dp followed by the unit "公里/小时" at 15dp; for example, "60" gives spans [0,2) and
	 * [2,7).
	 */
	private void setCurSpeed() {
		ToolKit toolKit = new ToolKit(mActivity);
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		String tmp = mCurSpeed;
		int lastLen = tmp.length();
		ssb.append(tmp);
		ssb.setSpan(new AbsoluteSizeSpan(toolKit.dip2px(20)), 0, lastLen, 33 /*Spannable.SPAN_EXCLUSIVE_EXCLUSIVE*/);
		
		tmp = "公里/小时";
		ssb.append(tmp);
		ssb.setSpan(new AbsoluteSizeSpan(toolKit.dip2px(15)), lastLen, 
					tmp.length() + lastLen, 33/*Spannable.SPAN_EXCLUSIVE_EXCLUSIVE*/);
		if (mListener != null) {
			mListener.setCurrentSpeed(ssb);
		}
	}
	
	/**
	 * Receives the built texts from the step listener; setCurrentRoadName takes plain text and the
	 * other methods take sized spans.
	 */
	public interface NaviPlanStepTimerListener {
		void setRouteRemainTime(SpannableStringBuilder ssb);
		void setRouteRemainDis(SpannableStringBuilder ssb);
		void setCurrentRoadName(CharSequence curRoadName);
		void setCurrentSpeed(SpannableStringBuilder ssb);
	}
}
