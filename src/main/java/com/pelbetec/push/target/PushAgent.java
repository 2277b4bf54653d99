/*
 * Picks one vendor push service from the device ROM at startup, records it as a channel code, and
 * sends later enable and disable requests to that same service. init must run first: it stores the
 * application context used for every broadcast, registers PushReceiver, and sets pushChannel.
 * Without init, openPush and closePush match no case and only reset the flag. Registration results
 * and errors from several vendor callbacks are wrapped in PushMessage objects and broadcast with
 * code 13401 or 13400. PushReceiver fills in regId and the Meizu switch calls read it, while
 * pushEnabled carries state from closePush to the next openPush.
 */
package com.pelbetec.push.target;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.coloros.mcssdk.PushManager;
import com.coloros.mcssdk.callback.PushAdapter;
import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;
import com.pelbetec.push.broadcast.PushBroadcastUtil;
import com.pelbetec.push.broadcast.PushMessage;
import com.pelbetec.push.hms.agent.HMSAgent;
import com.pelbetec.push.hms.agent.common.handler.ConnectHandler;
import com.pelbetec.push.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.pelbetec.push.hms.agent.push.handler.GetTokenHandler;
import com.pelbetec.push.util.Rom;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Arrays;
import java.util.List;

/**
 * 判断 Rom 做对应初始化
 * <p>
 * Push 回调处理代理
 * <p>
 * Push 打开，关闭
 */

public class PushAgent {

    // 8600 Huawei, 8601 Xiaomi, 8602 Oppo, 8603 Vivo, 8604 Flyme, 8605 other
    private static int pushChannel = -1;

    /**
     * closePush sets this true and openPush sets it false. On the Meizu and Huawei channels,
     * openPush reads it to tell a re-enable after closePush from a first call. It starts false, so
     * the first openPush on Huawei connects and requests a token, while on Meizu it does nothing.
     */
    private static boolean pushEnabled;

    /**
     * PushReceiver stores the registration id here on a PUSHREGID broadcast. It stays null until
     * then, and the Meizu switchPush calls pass whatever value it holds.
     */
    public static String regId;

    /**
     * One shared instance, created with the class and handed to PushBroadcastUtil.registerReceiver
     * in init; calling init twice passes the same object again.
     */
    private static PushReceiver pushReceiver = new PushReceiver();

    /**
     * init saves the application context here. Every sendBroadcast call in this class passes it
     * rather than an activity, including those made from asynchronous listeners, and it is null
     * before init runs.
     */
    public static Context appContext;

    /**
     * Private constructor, because all state and methods are static.
     */
    private PushAgent() {}

