/*
 * Returns the token stored in the current user info, and only when it is null requests one
 * synchronously through GetTokenSync, passing the refresh flag along; abort state and cancellation
 * go to that same GetTokenSync.
 */
package com.autonavi.jalnovio.login;

import com.autonavi.cmccmap.userinfo.UserInfoManager;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetOrRequestTokenSync {
    private static final String LOG_TAG = "Login-GetOrRequestTokenSync";

    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    private final UserInfoManager mUserInfoManager = UserInfoManager.instance();

    private final GetTokenSync mGetTokenSync = new GetTokenSync(LoginManager.instance().getGetTokenServer());

    public String getOrRequest(boolean refreshToken) throws IOException {
        logger.debug("get token sync start");
        String token = mUserInfoManager.getUserInfo().getToken();
        // An empty but non-null token is returned as is, without a request.
        if (token == null) {
            token = mGetTokenSync.getOrRequest(refreshToken);
        }
        return token;
    }

    public boolean isAborted() {
        return mGetTokenSync.isAborted();
    }

    public void cancel() {
        logger.debug("get token sync canceled");
        mGetTokenSync.cancel();
    }

}
