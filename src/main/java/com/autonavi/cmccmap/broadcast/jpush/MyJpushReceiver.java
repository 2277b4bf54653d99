/*
 * Handles push broadcasts by logging them and linking a custom message to the notification the
 * user later opens. A custom message's JSON extra is parsed into a PushBean and stored in a static
 * map under its message id. When a notification with that id is opened, the bean is removed and
 * its type decides which relation-care screen opens. Registration, notification-received and
 * connection events are only logged or read. Any exception during handling is swallowed.
 */
package com.autonavi.cmccmap.broadcast.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.autonavi.cmccmap.net.ap.dataentry.relation_care.PushBean;
import com.autonavi.cmccmap.relation_care.CheckEmergencyRegionActivity;
import com.autonavi.cmccmap.relation_care.ReportEmergencyActivity;
import com.autonavi.cmccmap.util.GsonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJpushReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    /**
     * The map is static, so entries outlive the receiver instance that saved them, though only
     * while the process lives. Each entry stays until a notification with its id is opened.
     */
    private static Map<String, PushBean> map = new HashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // If any step fails, for example with a missing extras bundle, handling ends silently in
        // the catch below.
        try {
            Bundle bundle = intent.getExtras();
            Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
                processClickAction(context, bundle);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);

            }
        } catch (Exception e) {

        }

    }

    /**
     * 处理点击动作</br>
     *
     * @param context
     * @param bundle
     */
    private void processClickAction(Context context, Bundle bundle) {
        String msgId = bundle.getString("cn.jpush.android.MSG_ID");

        // Removing the entry after reading it means each message opens a screen at most once. An
        // unknown id yields null and nothing happens.
        PushBean pushBean = map.get(msgId);
        map.remove(msgId);
        if (pushBean != null) {
            // "rc_warn_record" opens the region check screen with relation id, warn id, nickname
            // and child. "rc_auth_status" opens the report screen with relation id, nickname,
            // child and privilege status.
            if (pushBean.getType().equals("rc_warn_record")) {
                PushBean.Response res = pushBean.getParams().getResponse();
                CheckEmergencyRegionActivity.openMe(context, res.getRelationId(), res.getWarnId(), res.getNickname(), res.getChild(), true);
            } else if (pushBean.getType().equals("rc_auth_status")) {
                ReportEmergencyActivity.openMe(context, pushBean.getParams().getResponse().getRelationId(), pushBean.getParams().getResponse().getNickname(), pushBean.getParams().getResponse().getChild(), pushBean.getParams().getResponse().getPri_stats(), true);
            }
        }
    }


    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // The notification id and connection flag use typed getters. The JSON extra is listed key
        // by key, while empty or unparseable extras are left out. Every other key is printed
        // through a generic get.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // 无法解析的附加数据不打印
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    /**
     * 处理自定义消息，保存数据, 会在 {@link #processClickAction(Context, Bundle)}中处理。
     *
     * @param context
     * @param bundle
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        String extraData = bundle.getString("cn.jpush.android.EXTRA");
        String msgId = bundle.getString("cn.jpush.android.MSG_ID");
        // A null result is still stored, and processClickAction treats it as nothing to open.
        PushBean pushBean = GsonUtil.changeGsonToBean(extraData, PushBean.class);
        map.put(msgId, pushBean);
    }
}
