/*
 * Singleton that handles phone-state broadcasts for one-key navigation calls. phoneProcessing uses
 * the current OneKeyType to bring the app's task forward or launch MapActivity, then calls
 * startTask to run a NaviProcessThread; mIsPhoneWaiting and the static mThread then describe that
 * running session. For OUTSIDE_PROCESS it first checks the call log for an outgoing call to the
 * number from CallPosHelper that lasted more than 5 s. callPrcessing wakes the thread after a 1 s
 * delay, and callProcessInterrupt clears the waiting flag so that notifyCallNavi stops and
 * interrupts it.
 */
package com.autonavi.cmccmap.broadcast.phone;

import android.Manifest;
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
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.jalnovio.permissionchecker.PermissionChecker;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PhoneProcess {
    private final static String LOG_TAG = PhoneProcess.class.getSimpleName();
    private final static Logger logger = LoggerFactory.getLogger(LOG_TAG);
    /**
     * Used both as the minimum hook-to-idle gap for INSIDE_PROCESS and as the call-log polling
     * window in checkLastPhoneNum.
     */
    private final static long CHECK_PHONEHISTORY = 5 * 1000; // 5s
    /**
     * Largest gap in ms, mHookTime minus the entry's DATE, for a call-log entry to count; entries
     * dated after the hook always pass.
     */
    private final static long INVALID_TIME = 10 * 1000;
    private final static long HOOKITME_CRITIAL = 5 * 1000;
    /**
     * Value of the call-log TYPE column that is treated as an outgoing call.
     */
    private final static int CALL_OUTGOING = 2;
    /**
     * A call must last longer than this many seconds to match.
     */
    private final static int OUTSIDE_LIMITE_TIME = 5;
    private static PhoneProcess mInstance = new PhoneProcess();
    /**
     * Current broadcast thread, replaced by each startTask and stopped or woken through
     * notifyCallNavi.
     */
    private static NaviProcessThread mThread;
    private boolean mIsPhoneWaiting = false;
    private OneKeyType mCurType = OneKeyType.NONETYPE;
    private boolean mbReceiverFlag = false;
    private Context mContext;
    /**
     * Both are compared as ms values: their difference gives the call time, and mHookTime is also
     * compared with the call log's DATE column.
     */
    private long mHookTime = 0;
    private long mIdleTimeAfterHook = 0;
    Handler mHandler = new Handler(Looper.getMainLooper());

    private PhoneProcess() {
    }

    public static PhoneProcess getIntance() {
        return mInstance;
    }

    public void setOneKeyType(OneKeyType onekeytype) {
        mCurType = onekeytype;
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

    private void setPhoneWaiting(boolean flag) {
        mIsPhoneWaiting = flag;
    }

    public boolean isPhoneWaiting() {
        return mIsPhoneWaiting;
    }

    public void setHookTime(long hookTime) {
        this.mHookTime = hookTime;
    }

    public void setIdleTimeAfterHook(long time) {
        this.mIdleTimeAfterHook = time;
    }

    //广播接收电话状态后处理
    public void phoneProcessing(Context ctx) {
        // The whole decision runs under the instance lock, so it cannot interleave with
        // notifyCallNavi or callPrcessing. While a session is active it only brings the app
        // forward once the call log confirms the call; otherwise it acts on mCurType.
        synchronized (this) {
            this.mContext = ctx;
            synchronized (this) {
                if (mIsPhoneWaiting && mThread != null && mThread.isAlive()) {
                    if (checkPhone()) {
                        bringProcessToFront();
                    }
                } else {
                    if (mContext != null) {
                        if (mCurType != OneKeyType.NONETYPE) {
                            if (mCurType == OneKeyType.INSIDE_PROCESS) {
                                // Needs at least 5 s between hook and idle. For example, hook 1000
                                // and idle 7000 give 6000 ≥ 5000 and go on, while a shorter gap
                                // does nothing and leaves mCurType unchanged.
                                if (mIdleTimeAfterHook - mHookTime >= CHECK_PHONEHISTORY) {
                                    ActivityManager.RunningTaskInfo RunningTaskInfo = isActivityExist();
                                    if (RunningTaskInfo != null) {
                                        // A task of this package with no running activities is
                                        // relaunched the same way as a missing task; a running
                                        // task is left as it is here.
                                        if (RunningTaskInfo.numRunning <= 0) {
                                            startActivity();
                                        }
                                    } else {
                                        startActivity();
                                    }
                                    // Runs whether or not an activity was started; mCurType is
                                    // reset unless the car-assistance flag takes the call instead.
                                    startTask(mContext);
                                }


                            } else {
                                // Only OUTSIDE_PROCESS reaches here, and it goes on only when the
                                // call log confirms the call.
                                if (checkPhone()) {
                                    bringProcessToFront();
                                    startTask(mContext);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A set MapStatic.isCarAssistance is cleared once and no session starts. Otherwise it marks
     * waiting and resets mCurType, so the next broadcast takes the active-session branch, then
     * starts a max-priority NaviProcessThread with the given context.
     */
    private void startTask(Context app) {
        if (MapStatic.isCarAssistance) {
            MapStatic.isCarAssistance = false;
        } else {
            setPhoneWaiting(true);
            mCurType = OneKeyType.NONETYPE;
            mThread = new NaviProcessThread(app);
            mThread.setPriority(Thread.MAX_PRIORITY);
            mThread.start();
        }

    }

    /**
     * While a session is active, wakes the thread for an immediate broadcast. Otherwise it clears
     * the waiting flag, then sets the thread's stop flag and interrupts it, so the thread exits
     * whether it is waiting now or about to wait.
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

    /**
     * Acts only while waiting: a helper thread waits about 1 s, then calls notifyCallNavi, so the
     * caller never blocks on the delay.
     */
    public void callPrcessing() {
        synchronized (this) {
            if (isPhoneWaiting()) {
                Thread thread = new Thread() {
                    public void run() {
                        synchronized (this) {
                            try {
                                // Waits on the helper thread's own monitor, which serves only as a
                                // 1 s delay; an interrupt just ends the delay early.
                                wait(1000);

                            } catch (InterruptedException e) {

                            }
                        }
                        PhoneProcess.getIntance().notifyCallNavi();

                    }
                };
                thread.start();
            }
        }
    }

    /**
     * Clearing the flag first makes notifyCallNavi take its stop branch and end the thread.
     */
    public void callProcessInterrupt() {
        mIsPhoneWaiting = false;
        notifyCallNavi();
    }

    /**
     * A non-empty number stored in LastCallConfig is returned at once. Otherwise, if READ_CALL_LOG
     * is not denied, it polls the newest call-log entry (highest _ID) for up to 5 s and returns
     * its number once it matches findNum in time and is an outgoing call longer than 5 s. If no
     * entry matches, or the permission is denied, the result is an empty string.
     */
    private String checkLastPhoneNum(Context context, String findNum) {
        if (findNum == null) {
            logger.debug("findNum == null");
            return "";
        }

        String phone = "";
        long startSettingTime = System.currentTimeMillis();
        phone = LastCallConfig.getInstance().getConfig();
        if (!phone.equals("")) {
            return phone;
        }
        if (PermissionChecker.hasDeniedPermission(context, new String[]{Manifest.permission.READ_CALL_LOG})) {
            logger.debug("permission denied");
            return phone;
        }
        logger.debug("getLastPhoneNum");
        // Every pass queries again, so an entry added during the window is found; the loop is
        // bounded by wall-clock time, not by a count of tries.
        while (System.currentTimeMillis() - startSettingTime < CHECK_PHONEHISTORY) {
            Cursor cursor = context.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI
                    , null
                    , null
                    , null
                    , android.provider.CallLog.Calls._ID + " desc"
            );
            // A null cursor ends the search at once with an empty result.
            if (cursor == null) {
                return phone;
            }

            if (cursor.moveToFirst()) {
                int nColumnName = cursor.getColumnIndexOrThrow(android.provider.CallLog.Calls.NUMBER);
                int nColumnDate = cursor.getColumnIndexOrThrow(android.provider.CallLog.Calls.DATE);
                int nColumnDuration = cursor.getColumnIndexOrThrow(android.provider.CallLog.Calls.DURATION);
                int nColumnType = cursor.getColumnIndexOrThrow(android.provider.CallLog.Calls.TYPE);
                int extime = 0;
                // A null DURATION leaves 0, which is later replaced by the hook-to-idle gap.
                if (cursor.getString(nColumnDuration) != null) {
                    extime = Integer.parseInt(cursor.getString(nColumnDuration));
                }
                int type = Integer.parseInt(cursor.getString(nColumnType));

                String recNum = cursor.getString(nColumnName);
                try {
                    long timeForPhone = Long.parseLong(cursor.getString(nColumnDate));
                    // Positive when the entry is older than the hook. For example, hook 100000 and
                    // DATE 95000 give 5000, inside the 10000 limit, while DATE 80000 gives 20000
                    // and is skipped.
                    long dif = mHookTime - timeForPhone;
                    logger.debug(timeForPhone + "," + mHookTime + ":" + recNum + "(" + dif + ")");
                    if (!((dif <= INVALID_TIME) && recNum != null && recNum.equals(findNum))) {
                        // 不是目标号码, 立即重新查询
                        continue;
                    }
                } catch (NumberFormatException e) {
                    // 通话时间无法解析时仍按通话时长判断
                } finally {
                    // Runs on both the continue path and the parse-failure path. If DATE does not
                    // parse, the number check is skipped and only type and duration decide.
                    cursor.close();
                }
                logger.debug("get duration:" + extime);
                if (extime == 0) {
                    // Falls back to whole seconds of hook-to-idle time. For example, hook 10000
                    // and idle 17500 give 7500 ms, which becomes 7 s and passes the >5 check.
                    extime = (int) (mIdleTimeAfterHook - mHookTime) / 1000;
                }
                // A matching entry that is incoming, or 5 s or shorter, does not end the search;
                // polling goes on until the window closes.
                if (type == CALL_OUTGOING && extime > OUTSIDE_LIMITE_TIME) {
                    return recNum;
                }
            } else {
                cursor.close();
            }
            // wait releases the instance lock during each 50 ms pause.
            synchronized (this) {
                try {
                    wait(50);
                } catch (InterruptedException e) {
                }
            }
        }
        return phone;
    }

    /**
     * Only OUTSIDE_PROCESS can return true, and only when checkLastPhoneNum returns exactly the
     * number from CallPosHelper. So a stored LastCallConfig number that differs from it gives
     * false.
     */
    public boolean checkPhone() {
        if (mCurType == OneKeyType.OUTSIDE_PROCESS) {
            String findNum = CallPosHelper.getCallNumber();
            String num = checkLastPhoneNum(mContext, findNum);
            if (!TextUtils.isEmpty(num)) {
                if (num.equals(findNum)) {
                    return true;
                }
            }
        }
        return false;
    }

    //把应用任务切到前台
    @SuppressLint("NewApi")
    private void bringProcessToFront() {
        int currentapiVersion = Build.VERSION.SDK_INT;
        ActivityManager.RunningTaskInfo RunningTaskInfo = isActivityExist();
        if (RunningTaskInfo != null) {
            try {
                // An existing task is moved to the front only if it has activities and at least
                // one of them is running; otherwise MapActivity is started. Exceptions from the
                // move are swallowed.
                if (RunningTaskInfo.numActivities > 0
                        && RunningTaskInfo.numRunning > 0) {
                    ActivityManager m = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                    m.moveTaskToFront(RunningTaskInfo.id, 0);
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
     * Returns the first task in the running-task list whose top activity belongs to this app's
     * package, or null if there is none.
     */
    private ActivityManager.RunningTaskInfo isActivityExist() {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rlist = activityManager
                .getRunningTasks(Integer.MAX_VALUE);
        String packageName = mContext.getPackageName();
        if (rlist != null) {
            for (ActivityManager.RunningTaskInfo info : rlist) {
                if (info.topActivity.getPackageName().equals(packageName)) {
                    return info;
                }
            }
        }
        return null;
    }

    private void startActivity() {
        logger.debug("getActivityStack isEmpty");
        Intent intent = new Intent();
        // NEW_TASK lets the launch come from a non-activity context; SINGLE_TOP reuses MapActivity
        // if it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle kickbackData = new Bundle();
        intent.putExtras(kickbackData);
        intent.setClass(mContext, MapActivity.class);
        BaseActivity.APPLICATION_CLOSED = false;
        mContext.startActivity(intent);
    }

    /**
     * NONETYPE means no pending trigger; phoneProcessing ignores broadcasts in that state unless a
     * session is active.
     */
    public enum OneKeyType {NONETYPE, OUTSIDE_PROCESS, INSIDE_PROCESS}
}