    public static void init(Application application) {
        // This must be stored before any vendor registration below starts, because the Oppo
        // callback sends its broadcast through appContext.
        appContext = application;
        //接收通知
        PushBroadcastUtil.registerReceiver(application, pushReceiver);
        // The ROM checks run in this order and only the first match is used. For example, if
        // Rom.isHuawei() is true, the Xiaomi check is never made and pushChannel ends as 8600.
        if (Rom.isHuawei()) {
            Log.e("LY", "init: *************** Huawei");
            pushChannel = 8600;
            HMSAgent.init(application);

        } else if (Rom.isXiaomi()) {
            Log.e("LY", "init: *************** Mi");
            pushChannel = 8601;
            MiPushClient.a(application, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");

        } else if (Rom.isOppo()) {
            Log.e("LY", "init: *************** oppo");
            pushChannel = 8602;
            // If this check fails, pushChannel still stays 8602 but nothing is registered;
            // openPush and closePush repeat the same check on each call.
            if (PushManager.a(application)) {
                //监听push消息
                PushManager.c().a(application, "YOUR_OPPO_APP_KEY",
                        "YOUR_OPPO_APP_SECRET", pushCallback);
            } else {
                Log.e("LY", " *************** oppo push is not support");
            }
        } else if (Rom.isVivo()) {
            Log.e("LY", "init: *************** vivo");
            pushChannel = 8603;
            // If the check fails, nothing is started, yet the channel stays 8603, so openPush and
            // closePush repeat the check on each call and only log.
            if (PushClient.a(application).c()) {
                PushClient.a(application).a();
            } else {
                Log.e("LY", " *************** vivo push is not support");
            }
        } else if (Rom.isFlyme()) {
            Log.e("LY", "init: *************** Flyme");
            pushChannel = 8604;
            //第三方开发者联系魅族申请的appid和appkey
            com.meizu.cloud.pushsdk.PushManager.register(application, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
        } else {
            Log.e("LY", "init: *************** Other");
            pushChannel = 8605;
            MiPushClient.a(application, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
        }

        // These two lines are diagnostic logging only; nothing after the ROM branch changes state.
        Log.e("LY", "init: *************** IMEI : " + Rom.getImei(application));
        Log.e("LY", "init: --------------- isOpenNotication : " + NotificationManagerCompat.from(application).areNotificationsEnabled());
    }

    //Push回调
    private static PushCallback pushCallback = new PushAdapter() {
        // Registration result from the Oppo service. On code 0, result is broadcast as the
        // registration id with 13401. Any other code is sent as 13400 with the code as text: code
        // 14, for example, becomes error string "14", and result is only logged.
        @Override
        public void a(int code, String result) {
            if (code == 0) {
                Log.e("注册成功", "registerId:" + result);
                PushMessage pushMessage = new PushMessage();
                pushMessage.setRegId(result);
                pushMessage.setRomType(Rom.getRomType());
                // 13401: registration id message
                PushBroadcastUtil.sendBroadcast(appContext, pushMessage, 13401);
            } else {
                Log.e("注册失败", "code=" + code + ",msg=" + result);
                PushMessage pushMessage = new PushMessage();
                pushMessage.setErrorStr(code + "");
                pushMessage.setRomType(Rom.getRomType());
                // 13400: error message
                PushBroadcastUtil.sendBroadcast(appContext, pushMessage, 13400);
            }
        }

        // From here on, the overrides only log and neither broadcast nor store anything; where a
        // code is given, 0 marks success.
        @Override
        public void b(int code, String result) {
            Log.e("SetPushTime", "code=" + code + ",result:" + result);
        }

        @Override
        public void a(int code) {
            if (code == 0) {
                Log.e("注销成功", "code=" + code);
            } else {
                Log.e("注销失败", "code=" + code);
            }
        }

        @Override
        public void a(int code, List<SubscribeResult> list) {
            if (code == 0) {
                Log.e("获取别名成功", "code=" + code + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                Log.e("获取别名失败", "code=" + code);
            }
        }

        @Override
        public void b(int code, List<SubscribeResult> list) {
            if (code == 0) {
                Log.e("设置别名成功", "code=" + code + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                Log.e("设置别名失败", "code=" + code);
            }
        }

        @Override
        public void c(int code, List<SubscribeResult> list) {
            if (code == 0) {
                Log.e("取消别名成功", "code=" + code + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                Log.e("取消别名失败", "code=" + code);
            }
        }

        @Override
        public void g(int code, List<SubscribeResult> list) {
            if (code == 0) {
                Log.e("设置标签成功", "code=" + code + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                Log.e("设置标签失败", "code=" + code);
            }
        }

        @Override
        public void h(int code, List<SubscribeResult> list) {
            if (code == 0) {
                Log.e("取消标签成功", "code=" + code + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                Log.e("取消标签失败", "code=" + code);
            }
        }

        @Override
        public void i(int code, List<SubscribeResult> list) {
            if (code == 0) {
                Log.e("获取标签成功", "code=" + code + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                Log.e("获取标签失败", "code=" + code);
            }
        }

        @Override
        public void a(int code, int status) {
            // Both code and status must be 0 for the healthy branch; code 0 with status 1, for
            // example, is logged as an error.
            if (code == 0 && status == 0) {
                Log.e("Push状态正常", "code=" + code + ",status=" + status);
            } else {
                Log.e("Push状态错误", "code=" + code + ",status=" + status);
            }
        }

        @Override
        public void b(int code, int status) {
            if (code == 0 && status == 0) {
                Log.e("通知状态正常", "code=" + code + ",status=" + status);
            } else {
                Log.e("通知状态错误", "code=" + code + ",status=" + status);
            }
        }
    };

    /**
     * Acts on the channel chosen by init and then clears pushEnabled, whichever branch ran. Vivo
     * reports its result later through the listener, while the Oppo and Xiaomi branches broadcast
     * nothing from here.
     */
    public static void openPush(final Activity activity) {

        switch (pushChannel) {
            case 8603:
                // The support check runs again with the activity on every call, so an unsupported
                // device only logs.
                if (PushClient.a(activity).c()) {
                    PushClient.a(activity).a(new IPushActionListener() {
                        @Override
                        public void a(int state) {
                            if (state != 0) {
                                //返回错误码。0表示成功，其他表示失败
                                Log.e("LY", "打开push异常[" + state + "]");
                                // A failure is broadcast as 13400 with the state as text, the same
                                // shape the Oppo callback uses.
                                PushMessage pushMessage = new PushMessage();
                                pushMessage.setErrorStr(state + "");
                                pushMessage.setRomType(Rom.getRomType());
                                PushBroadcastUtil.sendBroadcast(appContext, pushMessage, 13400);
                            } else {//执行成功
                                Log.e("LY", "打开push成功 id:" + PushClient.a(activity).b());
                                // On success, the message carries the client's current
                                // registration id, read again from the client, and goes out as
                                // 13401, so receivers see vivo ids the same way as Oppo ones.
                                PushMessage pushMessage = new PushMessage();
                                pushMessage.setRegId(PushClient.a(activity).b());
                                pushMessage.setRomType(Rom.getRomType());
                                PushBroadcastUtil.sendBroadcast(appContext, pushMessage, 13401);
                            }
                        }
                    });
                } else {
                    Log.e("LY", " *************** vivo openPush is not support");
                }
                break;
            case 8602:
                if (PushManager.a(activity)) {
                    PushManager.c().f();
                } else {
                    Log.e("LY", " *************** oppo openPush is not support");
                }
                break;
            case 8601:
                // This is the same call as the 8605 branch below, with null as the second
                // argument.
                MiPushClient.b(activity, null);
                break;
            case 8604:
                // Meizu is switched on here only after closePush has run; on a first openPush this
                // branch does nothing, because registration already happened in init.
                if (pushEnabled) {
                    com.meizu.cloud.pushsdk.PushManager.switchPush(activity , "YOUR_MEIZU_APP_ID",
                            "YOUR_MEIZU_APP_KEY",
                            regId, true);
                }
                break;
            case 8600:
                // After closePush, Huawei only re-enables notification messages; otherwise it
                // connects and asks for a token.
                if (pushEnabled) {
                    HMSAgent.Push.enableReceiveNotifyMsg(true, new EnableReceiveNotifyMsgHandler() {
                        @Override
                        public void onResult(int i) {
                            Log.e("LY", "HMSAgent enable : ********: " + i);
                        }
                    });
                } else {
                    // connect and getToken are issued back to back without waiting for the connect
                    // result. Each handler only logs, and only a non-zero token result is
                    // broadcast, as 13400.
                    HMSAgent.connect(activity, new ConnectHandler() {
                        @Override
                        public void onResult(int rst) {
                            Log.e("LY", "HMSAgent: ********: " + rst);
                        }
                    });
                    HMSAgent.Push.getToken(new GetTokenHandler() {
                        @Override
                        public void onResult(int rst) {
                            Log.e("LY", "HMSgetToken: ********: " + rst);
                            // A success code sends nothing; the token itself is not read in this
                            // handler.
                            if (rst != 0) {
                                PushMessage pushMessage = new PushMessage();
                                pushMessage.setErrorStr(rst + "");
                                pushMessage.setRomType(Rom.getRomType());
                                PushBroadcastUtil.sendBroadcast(appContext, pushMessage, 13400);
                            }
                        }
                    });
                }
                break;
            case 8605:
                MiPushClient.b(activity, null);
                break;
        }
        // This runs after any branch, including an unknown channel, so a second openPush in a row
        // takes the first-call path again on Huawei and Meizu.
        pushEnabled = false;
    }

    /**
     * Mirrors openPush: it disables push on the chosen channel, then sets pushEnabled so the next
     * openPush knows a close came first.
     */
    public static void closePush(final Activity activity) {
        switch (pushChannel) {
            case 8603:
                if (PushClient.a(activity).c()) {
                    PushClient.a(activity).b(new IPushActionListener() {
                        @Override
                        public void a(int state) {
                            if (state != 0) {
                                //返回错误码。0表示成功，其他表示失败
                                Log.e("LY", "关闭push异常[" + state + "]");
                                PushMessage pushMessage = new PushMessage();
                                pushMessage.setErrorStr(state + "");
                                pushMessage.setRomType(Rom.getRomType());
                                PushBroadcastUtil.sendBroadcast(appContext, pushMessage, 13400);
                            } else {//执行成功
                                // Success is only logged; unlike openPush, nothing is broadcast
                                // here.
                                Log.e("LY", "关闭push成功 id:" + PushClient.a(activity).b());
                            }
                        }
                    });
                } else {
                    Log.e("LY", " *************** vivo closePush is not support");
                }
                break;
            case 8602:
                if (PushManager.a(activity)) {
                    PushManager.c().e();
                } else {
                    Log.e("LY", " *************** oppo closePush is not support");
                }
                break;
            case 8601:
                MiPushClient.a(activity, null);
                break;
            case 8604:
                // Unlike openPush, Meizu is switched off without checking pushEnabled and passes
                // regId, which may still be null if no PUSHREGID broadcast has arrived.
                com.meizu.cloud.pushsdk.PushManager.switchPush(activity, "YOUR_MEIZU_APP_ID",
                        "YOUR_MEIZU_APP_KEY",
                        regId, false);
                break;
            case 8600:
                // Closing on Huawei only turns off notification messages; it neither disconnects
                // nor drops the token.
                HMSAgent.Push.enableReceiveNotifyMsg(false, new EnableReceiveNotifyMsgHandler() {
                    @Override
                    public void onResult(int i) {
                        Log.e("LY", "HMSAgent enable : ********: " + i);
                    }
                });
                break;
            case 8605:
                MiPushClient.a(activity, null);
                break;
        }
        // Set even when the channel matched no case or the vivo or Oppo support check failed.
        pushEnabled = true;
    }

}
