/*
 * Decides what follows a finished phone call: restore or raise the map activity and start a
 * NaviProcessThread that repeats a navigation broadcast. A single shared instance holds the call
 * mode, hook and idle timestamps, receiver flag and waiting state, which callers set before
 * phoneProcessing runs. For a call made inside the app, the map returns only when idle time minus
 * hook time reaches 5 seconds. For an outside call, the newest call-log entry must match the
 * stored number, be outgoing and last over 5 seconds. callPrcessing and callProcessInterrupt later
 * wake or stop the thread.
 */
package com.autonavi.jalnovio.broadcast.phone;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.text.TextUtils;

import com.autonavi.jalnovio.config.LastCallConfig;
import com.autonavi.jalnovio.util.CallPosHelper;
import com.autonavi.minimap.MapActivity;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.jalnovio.permissionchecker.PermissionChecker;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 处理打电话时的后续动作：电话结束后启动或者激活导航
 * 
 */
public class PhoneProcess {
	/**
	 * startTask resets the mode to NONETYPE, so a later phoneProcessing does nothing until a
	 * caller sets the mode again.
	 */
	public enum OneKeyType {
		NONETYPE, OUTSIDE_PROCESS, INSIDE_PROCESS;
	}

	private static PhoneProcess mInstance = new PhoneProcess();
	private boolean mIsPhoneWaiting = false;
	private final static String LOG_TAG = PhoneProcess.class.getSimpleName();
	private final static Logger logger = LoggerFactory.getLogger(LOG_TAG);
	private final static long HOOKITME_CRITIAL = 5000;
	private final static long CHECK_PHONEHISTORY = 5000; // 检查电话记录5s
	private Context mContext;
	private final static long INVALID_TIME = 10000; // 通话记录时间早于挂机时间10s以上视为无效
	private final static int CALL_OUTGOING = 2; // 去电

	private OneKeyType mCurType = OneKeyType.NONETYPE;
	private boolean mbReceiverFlag = false;

	private long mHookTime = 0;
	private long mIdleTimeAfterHook = 0; // 保留电话挂机的时间

	private static final int OUTSIDE_LIMITE_TIME = 5; // 去电最短有效通话时长5s

	/**
	 * Holds the most recently started thread; startTask overwrites it.
	 */
	private static NaviProcessThread mThread = null;

	private PhoneProcess() {
		mHandler = new Handler(Looper.getMainLooper());
	}

	public static PhoneProcess getIntance() {
		return mInstance;
	}

	public void setOneKeyType(OneKeyType type) {
		mCurType = type;
	}

	public void setReceiverFlag(boolean flag) {
		mbReceiverFlag = flag;
	}

	public boolean isReceiverExist() {
		return mbReceiverFlag;
	}

	public OneKeyType getOneKeyType() {
		return mCurType;
	}

	private void setPhoneWaiting(boolean value) {
		mIsPhoneWaiting = value;
	}

	public boolean isPhoneWaiting() {
		return mIsPhoneWaiting;
	}

	public void setHookTime(long time) {
		mHookTime = time;
	}
	public void setIdleTimeAfterHook(long time) {
		mIdleTimeAfterHook = time;
	}

	Handler mHandler;
	/**
	 * While a task is waiting and its thread is alive, only an outside call is rechecked and
	 * raised, and no second task starts.
	 */
	public void phoneProcessing(Context context) {
		synchronized (this) {
			mContext = context;
			if (mIsPhoneWaiting && mThread != null && mThread.isAlive()) {
				if (checkPhone()) {
					bringProcessToFront();
				}
			} else {
				if (mContext != null
						&& mCurType != OneKeyType.NONETYPE) {
					if (mCurType == OneKeyType.INSIDE_PROCESS) { // 本地电话
						// Example: hook at 10000 ms and idle at 16000 ms gives 6000, which is
						// enough; idle at 13000 gives 3000, so nothing happens and the mode stays
						// set.
						if (mIdleTimeAfterHook - mHookTime >= HOOKITME_CRITIAL) { // 挂机超过5s，mapactivity回到前台，导航下去
							ActivityManager.RunningTaskInfo Info = isActivityExist();
							if (Info != null) {
								// A task whose numRunning is zero has no live activity, so the map
								// activity is launched again.
								if (Info.numRunning <= 0) { // 重新启动mapactivity
									startActivity();
								}
							} else {
								startActivity();
							}
							startTask(mContext);
						}
					} else if (checkPhone()) {
						bringProcessToFront();
						startTask(mContext);
					}
				}
			}
		}
	}

