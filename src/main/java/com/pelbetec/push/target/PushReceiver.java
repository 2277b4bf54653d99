/*
 * Receives the broadcasts registered by PushAgent.init, reads the PushMessage extra and logs it by
 * action. Only the registration-id action changes state, by copying the id into PushAgent.regId.
 */
package com.pelbetec.push.target;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelbetec.push.broadcast.PushMessage;

/**
 * Push 总消息
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra is read before the switch, so it is fetched for every action, including those
        // that never use it.
        PushMessage pushMessage = (PushMessage) intent.getExtras().get("PushMessage");
        switch (intent.getAction()) {
            case "PASS_THROUGH":
                Log.e("LY", "PushReceive *** 透传消息收到回调");
                break;
            case "MSG_ARRIVED":
                Log.e("LY", "PushReceive *** 消息收到回调");
                Log.e("LY", "PushReceive: " + pushMessage.getTitle());
                break;
            case "NOTIFICATION_CLICKED":
                Log.e("LY", "PushReceive *** 通知栏点击回调");
                Log.e("LY", "PushReceive: *** :" + pushMessage.getExtra());
                break;
            case "PUSHREGID":
                Log.e("LY", "PushReceive *** regID回调");
                Log.e("LY", "PushReceive *** :" + pushMessage.getRegId());
                // The Meizu switch calls in PushAgent pass this stored value along.
                PushAgent.regId = pushMessage.getRegId();
                break;
            // Any other action is logged as an error callback.
            default:
                Log.e("LY", "PushReceive *** 错误回调");
                break;
        }
    }

}
