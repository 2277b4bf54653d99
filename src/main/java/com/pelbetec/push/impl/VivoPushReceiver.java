/*
 * Extends the vivo OpenClientPushMessageReceiver with two overloads of a, both of which forward
 * data through PushBroadcastUtil using the static PushAgent.appContext. The overload taking a
 * UPSNotificationMessage sends the map from t() as extras under code 13399. The overload taking a
 * String sends it as the registration id, together with the ROM type, under 13401.
 */
package com.pelbetec.push.impl;

import android.content.Context;
import android.util.Log;

import com.pelbetec.push.broadcast.PushBroadcastUtil;
import com.pelbetec.push.broadcast.PushMessage;
import com.pelbetec.push.target.PushAgent;
import com.pelbetec.push.util.Rom;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.Map;

public class VivoPushReceiver extends OpenClientPushMessageReceiver {
    public static final String TAG = VivoPushReceiver.class.getSimpleName();

    @Override
    public void a(Context context, UPSNotificationMessage msg) {
        // The map from t() is passed to setExtra as is and is also written out in both log lines.
        Map<String,String> customExtra = msg.t();
        String customContent = "通知点击 msgId " + msg.f() + " ;customContent=" + customExtra;
        //显示内容
        Log.e(TAG, customContent);
        Log.e(TAG, "onNotificationMessageClicked: ***** "+customExtra.toString());

        PushMessage pushMessage = new PushMessage();
        pushMessage.setExtra(customExtra);
        PushBroadcastUtil.sendBroadcast(PushAgent.appContext, pushMessage, 13399);
    }

    @Override
    public void a(Context context, String regId) {
        String responseString = "onReceiveRegId regId = " + regId;
        Log.e(TAG, responseString);

        // Uses the same code 13401 that the other receivers use when they forward a token or
        // registration id.
        PushMessage pushMessage = new PushMessage();
        pushMessage.setRegId(regId);
        pushMessage.setRomType(Rom.getRomType());
        PushBroadcastUtil.sendBroadcast(PushAgent.appContext,pushMessage,13401);
    }
    
}
