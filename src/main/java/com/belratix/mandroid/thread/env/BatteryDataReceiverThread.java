/*
 * Samples the device battery level by repeatedly registering and unregistering a receiver for
 * battery-change broadcasts, and keeps the latest percentage in a static map that getDataByKey
 * reads. run drives the cycle: it loops forever, registering the shared static receiver, waiting
 * 30 seconds, unregistering it, then waiting 60 seconds. The receiver writes to the map from the
 * broadcast callback while other threads read it, so the map is a concurrent one. The Context
 * given to getInstance must be non-null, because register and unregister do nothing when it is
 * null.
 */
package com.belratix.mandroid.thread.env;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belratix.mandroid.tools.TLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 定期注册电池广播，采集当前电量
 */
public class BatteryDataReceiverThread implements Runnable {

    /**
     * Holds only the KEY_BATTERY entry. That entry is absent until the first battery broadcast
     * arrives, so getDataByKey returns null before then.
     */
    private static Map<String, String> bunders = new ConcurrentHashMap<String, String>();
    private static BatteryDataReceiverThread instance = null;
    public static final String KEY_BATTERY = "battery";
    private Context ctx = null;

    private static BroadcastReceiver mBatteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                    int scale = intent.getIntExtra("scale", 100);
                    int level = intent.getIntExtra("level", 0);
                    // The division is integer arithmetic, so the percentage is truncated before it
                    // becomes a float: level 57 with scale 200 gives 5700 / 200 = 28, stored as
                    // "28.0".
                    float floatLevel = level * 100 / scale;
                    bunders.put(BatteryDataReceiverThread.KEY_BATTERY,
                            String.valueOf(floatLevel));
                }
            } catch (Exception e) {
                TLog.logException(e);
            }
        }
    };
    private boolean isRunning = false;

    public static BatteryDataReceiverThread getInstance(Context ctx) {
        if (instance == null) {
            instance = new BatteryDataReceiverThread(ctx);
        }
        return instance;
    }

    private BatteryDataReceiverThread(Context ctx) {
        this.ctx = ctx;
    }

    public static String getDataByKey(String key) {
        if (bunders.containsKey(key)) {
            return bunders.get(key);
        } else {
            return null;
        }
    }

    public synchronized void registerBatteryReceiver() {
        if (ctx == null) {
            TLog.log("registerBatteryReceiver nothing by null");
            return;
        }
        try {
            // Battery-change broadcasts are sticky, so registering delivers the current level to
            // the receiver at once instead of waiting for the next change.
            ctx.registerReceiver(mBatteryInfoReceiver, new IntentFilter(
                    Intent.ACTION_BATTERY_CHANGED));
            TLog.log("registerBatteryReceiver success");
        } catch (Exception e) {
            TLog.logException(e);
            TLog.log("registerBatteryReceiver fail");
        }
    }

    public synchronized void unRegisterBatteryReceiver() {
        if (ctx == null) {
            TLog.log("unRegisterBatteryReceiver nothing");
            return;
        }
        try {
            ctx.unregisterReceiver(mBatteryInfoReceiver);
            TLog.log("unRegisterBatteryReceiver success");
        } catch (Exception e) {
            TLog.logException(e);
            TLog.log("unRegisterBatteryReceiver fail");
        }
    }

    @Override
    public void run() {
        // A second call of run on the same instance returns at once instead of starting another
        // loop.
        if (isRunning) {
            return;
        }
        isRunning = true;
        int i = 1;
        while (true) {
            try {
                TLog.log(i + " times to " + "register");
                this.registerBatteryReceiver();
                Thread.sleep(30 * 1000);
            } catch (Exception e) {
                TLog.logException(e);
            } finally {
                // This runs whether or not registration or the first sleep failed, so each cycle
                // ends unregistered; one full cycle takes about 90 seconds.
                try {
                    TLog.log(i + " times to " + "unregister");
                    this.unRegisterBatteryReceiver();
                    Thread.sleep(60 * 1000);
                } catch (Exception e) {
                    TLog.logException(e);
                }
            }
            i++;
        }
    }

}
