package com.autonavi.cmccmap.login;

import android.text.TextUtils;

import com.autonavi.cmccmap.login.dataset.TokenFrom;
import com.autonavi.cmccmap.userinfo.UserInfoManager;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通过认证SDK（AuthToken）获取token，成功后保存到UserInfoManager。<br>
 * SDK结果为JSON：resultCode、resultString、token，可带msisdn
 */
public class CMTokenManager {
    private static final String LOG_TAG = "CMTokenManager";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    private static final CMTokenManager _INSTANCE = new CMTokenManager();

    /**
     * 认证SDK成功码
     */
    public static final int RESULT_SUCCESS = 103000;
    /**
     * getAccessTokenByCondition的认证方式：密码、本机号码
     */
    public static final int ACTION_PASSWORD = 1;
    public static final int ACTION_AUTO = 2;

    private CMTokenManager() {
    }

    public static CMTokenManager instance() {
        return _INSTANCE;
    }

    public void fetchTokenBySmsCode(String phoneNum, String smsCode, CMTokenListener listener) {
        AuthToken.instance().getAccessToken(phoneNum, smsCode, new TokenResult(phoneNum, TokenFrom.SMSCODE, listener));
    }

    public void fetchTokenByUserPassword(String phoneNum, String password, CMTokenListener listener) {
        AuthToken.instance().getAccessTokenByCondition(ACTION_PASSWORD, phoneNum, password,
                new TokenResult(phoneNum, TokenFrom.PASSWORD, listener));
    }

    public void autoFetch(CMTokenListener listener) {
        autoFetch(null, listener);
    }

    public void autoFetch(String phoneNum, CMTokenListener listener) {
        AuthToken.instance().getAccessTokenByCondition(ACTION_AUTO, phoneNum, null,
                new TokenResult(phoneNum, TokenFrom.AUTO, listener));
    }

    /**
     * @param simType 卡槽序号，从1开始
     */
    public void fetchTokenBySimId(int simType, CMTokenListener listener) {
        AuthToken.instance().getAccessTokenBySimId(simType, new TokenResult(null, TokenFrom.SIMID, listener));
    }

    /**
     * 成功时保存token和号码，再回调监听
     */
    private static class TokenResult extends UITokenListener {
        private final String mPhoneNum;
        private final TokenFrom mFrom;
        private final CMTokenListener mListener;

        TokenResult(String phoneNum, TokenFrom from, CMTokenListener listener) {
            mPhoneNum = phoneNum;
            mFrom = from;
            mListener = listener;
        }

        @Override
        public void onComplete(JSONObject response) {
            int code = response == null ? -1 : response.optInt("resultCode", -1);
            String token = response == null ? null : response.optString("token", null);
            if (code == RESULT_SUCCESS && !TextUtils.isEmpty(token)) {
                UserInfoManager.instance().setToken(token, mFrom);
                // 密码登录的号码由CheckLoginHelper校验后保存
                String msisdn = response.optString("msisdn", mPhoneNum);
                if (mFrom != TokenFrom.PASSWORD && !TextUtils.isEmpty(msisdn)) {
                    CMLoginManager.instance().saveMsisdn(msisdn);
                }
                mListener.onSuccess(token);
            } else {
                String text = response == null ? null : response.optString("resultString", null);
                logger.debug("fetch token failed, code=" + code + " " + text);
                mListener.onError(code, text);
            }
        }
    }

    public interface CMTokenListener {
        void onSuccess(String token);

        void onError(int code, String errorText);
    }
}
