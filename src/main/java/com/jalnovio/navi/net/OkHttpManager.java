package com.jalnovio.navi.net;

import com.jalnovio.navi.config.ConfigManager;
import com.jalnovio.navi.config.ConfigManager.ConfigKey;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * One shared OkHttpClient for the route, traffic and matching requests. Its timeouts come from
 * ConfigManager when the client is first built.
 */
public final class OkHttpManager {
    private static OkHttpManager instance;
    private OkHttpClient client;

    public static synchronized OkHttpManager getInstance() {
        if (instance == null) {
            instance = new OkHttpManager();
        }
        return instance;
    }

    public synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(ConfigManager.getInstance().getIntParam(ConfigKey.ConnectionTimeOut), TimeUnit.MILLISECONDS)
                    .readTimeout(ConfigManager.getInstance().getIntParam(ConfigKey.SoTimeOut), TimeUnit.MILLISECONDS)
                    .build();
        }
        return client;
    }
}
