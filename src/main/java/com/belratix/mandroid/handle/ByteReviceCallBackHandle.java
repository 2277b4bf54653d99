/*
 * Handler callback that takes a phone environment snapshot from a message, records its download
 * and upload traffic as the BYTE_DOWN and BYTE_UP params of the pending status behavior for byte
 * collection, and then finishes that behavior so it is queued for sending.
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

public class ByteReviceCallBackHandle implements Handler.Callback {

    private Context context;

    public ByteReviceCallBackHandle(Context context) {
        this.context = context;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Object obj = msg.obj;
        if (obj == null) {
            // A null payload is consumed as handled without touching any behavior.
            return true;
        }

        try {
            PhoneEnvCollector env = (PhoneEnvCollector) obj;
            Map<String, String> params = new ConcurrentHashMap<String, String>();
            params.put("BYTE_DOWN", env.getDownloadTraffic(context));
            params.put("BYTE_UP", env.getUploadTraffic(context));

            BehaviorHandle hbase = BehaviorHandle.getInstance(context);

            // 需要把值传递给需要的事件
            Behavior behavior = hbase.getBehavior(Behavior.buildKey("CollectByteData", "ByteFlag"));
            if (behavior instanceof StatusBehavior) {
                ((StatusBehavior) behavior).setParams(params);
            }

            // Finishing runs even when the stored behavior is not a status behavior, so it is
            // still sent, just without these params.
            hbase.finishBehavior(context, "CollectByteData", "ByteFlag");
        } catch (Throwable e) {
            TLog.log("ByteReviceCallBackHandle发生异常" + e);
        }
        return true;
    }
}
