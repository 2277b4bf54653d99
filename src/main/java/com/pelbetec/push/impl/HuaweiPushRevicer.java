/*
 * Receives Huawei push tokens, pass-through messages and connection state. Only the token is
 * forwarded, as a PushMessage with the ROM type and code 13401. Pass-through payloads are decoded
 * as UTF-8 only so they can be logged.
 */
package com.pelbetec.push.impl;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.pelbetec.push.broadcast.PushBroadcastUtil;
import com.pelbetec.push.broadcast.PushMessage;
import com.pelbetec.push.target.PushAgent;
import com.pelbetec.push.util.Rom;
import com.huawei.hms.support.api.push.PushReceiver;

public class HuaweiPushRevicer extends PushReceiver {
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        Log.e(HuaweiPushRevicer.class.getSimpleName(), "HWToken: " + token);

        PushMessage pushMessage = new PushMessage();
        pushMessage.setRegId(token);
        pushMessage.setRomType(Rom.getRomType());
        PushBroadcastUtil.sendBroadcast(PushAgent.appContext,pushMessage,13401);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        // Naming the charset "UTF-8" makes the String constructor declare a checked exception, and
        // the catch also covers a null payload.
        try {
            String content = new String(msg, "UTF-8");
            Log.e(HuaweiPushRevicer.class.getSimpleName(), "onPushMsg: ******* " + content);
        } catch (Exception e) {
            Log.e("log", "Receive push pass message, exception:" + e.getMessage());
        }
        // Returns false after logging and forwards nothing to the app.
        return false;
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        Log.e("log", "The Push connection status is:" + pushState);
    }

}
