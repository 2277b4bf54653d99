/*
 * Receives push events through the push library's PushReceiver and routes them by intent action. A
 * notification click, or a tap on the dialog shown in the app when a message arrives, goes to
 * openMessage. openMessage fetches the message by pushId, opens or stores its URL, and then
 * acknowledges it with readMessage. A registration event saves the reg ID and binds the push user
 * from the topmost tracked activity. MapStatic.activityList is the shared source of the activity
 * that hosts dialogs and fragments.
 */
package com.autonavi.cmccmap.broadcast.receiver;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.autonavi.cmccmap.R;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.obdetra.jalnovio.poi_detail.PoiWebFragment;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.cmccmap.net.ap.dataentry.push.PushMessageBean;
import com.autonavi.cmccmap.net.ap.requester.push.PushBindUserRequester;
import com.autonavi.cmccmap.net.ap.requester.push.PushSearchPushRequester;
import com.autonavi.cmccmap.net.ap.requester.push.PushUpdateAckStatusRequester;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.splash.SplashyActivity;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.pelbetec.push.broadcast.PushMessage;
import com.pelbetec.push.target.PushReceiver;
import com.pelbetec.push.util.Rom;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObnoFenPushReceiver extends PushReceiver {
    protected static final Logger logger = LoggerFactory.getLogger("ObnoFenPushReceiver");

    /**
     * Looks only at the single top running task and returns true when its top activity belongs to
     * this package; a null context gives false. It is used only for the "xiaomi" ROM type.
     */
    private boolean isForeground(Context context) {
        if (context != null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context
                    .ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
            ActivityManager.RunningTaskInfo task = taskList.get(0);
            String packageName = task.topActivity.getPackageName();
            if (!TextUtils.isEmpty(packageName) && packageName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //接收PushMessage封装的数据
        PushMessage message = (PushMessage) intent.getExtras().get("PushMessage");
        String action = intent.getAction();
        Log.e("ObnoFenPushReceiver", "ObnoFenPushReceiver: " + action);
        logger.error("ObnoFenPushReceiver: " + action);

        // Any action not listed below is handled as an error callback and logs the message's error
        // text.
        switch (action) {
            case "NOTIFICATION_CLICKED":// 推送通知栏点击回调
                logger.error("onReceive\n通知栏点击回调");
                Log.e("LY", "onReceive\n通知栏点击回调");
                Map map = message.getExtra();
                Log.e("LY", "onReceive Map=" + map);
                // Only extras that carry a pushId lead anywhere. isOpen false lets openMessage
                // choose by ROM type and app state instead of loading the page directly.
                if (map != null && map.containsKey("pushId")) {
                    final String pushId = (String) map.get("pushId");


                    openMessage(context, pushId, false);

                }

                break;
            case "MSG_ARRIVED":// 消息达到回调
                Log.e("LY", "onReceive: " + message.getTitle());
                Log.e("LY", "onReceive\n消息收到回调");
                logger.error("onReceive\n消息收到回调");
                final Map mapr = message.getExtra();

                // When Rom.getRomType() returns "flyme", arrivals show no in-app dialog.
                if (Rom.getRomType().equals("flyme")) {
                    //魅族系统单独处理
                } else {
                    // Arrivals without a pushId, or with no tracked activities, show nothing.
                    if (mapr != null && mapr.containsKey("pushId")) {
                        final String pushId = (String) mapr.get("pushId");
                        Log.e("LY", "onReceive pushId =" + pushId + "。");
                        //获取当前堆栈中最顶层的Activity
                        if (MapStatic.app != null
                                && MapStatic.activityList != null
                                && MapStatic.activityList.size() > 0) {
                            // The last element of MapStatic.activityList is taken as the topmost
                            // activity.
                            BaseActivity activity = (BaseActivity) MapStatic.activityList
                                    .get(MapStatic.activityList.size() - 1);

                            // If the top one is finishing, the loop keeps the last non-finishing
                            // entry in list order, which is the highest live one. For example,
                            // with [A, B, C] where C is finishing and B is live, B is chosen; if
                            // all are finishing, the finishing top one stays.
                            if (activity != null && activity.isFinishing()) { // 最顶层Activity已退出
                                for (int i = 0; i < MapStatic.activityList.size(); i++) {
                                    BaseActivity tempActivity = (BaseActivity) MapStatic.activityList.get(i);
                                    if (tempActivity != null && !tempActivity.isFinishing()) {
                                        activity = tempActivity;
                                    }
                                }
                            }

                            //小米系统时需当前app位于前台
                            //非小米系统时当前获取activity不为空即可
                            if ((Rom.getRomType().equals("xiaomi") && activity != null && isForeground(MapStatic.app))
                                    || !Rom.getRomType().equals("xiaomi") && activity != null) {
                                // Reached when an activity was found; for the "xiaomi" ROM type
                                // the app's task must also be in front.
                                CustomSimpleDialog dialog = CmccDialogBuilder.buildDialog(activity);
                                dialog.setTitle("收到新的消息");
                                dialog.setMessage(message.getTitle());
                                // The confirm button opens the message with isOpen true, which
                                // loads the page straight into a live activity.
                                dialog.setSureButton("立即查看", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        openMessage(context, pushId, true);
                                    }
                                });
                                dialog.setCancelButton(R.string.cancel, null);
                                // Skips the dialog when only a finishing activity was found.
                                if (!activity.isFinishing()) {
                                    dialog.show();
                                }
                            }
                        }
                    }
                }


                break;
            case "PASS_THROUGH":// 透传消息回调
                Log.e("LY", "onReceive\n透传消息收到回调");
                logger.error("onReceive\n透传消息收到回调");
                break;
            case "PUSHREGID":// 注册成功回调
                logger.error("onReceive: " + message.getRegId());
                logger.error("onReceive\nregID回调");
                Log.e("LY", "onReceive: " + message.getRegId());
                Log.e("LY", "onReceive\nregID回调");

                // The reg ID is stored even when no activity is available to bind the user.
                AutoNaviSettingConfig.instance().setPushRegId(message.getRegId());
                if (MapStatic.app != null
                        && MapStatic.activityList != null
                        && MapStatic.activityList.size() > 0) {
                    BaseActivity activity = (BaseActivity) MapStatic.activityList
                            .get(MapStatic.activityList.size() - 1);
                    // Binding uses the base context of the last activity in the list, whether or
                    // not it is finishing.
                    PushBindUserRequester.bindPushUser(activity.getBaseContext());
                }

                break;
            default:
                logger.error("onReceive错误回调" + message.getErrorStr());
                Log.e("LY", "onReceive\n错误回调");
                break;
        }
    }

    /**
     * Fetches the message by pushId, with the value from Rom.getImei sent as the token. With a URL,
     * isOpen true opens the web page at once. Otherwise, when Rom.getRomType() returns "xiaomi", the URL is
     * saved and the app is launched. Elsewhere the page opens after 500 ms if activities exist, or
     * the URL is only saved. Without a URL, only the "xiaomi" case launches the app.
     */
    private void openMessage(final Context context, String pushId, final boolean isOpen) {
        String token = Rom.getImei(context);
        new PushSearchPushRequester(context, pushId, token).request(new HttpTaskAp.ApListener<PushMessageBean>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinished(HttpResponseAp<PushMessageBean> response) {
                // A null input or a null URL takes the else branch, where only the "xiaomi" ROM
                // type launches the app.
                PushMessageBean input = response.getInput();
                Log.e("openMessage onFinished", "onReceive " + (isOpen ? "0" : "1"));

                if (input != null && input.getUrl() != null) {
                    //跳转web页面

                    if (isOpen) {
                        //直接跳转的
                        BaseActivity activity = (BaseActivity) MapStatic.activityList
                                .get(MapStatic.activityList.size() - 1);

                        // isOpen true comes only from the arrival dialog, which needed a non-empty
                        // activityList when it was shown. The same search as in onReceive then
                        // picks the highest non-finishing activity.
                        if (activity != null && activity.isFinishing()) { // 最顶层Activity已退出
                            for (int i = 0; i < MapStatic.activityList.size(); i++) {
                                BaseActivity tempActivity = (BaseActivity) MapStatic.activityList.get(i);
                                if (tempActivity != null && !tempActivity.isFinishing()) {
                                    activity = tempActivity;
                                }
                            }
                        }
                        // Loads the URL into a PoiWebFragment with a title bar; the same tag
                        // string is passed as both of goFragment's last two arguments.
                        activity.goFragment(PoiWebFragment.newInstanceWithTitleBar(input.getUrl(), "和地图", "yes"),
                                "PoiWebFragment.tag", "PoiWebFragment.tag");
                    } else {

                        if (Rom.getRomType().equals("xiaomi")) {
                            //后台进入  保存connfig值  跳转到闪屏后处理
                            AutoNaviSettingConfig.instance().setPushUrl(input.getUrl());
                            //根据包名打开app启动页的页面
                            Intent launchIntent = context.getPackageManager()
                                    .getLaunchIntentForPackage("com.autonavi.cmccmap");
                            context.startActivity(launchIntent);
                        } else {
                            if (MapStatic.app != null
                                    && MapStatic.activityList != null
                                    && MapStatic.activityList.size() > 0) {
                                Log.e("MapStatic.app ", "MapStatic.app ");

                                // The top activity is looked up when the delayed task runs, not
                                // now, so it reflects any change during the 500 ms. new Handler()
                                // posts to the Looper of the thread that runs onFinished.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //前台进入 可以直接跳，直接加载webview
                                        BaseActivity activity = (BaseActivity) MapStatic.activityList
                                                .get(MapStatic.activityList.size() - 1);

                                        if (activity != null && activity.isFinishing()) { // 最顶层Activity已退出
                                            for (int i = 0; i < MapStatic.activityList.size(); i++) {
                                                BaseActivity tempActivity = (BaseActivity) MapStatic.activityList.get(i);
                                                if (tempActivity != null && !tempActivity.isFinishing()) {
                                                    activity = tempActivity;
                                                }
                                            }
                                        }


                                        activity.goFragment(PoiWebFragment.newInstanceWithTitleBar(input.getUrl
                                                        (), "和地图", "yes"),
                                                "PoiWebFragment.tag", "PoiWebFragment.tag");


                                    }
                                }, 500);
                            } else {
                                //后台进入  保存connfig值  跳转到闪屏后处理
                                AutoNaviSettingConfig.instance().setPushUrl(input.getUrl());
                            }
                        }

                    }
                    // Acknowledges the message in every URL case, including when the URL was only
                    // saved for later.
                    readMessage(context, input);
                } else {
                    // Without a URL, other ROM types do nothing and the message is not
                    // acknowledged.
                    if (Rom.getRomType().equals("xiaomi")) {
                        //根据包名打开app启动页的页面
                        Intent launchIntent = context.getPackageManager()
                                .getLaunchIntentForPackage("com.autonavi.cmccmap");
                        context.startActivity(launchIntent);
                    }
                }
            }

            @Override
            public void onError(Exception ex, int state) {
                Log.e("ObnoFenPushReceiver", "onReceive openMessageOnError" + ex.getMessage());

                // On a request error only the "xiaomi" ROM type reacts: it restarts at the splash
                // screen. CLEAR_TASK, which must be paired with NEW_TASK, removes the app's
                // existing activities from the task first.
                if (Rom.getRomType().equals("xiaomi")) {
                    //打开闪屏页
                    Intent intent = new Intent(context, SplashyActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * Sends the read acknowledgement only when the bean has a pushId, using the same Rom.getImei
     * token as openMessage. The result is only logged and never retried.
     */
    private void readMessage(Context context, PushMessageBean bean) {
        logger.error("readMessage: messageId =" + bean.getMessageId());
        logger.error("readMessage: getPushId =" + bean.getPushId());

        if (bean.getPushId() != null) {
            String token = Rom.getImei(context);
            new PushUpdateAckStatusRequester(context, token, bean.getPushId()).request(new HttpTaskAp.ApListener<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinished(HttpResponseAp<String> response) {
                    logger.error("readMessage: onFinished =" + response.getStatus());
                }

                @Override
                public void onError(Exception ex, int state) {
                    logger.error("readMessage: onError =" + state);
                }

                @Override
                public void onEnd() {

                }
            });
        }
    }
}
