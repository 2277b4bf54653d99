/*
 * Static entry point that starts the location service once and keeps the active location clients
 * on a stack. onCreate reads the API and secret keys, starts CmccService on the first successful
 * call and pushes each client. onDestroy removes the newest client and stops the service only when
 * the stack is then empty and that client's option asks to kill the process. All state is static,
 * so every caller in the process shares it.
 */
package com.obnofen.api.application;

import android.content.Context;
import android.content.Intent;

import com.obnofen.api.location.CmccLocationClient;
import com.obnofen.api.service.CmccService;
import com.obnofen.api.util.AppInfoUtil;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * 此类是定位SDK的入口
 */
public class LocationSDK {

    /**
     * Replaced by each onCreate that gets a non-null context; onDestroy uses the latest one to
     * stop the service.
     */
    private static Context mContext;

    private static Deque<CmccLocationClient> mClientStack = new ArrayDeque<CmccLocationClient>();

    /**
     * Stays false after a failed attempt, so the next onCreate retries reading the keys and
     * starting the service.
     */
    private static boolean INITED = false;

    /**
     * Overwritten by readApiKey on each attempt made before INITED is set, so a value from
     * setApiKey only lasts if it is set after initialisation.
     */
    private static String API_KEY = "";

    private static String SECRET_KEY = "";

    /**
     * 控制开始使用SDK的入口
     */
    public static int onCreate(Context ctx, CmccLocationClient client) {
        // Return codes are 1 for a null context, 9 when a key cannot be read, 10 when the service
        // fails to start, and 0 on success.
        if (ctx == null) {
            return 1;
        }
        mContext = ctx;
        // check
        if (!INITED) {
            try {
                API_KEY = AppInfoUtil.readApiKey(mContext);
                SECRET_KEY = AppInfoUtil.readSecretKey(mContext);
            } catch (Exception e) {
                return 9;
            }

            // start service - 2
            try {
               ctx.startService(new Intent(ctx,
                       CmccService.class));
            } catch (Exception e) {
                return 10;
            }

            // start success
            try {
                INITED = true;
            } catch (Exception e) {
                return 9;
            }
        }

        //push client - 3
        mClientStack.push(client);

        // Also reached when the SDK was already initialised; the client was pushed to the front,
        // and ArrayDeque rejects a null client with a NullPointerException.
        return 0;
    }

    /**
     * 中断使用SDK的入口
     */
    public static void onDestroy() {
        // poll takes from the front, where push put the client, so the client from the most recent
        // onCreate is removed first; on an empty stack poll returns null and the service is not
        // stopped.
        CmccLocationClient client = mClientStack.poll();
        //TODO: 只处理了最后一个client的关闭问题，应增加引用计数
        if (mClientStack.size() == 0 && client != null && client.getLocationOption().isKillProcess()) {
            if (mContext != null) {
                mContext.stopService(new Intent(mContext,
                        CmccService.class));
            }
        }
    }


    public static String getApiKey() {
        return API_KEY;
    }

    public static void setApiKey(String apiKey) {
        LocationSDK.API_KEY = apiKey;
    }

    public static String getSecretKey() {
        return SECRET_KEY;
    }

    public static void setSecretKey(String secretKey) {
        LocationSDK.SECRET_KEY = secretKey;
    }
}