	/**
	 * Setting waiting and clearing the mode before the start sends later phoneProcessing calls
	 * into the first branch while this thread lives.
	 */
	private void startTask(Context context) {
		setPhoneWaiting(true);
		mCurType = OneKeyType.NONETYPE;
		mThread = new NaviProcessThread(context);
		mThread.setPriority(Thread.MAX_PRIORITY);
		mThread.start();
	}

	/**
	 * While still waiting, this wakes the thread to broadcast at once. Otherwise it sets the stop
	 * flag and interrupts the thread, which ends its loop.
	 */
	private void notifyCallNavi() {
		synchronized (this) {
			if (mIsPhoneWaiting && mThread != null) {
				try {
					mThread.notifyThread();
				} catch (IllegalMonitorStateException e) {
					mThread = null;
				}
			} else {
				mIsPhoneWaiting = false;
				if (mThread != null) {
					mThread.stopmySelf();
					mThread.interrupt();
				}
			}
		}
	}

	public void callPrcessing() {
		synchronized (this) {
			if (isPhoneWaiting()) {
				// This thread waits about one second on its own monitor before notifying, so the
				// caller is not blocked by the delay.
				Thread notifyThread = new Thread() {
					@Override
					public void run() {
						synchronized (this) {
							try {
								wait(1000);
							} catch (InterruptedException e) {
							}
						}
						PhoneProcess.getIntance().notifyCallNavi();
					}
				};
				notifyThread.start();
			}
		}
	}

	public void callProcessInterrupt() {
		// Clearing the flag first makes notifyCallNavi take its stop branch.
		mIsPhoneWaiting = false;
		notifyCallNavi();
	}

	/**
	 * @param context
	 * @param findNum
	 *            要在通话记录中查找的号码
	 * @return 有效去电的号码，否则为配置中的号码或空串
	 */
	private String checkLastPhoneNum(Context context, String findNum) {
		// A stored config number is returned at once and the call log is not read. Only when the
		// config is empty is the log polled, newest row first, for up to CHECK_PHONEHISTORY.
		String number = "";
		if (findNum == null) {
			logger.debug("findNum == null");
			return number;
		}
		long time = System.currentTimeMillis();
		// 在没有联系人的情况下查询config，没有的情况下触发设置
		number = LastCallConfig.getInstance().getConfig();

		if (number.equals("")) {
			if(PermissionChecker.hasDeniedPermission(context, new String[]{"android.permission.READ_CALL_LOG"})){
				logger.debug("permission denied");
				number = "";
				return number;
			}
			logger.debug("getLastPhoneNum");
			// Each pass queries the log again and reads only its newest row.
			while ((System.currentTimeMillis() - time) < CHECK_PHONEHISTORY) {
				Cursor cr = context.getContentResolver().query(
						CallLog.Calls.CONTENT_URI, null, null, null, "_id desc");
				if (cr == null)
					return number;

				if (cr.moveToFirst()) {
					int column_num = cr
							.getColumnIndexOrThrow(CallLog.Calls.NUMBER);
					int column_date = cr.getColumnIndexOrThrow(CallLog.Calls.DATE);
					int column_duration = cr
							.getColumnIndexOrThrow(CallLog.Calls.DURATION);
					int column_call_type = cr
							.getColumnIndexOrThrow(CallLog.Calls.TYPE);

					int duration = 0;
					if (cr.getString(column_duration) != null) {
						duration = Integer.parseInt(cr
								.getString(column_duration));
					}
					int call_type = 0;
					call_type = Integer.parseInt(cr
							.getString(column_call_type));

					String tmpNum = cr.getString(column_num);

					try {
						long date = Long.parseLong(cr
								.getString(column_date));
						long threshold = mHookTime;
						logger.debug(date + "," + threshold + ":" + tmpNum
								+ "(" + (threshold - date) + ")");
						
						// Example: hook at 50000 and an entry dated 39000 gives 11000, which
						// exceeds 10000, so the row is skipped and the log is queried again.
						if ((threshold - date) > INVALID_TIME
								|| tmpNum == null || !tmpNum.equals(findNum)) { // 号码不一致，立即重新查询
							continue;
						}
					} catch (NumberFormatException e) {
					} finally {
						// The cursor is closed on both the skip and accept paths, so the code
						// below uses only values already read.
						cr.close();
					}

					logger.debug("get duration:" + duration);
					if (duration == 0) { // 可能在换屏的时候，还算作正常通话
						// Example: a logged duration of zero with 8500 ms between hook and idle
						// gives 8 seconds, which passes the check below.
						duration = ((int)(mIdleTimeAfterHook - mHookTime)) / 1000;
					}
					// Duration must be strictly over 5, so a call of exactly 5 seconds is not
					// accepted.
					if (call_type == CALL_OUTGOING
							&& duration > OUTSIDE_LIMITE_TIME) { // 不能是无效通话
						return tmpNum;
					}
				} else {
					cr.close();
				}

				synchronized (this) {
					try {
						wait(50);
					} catch (InterruptedException e) {
					}
				}

			}
		}
		// Returns the config number, or an empty string when the log poll ran out of time.
		return number;
	}

