/*
 * Blocks the caller until a token and a session id are available. It first obtains a token through
 * GetOrRequestTokenSync, then asks the session-id server only when the RequestInfo held by
 * LoginManager has an empty session id or reports it expired, and returns the RequestInfo. Abort
 * state and cancellation are forwarded to both helpers.
 */
package com.autonavi.jalnovio.login;

import android.text.TextUtils;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetOrRequestSessionIdSync {
    private static final String LOG_TAG = "Login-GetOrRequestSessionIdSync";

    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    private final LoginManager mLoginManager = LoginManager.instance();

    private final GetOrRequestTokenSync mGetOrRequestTokenSync = new GetOrRequestTokenSync();

    private final GetSessionIdSync mGetSessionIdSync = new GetSessionIdSync(mLoginManager.getGetSessionIdServer());

    public RequestInfo getOrRequest(boolean needRefreshToken) throws IOException {
        logger.debug("get SessionId sync start");
        // The returned token is not used here; a failure throws IOException, so the session-id
        // step is skipped.
        mGetOrRequestTokenSync.getOrRequest(needRefreshToken);
        final RequestInfo info = mLoginManager.getRequestInfo();
        String xSessionId = info.getXSessionId();
        if (TextUtils.isEmpty(xSessionId)) {
            mGetSessionIdSync.getOrRequest();
        } else if (info.isSessionExpired()) {
            mGetSessionIdSync.getOrRequest();
        }
        // Fetched again from LoginManager after any request rather than reusing the info read
        // above.
        return mLoginManager.getRequestInfo();
    }

    public boolean isAborted() {
        return mGetOrRequestTokenSync.isAborted()
               || mGetSessionIdSync.isAborted();
    }

    public void cancel() {
        logger.debug("get sessionId sync canceled");
        mGetSessionIdSync.cancel();
        mGetOrRequestTokenSync.cancel();
    }

}
