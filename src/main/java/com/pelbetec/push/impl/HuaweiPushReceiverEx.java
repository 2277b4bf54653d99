/*
 * Handles Huawei PushReceiver events. For a notification open or button click it first cancels the
 * shown notification by its id. For any event whose extras hold "pushMsg", it parses that text as
 * a JSON array of objects, flattens them into one string map and broadcasts the map with code
 * 13399. Only after that does it pass the event to the superclass.
 */
package com.pelbetec.push.impl;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pelbetec.push.broadcast.PushBroadcastUtil;
import com.pelbetec.push.broadcast.PushMessage;
import com.pelbetec.push.target.PushAgent;
import com.huawei.hms.support.api.push.PushReceiver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiPushReceiverEx extends PushReceiver {
    private static final String ACTION_UPDATEUI = "action.updateUI";
    // 华为push

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        // An id of 0 means no notification id was supplied, because getInt falls back to 0, so
        // nothing is cancelled in that case.
        int notifyId = 0;

        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
        }
        // "pushMsg" is read for every event type, not only for clicks, so any event that carries
        // it can cause a broadcast.
        String content = extras.getString("pushMsg");
        Log.e("log", "Received event,notifyId:" + notifyId + " msg:" + content);
        if (null != content) {
            // Null marks that no object has been parsed yet; an empty array leaves it null and no
            // broadcast is sent.
            Map<String, String> extraMap = null;
            try {
                JSONArray extraJson = new JSONArray(content);
                for (int i = 0; i < extraJson.length(); i++) {
                    JSONObject jo = extraJson.getJSONObject(i);
                    if (extraMap != null) {
                        Map<String, String> subMap = toMap(jo);
                        // Earlier keys win on a clash: for [{"k":"1"},{"k":"2","m":"3"}] the first
                        // pass gives k=1, and merging copies k=1 over the second map, giving k=1
                        // and m=3.
                        extraMap = mergeMaps(subMap, extraMap);
                    } else {
                        extraMap = toMap(jo);
                    }
                }
            } catch (Exception ignore) {

            }

            if (extraMap != null) {
                Log.e("LY","HMS onEvent: ------ : "+ extraMap.toString());
                PushMessage pushMessage = new PushMessage();
                pushMessage.setExtra(extraMap);
                PushBroadcastUtil.sendBroadcast(PushAgent.appContext,pushMessage,13399);
            }
        }
        super.onEvent(context, event, extras);
    }

    private Map<String, String> toMap(JSONObject jsonObject) throws JSONException {
        Map<String, String> result = new HashMap<>();
        Iterator iterator = jsonObject.keys();
        String key;
        String value;
        while (iterator.hasNext()) {
            key = (String) iterator.next();
            value = jsonObject.optString(key);
            result.put(key, value);

        }
        return result;
    }

    /**
     * Copies every entry of the second map into the first, overwriting keys already there, and
     * then returns the first map, which it mutates.
     */
    private Map<String, String> mergeMaps(Map<String, String> target, Map<String, String> destinate) {

        for (String key : destinate.keySet()) {
            target.put(key, destinate.get(key));
        }
        return target;
    }

}
