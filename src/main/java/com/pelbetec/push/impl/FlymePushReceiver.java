/*
 * Receives callbacks from the Meizu push SDK by extending MzPushMessageReceiver; most of them only
 * log under the tag "LY", while three turn SDK data into a PushMessage and hand it to
 * PushBroadcastUtil. A registration status sends the push id and ROM type with code 13401, an
 * arrived notification sends its title, content and parsed extras with 13398, and a clicked
 * notification sends only the parsed extras with 13399. Every broadcast goes through the static
 * PushAgent.appContext, not the Context the SDK passes to the callback.
 */
package com.pelbetec.push.impl;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelbetec.push.broadcast.PushBroadcastUtil;
import com.pelbetec.push.broadcast.PushMessage;
import com.pelbetec.push.target.PushAgent;
import com.pelbetec.push.util.Rom;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FlymePushReceiver extends MzPushMessageReceiver {

    @Override
    @Deprecated
    public void onRegister(Context context, String pushId) {
        Log.e("LY", "onRegister pushID " + pushId);
    }

    @Override
    public void onMessage(Context context, String message) {
        Log.e("LY", "onMessage " + message);
    }

    /**
     * 检测到flyme3设备
     */
    @Override
    public void onMessage(Context context, Intent intent) {
        Log.e("LY", "flyme3 onMessage :" + intent.getExtras().toString());
    }

    @Override
    public void onMessage(Context context, String message, String platformExtra) {
        Log.e("LY", "onMessage " + message + " platformExtra " + platformExtra);
    }

    @Override
    @Deprecated
    public void onUnRegister(Context context, boolean success) {
        Log.e("LY", "onUnRegister " + success);
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        Log.e("LY", "MzRegisterStatus " + registerStatus.getPushId() + " " + context.getPackageName());

        // Registration result is forwarded with the same code 13401 that the other receivers here
        // use when they forward a token or registration id.
        PushMessage pushMessage = new PushMessage();
        pushMessage.setRomType(Rom.getRomType());
        pushMessage.setRegId(registerStatus.getPushId());
        PushBroadcastUtil.sendBroadcast(PushAgent.appContext, pushMessage, 13401);
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        Log.e("LY", "onUnRegisterStatus " + unRegisterStatus + " " + context.getPackageName());
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        Log.e("LY", "onSubTagsStatus " + subTagsStatus + " " + context.getPackageName());
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        Log.e("LY", "onSubAliasStatus " + subAliasStatus + " " + context.getPackageName());
    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        Log.e("LY", "current clickpacakge " + pushNotificationBuilder.getClickPackageName());
    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
        Log.e("LY", "onNotificationArrived title " + mzPushMessage.getTitle() + "content " +
                mzPushMessage.getContent() + " selfDefineContentString " + mzPushMessage.getSelfDefineContentString());

        // Starts as an empty map so that a missing or non-JSON custom payload still sends a
        // broadcast, just with no extras; catching Exception rather than JSONException also covers
        // a null payload string.
        Map<String, String> extras = new HashMap<>();
        try {
            // For a custom payload of {"a":1,"b":"x"}, toMap yields a="1" and b="x", so the app
            // always receives string values.
            extras = toMap(new JSONObject(mzPushMessage.getSelfDefineContentString()));
        } catch (Exception ignore) {

        }

        PushMessage pushMessage = new PushMessage();
        pushMessage.setTitle(mzPushMessage.getTitle());
        pushMessage.setBody(mzPushMessage.getContent());
        pushMessage.setExtra(extras);
        PushBroadcastUtil.sendBroadcast(PushAgent.appContext, pushMessage, 13398);
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        Log.e("LY", "onNotificationClicked title " + mzPushMessage.getTitle() + "content " +
                mzPushMessage.getContent() + " selfDefineContentString " + mzPushMessage.getSelfDefineContentString());

        Map<String, String> extras = new HashMap<>();
        try {
            extras = toMap(new JSONObject(mzPushMessage.getSelfDefineContentString()));
        } catch (Exception ignore) {

        }

        // Unlike the arrival broadcast, the click broadcast sets no title or body; it carries only
        // the extras parsed from the custom payload.
        PushMessage pushMessage = new PushMessage();
        pushMessage.setExtra(extras);
        PushBroadcastUtil.sendBroadcast(PushAgent.appContext, pushMessage, 13399);
    }

    @Override
    public void onNotificationDeleted(Context context, MzPushMessage mzPushMessage) {
        Log.e("LY", "MzNotificationDeleted title " + mzPushMessage.getTitle() + "content "
                + mzPushMessage.getContent() +
                " selfDefineContentString " + mzPushMessage.getSelfDefineContentString() + " notifyId " +
                mzPushMessage.getNotifyId());
    }

    @Override
    public void onNotifyMessageArrived(Context context, String message) {
        Log.e("LY", "onNotifyMessageArrived messsage " + message);
    }

    /**
     * Push switch status is received but neither logged nor forwarded.
     */
    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    /**
     * 将JsonObject转换成Map
     *
     * @param jsonObject JsonObject
     * @return Map
     * @throws JSONException
     */
    private Map<String, String> toMap(JSONObject jsonObject) throws JSONException {
        // A JSONObject cannot hold duplicate keys, so each key is put once and no entry overwrites
        // another.
        Map<String, String> result = new HashMap<>();
        Iterator iterator = jsonObject.keys();
        String key;
        String value;
        while (iterator.hasNext()) {
            key = (String) iterator.next();
            // optString turns every value into text, so numbers and booleans arrive as their
            // string form and a nested object or array arrives as its JSON text.
            value = jsonObject.optString(key);
            result.put(key, value);

        }
        return result;
    }

}