	/**
	 * Returns true only for OUTSIDE_PROCESS, and only when the found number equals the one from
	 * CallPosHelper; a stored config number that differs from it gives false.
	 */
	public boolean checkPhone() {
		if (mCurType == OneKeyType.OUTSIDE_PROCESS) {
			String callnumber = CallPosHelper.getCallNumber();
			String findNum = checkLastPhoneNum(mContext, callnumber);
			if (!TextUtils.isEmpty(findNum) && findNum.equals(callnumber)) {
				return true;
			}
		}
		return false;
	}

	@SuppressLint("NewApi")
	private void bringProcessToFront() {
		int sdk = android.os.Build.VERSION.SDK_INT;
		ActivityManager.RunningTaskInfo Info = isActivityExist();
		if (Info != null) {
			try {
				// The existing task is moved to the front only if it has activities and running
				// ones; otherwise a fresh map activity starts. Any exception from the move is
				// ignored.
				if (Info.numActivities > 0 && Info.numRunning > 0) {
					ActivityManager acm = (ActivityManager) mContext
							.getSystemService(Context.ACTIVITY_SERVICE);
					acm.moveTaskToFront(Info.id, 0);
				} else {
					startActivity();
				}
			} catch (Exception e) {
			}
		} else {
			startActivity();
		}

	}

	/**
	 * Returns the first running task whose top activity belongs to this app's package, or null
	 * when there is none.
	 */
	private ActivityManager.RunningTaskInfo isActivityExist() {
		ActivityManager acm = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> infos = acm
				.getRunningTasks(Integer.MAX_VALUE);
		String packagename = mContext.getPackageName();
		if (infos != null) {
			for (ActivityManager.RunningTaskInfo info : infos) {
				if (info.topActivity.getPackageName().equals(packagename)) {
					return info;
				}
			}
		}
		return null;
	}

	private void startActivity() {
		logger.debug("getActivityStack isEmpty");
		Intent intent = new Intent();
		// NEW_TASK is needed because mContext may not be an activity; SINGLE_TOP reuses a map
		// activity that is already on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtras(new Bundle());
		intent.setClass(mContext, MapActivity.class);
		// The static closed flag is cleared before the launch.
		BaseActivity.APPLICATION_CLOSED = false;
		mContext.startActivity(intent);
	}
}
