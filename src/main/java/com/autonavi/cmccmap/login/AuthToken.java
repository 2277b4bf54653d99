/*
 * Wraps one AuthnHelper from the SSO SDK behind a process-wide singleton and forwards each account
 * and token operation to it. Every call except changAccount gets the fixed APP_ID and APP_KEY
 * prepended, so callers never pass app credentials. init must run before instance() is used.
 * Results arrive only through the TokenListener handed to each call.
 */
package com.autonavi.cmccmap.login;

import android.content.Context;

import com.cmcc.sso.sdk.auth.AuthnHelper;
import com.cmcc.sso.sdk.auth.TokenListener;

/**
 * auth sdk使用地图项目配置类
 *
 */
public class AuthToken {

    /**
     * Fixed app identifier and key, passed as the first two arguments of every SDK call below
     * except changAccount.
     */
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_KEY = "YOUR_APP_KEY";
    /**
     * Read only in the constructor, so logging is set once per helper.
     */
    private static final boolean LOG_ENABLE = false;

    private Context mContext = null;
    private AuthnHelper mAuthnHelper = null;


    /**
     * Private so that instances come only from init; builds the helper from the given context and
     * applies the log flag once.
     */
    private AuthToken(Context context) {
        mContext = context;
        mAuthnHelper = new AuthnHelper(mContext);
        mAuthnHelper.enableLog(LOG_ENABLE);
    }


    /**
     * Set by the first init call and never reassigned afterwards; null before that.
     */
    private static AuthToken _INSTANCE;

    /**
     * Only the first call creates the instance; later calls, even with another context, are
     * ignored.
     */
    public static final void init(Context context) {
        if (_INSTANCE == null) {
            _INSTANCE = new AuthToken(context);

        }
    }


    /**
     * Returns null if init has not been called yet.
     */
    public static final AuthToken instance() {
        return _INSTANCE;
    }


    public void getAccessToken(String phoneNum, String accessCode, TokenListener listener) {
        mAuthnHelper.getAccessToken(APP_ID, APP_KEY, phoneNum, accessCode, listener);
    }

    /**
     * The appKey argument is forwarded as a separate parameter after the class's own APP_ID and
     * APP_KEY.
     */
    public void getAppPassword(String accessToken, String appKey, TokenListener listener) {
        mAuthnHelper.getAppPassword(APP_ID, APP_KEY, accessToken, appKey, listener);
    }

    public void getAccessTokenByCondition(int action, String phoneNum, String accessCode, TokenListener listener) {
        mAuthnHelper.getAccessTokenByCondition(APP_ID, APP_KEY, action, phoneNum, accessCode, listener);
    }

    public void getAppPasswordByCondition(int action, String accessToken, String appPassword, TokenListener listener) {
        mAuthnHelper.getAppPasswordByCondition(APP_ID, APP_KEY, action, accessToken, appPassword, listener);
    }

    /**
     * Unlike the other wrappers, passes no app identifier or key, only the number and the
     * listener.
     */
    public void changAccount(String tel, TokenListener listener) {
        mAuthnHelper.changeAccount(tel, listener);
    }

    public void getAccountList(TokenListener listener) {
        mAuthnHelper.getAccountList(APP_ID, APP_KEY, listener);
    }

    public void getSmsCode(String phoneNum, String imgCode, TokenListener listener) {
        mAuthnHelper.getSmsCode(APP_ID, APP_KEY, phoneNum, imgCode, listener);
    }

    public void registerUser(String accessToken, String phoneNum, String smsCode, TokenListener listener) {
        mAuthnHelper.registerUser(APP_ID, APP_KEY, accessToken, phoneNum, smsCode, listener);
    }

    public void resetPassword(String accessToken, String phoneNum, String smsCode, TokenListener listener) {
        mAuthnHelper.resetPassword(APP_ID, APP_KEY, accessToken, phoneNum, smsCode, listener);
    }

    public void changePassword(String accessToken, String oldPassword, String newPassword, TokenListener listener) {
        mAuthnHelper.changePassword(APP_ID, APP_KEY, accessToken, oldPassword, newPassword, listener);
    }

    public void getAccessTokenBySimId(int dualSimType, TokenListener listener) {
        mAuthnHelper.getAccessTokenBySimId(APP_ID, APP_KEY, dualSimType, listener);
    }

    public void getAppPasswordBySimId(int dualSimType, TokenListener listener) {
        mAuthnHelper.getAppPasswordBySimId(APP_ID, APP_KEY, dualSimType, listener);
    }

    public void getAppPasswordWithoutCache(String accessToken, String phoneNum, TokenListener listener) {
        mAuthnHelper.getAppPasswordWithoutCache(APP_ID, APP_KEY, accessToken, phoneNum, listener);
    }

    public void getSimInfo(TokenListener listener) {
        mAuthnHelper.getSimInfo(APP_ID, APP_KEY, listener);
    }

    public void openSecurityCodeActivity(String accessToken, TokenListener listener) {
        mAuthnHelper.openSecurityCodeActivity(APP_ID, APP_KEY, accessToken, listener);
    }


}
