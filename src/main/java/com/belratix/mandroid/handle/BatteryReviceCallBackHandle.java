/*
 * Handler callback that takes a phone environment snapshot from a message, stores its battery
 * drain as the BATTERY param of the pending status behavior for battery collection, and then
 * finishes that behavior so it is queued for sending.
 */
package com.belratix.mandroid.handle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belratix.mandroid.pojo.Behavior;
import com.belratix.mandroid.pojo.StatusBehavior;
import com.belratix.mandroid.thread.env.PhoneEnvCollector;
import com.belratix.mandroid.tools.TLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BatteryReviceCallBackHandle implements Handler.Callback {

    private Context context;

    public BatteryReviceCallBackHandle(Context context) {
        this.context = context;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Object obj = msg.obj;
        if (obj == null) {
            // Returning true marks the message as handled even when nothing is done.
            return true;
        }

        try {
            PhoneEnvCollector env = (PhoneEnvCollector) obj;
            Map<String, String> params = new ConcurrentHashMap<String, String>();
            // ConcurrentHashMap rejects null values, so a null reading throws here, the catch logs
            // it and the behavior is not finished.
            params.put("BATTERY", env.getBatteryDrain());

            BehaviorHandle hbase = BehaviorHandle.getInstance(context);

            // 需要把值传递给需要的事件
            Behavior behavior = hbase.getBehavior(Behavior.buildKey("CollectBatteryData", "BatteryFlag"));
            if (behavior instanceof StatusBehavior) {
                ((StatusBehavior) behavior).setParams(params);
            }

            hbase.finishBehavior(context, "CollectBatteryData", "BatteryFlag");
        } catch (Throwable e) {
            TLog.log("BatteryReviceCallBackHandle发生异常" + e);
        }
        return true;
    }
}
