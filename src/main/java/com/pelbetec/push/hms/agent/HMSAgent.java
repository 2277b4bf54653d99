package com.pelbetec.push.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.pelbetec.push.hms.agent.common.handler.ConnectHandler;
import com.pelbetec.push.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.pelbetec.push.hms.agent.push.handler.GetTokenHandler;

/**
 * 华为 HMS Push 的调用入口。本应用不带 HMS 服务的 SDK，连接和各请求都回调“服务不可用”，不会产生 token
 */
public final class HMSAgent {
    /** HMS 服务不可用 */
    public static final int RESULT_NO_SERVICE = -1005;

    private HMSAgent() {}

    public static void init(Application application) {
        Log.e("HMSAgent", "init: HMS service is not available");
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        handler.onResult(RESULT_NO_SERVICE);
    }

    public static final class Push {
        public static void getToken(GetTokenHandler handler) {
            handler.onResult(RESULT_NO_SERVICE);
        }

        public static void enableReceiveNotifyMsg(boolean enable, EnableReceiveNotifyMsgHandler handler) {
            handler.onResult(RESULT_NO_SERVICE);
        }
    }
}
