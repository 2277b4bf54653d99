package com.pelbetec.push.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

/**
 * 把各厂商回调转成应用内广播：13398 消息到达，13399 通知栏点击，13400 错误，13401 regId
 */
public class PushBroadcastUtil {
    private static final String EXTRA_MESSAGE = "PushMessage";
    private static final String[] ACTIONS = {"MSG_ARRIVED", "NOTIFICATION_CLICKED", "PUSH_ERROR", "PUSHREGID"};

    public static void registerReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction(action);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void sendBroadcast(Context context, PushMessage message, int code) {
        String action;
        switch (code) {
            case 13398:
                action = "MSG_ARRIVED";
                break;
            case 13399:
                action = "NOTIFICATION_CLICKED";
                break;
            case 13401:
                action = "PUSHREGID";
                break;
            default:
                action = "PUSH_ERROR";
                break;
        }
        Log.e("LY", "PushBroadcastUtil send " + action);
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
