package com.autonavi.cmccmap.login;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.cmccmap.net.ap.builder.bindkey.BindKeyBuilder;
import com.autonavi.cmccmap.net.ap.builder.bindkey.BindKeyFreeBuilder;
import com.autonavi.cmccmap.net.ap.dataentry.bindkey.BindFreeRequestInfo;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.jalnovio.login.GetOrRequestSessionIdSync;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 异步绑定key（AP bindkey），结果在主线程回调
 */
public class KeyFetcher {
    private static final String LOG_TAG = "KeyFetcher";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    private static final KeyFetcher _INSTANCE = new KeyFetcher();

    private HttpTaskAp<?, String> mRequester;

    private KeyFetcher() {
    }

    public static KeyFetcher instance() {
        return _INSTANCE;
    }

    /**
     * 计费绑定：先用token登录MSP取得会话，绑定请求带上该会话
     */
    public void billBindAsync(final Context context, final IKeyListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new GetOrRequestSessionIdSync().getOrRequest(false);
                } catch (IOException e) {
                    logger.debug("get session failed: " + e.getMessage());
                }
                BindFreeRequestInfo info = new BindFreeRequestInfo(UserInfoManager.instance().getUserInfo(),
                        CMLoginManager.instance().getRequestInfo());
                request(new BindKeyBuilder(context).setBindFreeInfo(info).build(), listener);
            }
        }, "KeyFetcher-Thread").start();
    }

    /**
     * 免费绑定
     */
    public void freeBindAsync(Context context, IKeyListener listener) {
        BindFreeRequestInfo info = new BindFreeRequestInfo(UserInfoManager.instance().getUserInfo(),
                CMLoginManager.instance().getRequestInfo());
        request(new BindKeyFreeBuilder(context).setBindFreeRequestInfo(info).build(), listener);
    }

    public void abort() {
        HttpTaskAp<?, String> requester = mRequester;
        if (requester != null && !requester.isAborted()) {
            requester.abort();
        }
    }

    private void request(final HttpTaskAp<?, String> requester, final IKeyListener listener) {
        abort();
        mRequester = requester;
        requester.request(new HttpTaskAp.BaseApListener<String>() {
            @Override
            public void onFinished(HttpResponseAp<String> response) {
                String key = response.getInput();
                if ("success".equals(response.getStatus()) && !TextUtils.isEmpty(key)) {
                    listener.onSuccess(key);
                } else {
                    logger.debug("bind key failed, status=" + response.getStatus());
                    listener.onFailed();
                }
            }

            @Override
            public void onError(Exception ex, int code) {
                if (requester.isAborted()) {
                    listener.onAbort();
                } else {
                    logger.debug("bind key error, code=" + code);
                    listener.onFailed();
                }
            }
        }, Looper.getMainLooper());
    }

    public interface IKeyListener {
        void onSuccess(String bindKey);

        void onAbort();

        void onFailed();
    }
}
