/*
 * Polls every 3 seconds whether this app's package owns the top running task, and renews the
 * session when the user comes back. A single shared instance loads the session expiry from config
 * once, and run() loops until the static stop flag is set. On entering the foreground it renews
 * the session if renewal was requested or the last recorded exit is older than the expiry. On
 * leaving it records the exit time that the next entry compares against.
 */
package com.belratix.mandroid.thread;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.belratix.mandroid.handle.ConfigHandle;
import com.belratix.mandroid.handle.SessionHandle;
import com.belratix.mandroid.tools.AndroidUtils;
import com.belratix.mandroid.tools.TLog;

import java.util.List;

public class TopAppCheckerThread implements Runnable
{
    private static TopAppCheckerThread instance;   //--单例对象
    /**
     * Static, so setShouldStop affects the shared instance; nothing here clears it when run()
     * ends, so setShouldStop(false) must come before running again.
     */
    private static volatile boolean shouldStop       = false;
    /**
     * Set from outside to force one renewal on the next return to the foreground; isTopActivity
     * clears it after use.
     */
    private static volatile boolean shouldRenewSess  = false;
    private boolean isRunning               = false;
    /**
     * Starts false, so the first poll that finds the app on top is handled as an entry.
     */
    private boolean isTopApp                = false;
    private Context context                 = null;
    private long maxSessExpireMs            = 0;

    /**
     * 构造函数，初始化需要的变量
     */
    private TopAppCheckerThread(Context ctx)
    {
        try
        {
        	/**
        	 * 加载默认的session过期时长
        	 */
            String sMaxSessExpireTime 			= ConfigHandle.getInstance(ctx).getConfig("EXP_TM");
            if (sMaxSessExpireTime != null){
            	try{
	            	this.maxSessExpireMs 		= Long.parseLong(sMaxSessExpireTime);
            	}
            	catch(Throwable ee){
            		TLog.logError("\u89e3\u6790\u8fc7\u671f\u65f6\u957f\u5931\u8d25, \u4ee5\u9ed8\u8ba4\u503c\u53d6\u4ee3", ee);
            		// Default is 1600 * 2000 = 3,200,000 ms, used both when EXP_TM is missing and
            		// when it is not a valid long.
            		this.maxSessExpireMs	= 1600 * 2000;
            	}
            }
            else{
            	this.maxSessExpireMs	= 1600 * 2000;
            }
            
            this.context                		= ctx;
        }
        catch (Throwable e)
        {
            TLog.log(e.toString());
        }
    }

    public static boolean isShouldStop()
    {
        return shouldStop;
    }
    public static void setShouldRenewSession(){
        shouldRenewSess         = true;
    }

    public static boolean setShouldStop(boolean shouldStop)
    {
        try
        {
            TopAppCheckerThread.shouldStop = shouldStop;

            return true;
        }
        catch (Throwable e)
        {
            TLog.log(e.toString());
        }

        return false;
    }

    public boolean isTopApp()
    {
        return this.isTopApp;
    }

    @Override
    public void run()
    {
        try
        {
            Looper.prepare();
            this.isRunning 		= true;
            
            while (!isShouldStop())
            {
                try
                {
                    isTopActivity();
                    Thread.sleep(3 * 1000);
                }
                catch (Throwable e)
                {
                    TLog.logError("\u68c0\u67e5\u662f\u5426\u5f53\u524d\u6d3b\u8dc3APP\u5931\u8d25", e);
                }
            }
            
            this.isRunning 		= false;
            
            // Quit is requested before loop starts, so loop returns at once instead of blocking
            // this thread.
            Looper.myLooper().quit();
            Looper.loop();
        }
        catch (Throwable e)
        {
            TLog.logError("\u68c0\u67e5\u662f\u5426\u5f53\u524d\u6d3b\u8dc3APP\u5931\u8d25", e);
        }
    }

    /**
     * 当前 Activity 处于什么状态
     */
    private boolean isTopActivity()
    {
        try{
            /**
             * 1 代表最多 1 个活跃的 APP
             */
            ActivityManager activityManager 	= (ActivityManager)this.context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most one task, the one on top; only its top activity's package is
            // compared with this app's.
            List<ActivityManager.RunningTaskInfo> activityList	= activityManager.getRunningTasks(1);

            if (activityList.size() > 0 ){
                boolean isApp 	= (this.context.getPackageName().equals(activityList.get(0).topActivity.getPackageName()) ? true : false);
                long lastPauseTime;
                if(isApp){
                    if(!isTopApp()){
                        lastPauseTime 		= AndroidUtils.getLastExitTime(context);
                        // Checked first, so a pending request renews the session no matter how
                        // long the app was away.
                        if (TopAppCheckerThread.shouldRenewSess)
                        {
                            SessionHandle.renewSession(this.context);
                            TopAppCheckerThread.shouldRenewSess     = false;
                            Log.i("SESSION RENEW", "create new sess when user re-enter app again after user exit app or use app first time.");
                        }
                        else if (lastPauseTime > 1 && System.currentTimeMillis() - lastPauseTime > this.maxSessExpireMs)
                        {
                            SessionHandle.renewSession(this.context);
                            Log.i("SESSION RENEW", "create new sess when user re-enter app again after a time range larger then setting:"+this.maxSessExpireMs+" expire value");
                        }

                        this.isTopApp 	= true;
                    }
                }
                else {
                    if(isTopApp()){
                        try {
                            long timepoint 							= System.currentTimeMillis();
                            AndroidUtils.setLastExitTime(context, timepoint);
                            // If storing the exit time throws, isTopApp stays true and the next
                            // poll tries again.
                            this.isTopApp 							= false;
                        } catch (Throwable ee) {
                            TLog.logError("", ee);
                        }
                    }
                }
            }
            return true;
        }
        catch (Throwable e)
        {
            TLog.logError("", e);
        }

        return false;
    }
    
    public boolean isRunning()
    {
    	return this.isRunning;
    }

    /**
     * 单例获取对象
     * @param ctx
     * @return
     */
    public static TopAppCheckerThread getInstance(Context ctx)
    {
        // Created on the first call only; later calls return it and ignore their context argument.
        if (instance == null){
            instance = new TopAppCheckerThread(ctx);
        }

        return instance;
    }
}
