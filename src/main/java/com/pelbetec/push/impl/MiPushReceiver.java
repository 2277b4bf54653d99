/*
 * Receives Xiaomi MiPush callbacks. Arrived and clicked notifications are forwarded with their
 * title, description and extras under codes 13398 and 13399. A register command result is
 * forwarded as the registration id with the ROM type under 13401. Each message callback also
 * records its topic, or failing that its alias, into the instance fields regId, alias and topic.
 */
package com.pelbetec.push.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pelbetec.push.broadcast.PushBroadcastUtil;
import com.pelbetec.push.broadcast.PushMessage;
import com.pelbetec.push.target.PushAgent;
import com.pelbetec.push.util.Rom;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushReceiver extends PushMessageReceiver {

    /**
     * Holds the last id taken from a successful register result; it stays null until one arrives
     * on this instance.
     */
    private String regId;

    private String alias;

    private String topic;


    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.e("LY", "onReceivePassThroughMessage is called. " + message.toString());
        // Topic takes precedence over alias; the alias is stored only when the message has no
        // topic.
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.e("LY", "onNotificationMessageClicked is called. " + message.toString());
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }

        PushMessage pushMessage = new PushMessage();
        pushMessage.setTitle(message.getTitle());
        pushMessage.setBody(message.getDescription());
        pushMessage.setExtra(message.getExtra());
        PushBroadcastUtil.sendBroadcast(PushAgent.appContext, pushMessage, 13399);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.e( "LY", "onNotificationMessageArrived is called. " + message.toString());
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }

        PushMessage pushMessage = new PushMessage();
        pushMessage.setTitle(message.getTitle());
        pushMessage.setBody(message.getDescription());
        pushMessage.setExtra(message.getExtra());
        PushBroadcastUtil.sendBroadcast(PushAgent.appContext, pushMessage, 13398);
    }


    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.e("LY", "onCommandResult is called. " + message.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.e("LY", "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Takes the first command argument, or null when the argument list is null or empty.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // A result code of 0 counts as success; any other code leaves regId at the value it
            // already holds.
            if (message.getResultCode() == 0L) {
                regId = cmdArg1;
            }
        } else {
            message.getReason();
        }

        // The broadcast is sent for every command result, whatever the command or result code, so
        // the id it carries may be null.
        PushMessage pushMessage = new PushMessage();
        pushMessage.setRegId(regId);
        pushMessage.setRomType(Rom.getRomType());
        PushBroadcastUtil.sendBroadcast(PushAgent.appContext,pushMessage,13401);

    }


}
