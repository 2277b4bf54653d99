// Stand-in for the CMCC SSO SDK sign-in helper (not served): signs nobody in; every token, password, SMS and account call answers "service unavailable", and getSimInfo reports only the SIM this device shows.
package com.cmcc.sso.sdk.auth;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {
    /** the result code every sign-in request gets from this stand-in */
    public static final int RESULT_SERVICE_UNAVAILABLE = 102101;

    private final Context mContext;
    private boolean mLogEnabled;

    public AuthnHelper(Context context) {
        mContext = context;
    }

    public void enableLog(boolean enable) {
        mLogEnabled = enable;
    }

    private void unavailable(String request, TokenListener listener) {
        if (mLogEnabled) {
            Log.d("AuthnHelper", request + ": sign-in service unavailable");
        }
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", RESULT_SERVICE_UNAVAILABLE);
            result.put("resultString", "认证服务不可用");
        } catch (JSONException ignore) {
        }
        listener.onGetTokenComplete(result);
    }

    public void getAccessToken(String appId, String appKey, String phoneNum, String accessCode, TokenListener listener) {
        unavailable("getAccessToken", listener);
    }

    public void getAppPassword(String appId, String appKey, String accessToken, String targetAppKey, TokenListener listener) {
        unavailable("getAppPassword", listener);
    }

    public void getAccessTokenByCondition(String appId, String appKey, int action, String phoneNum, String accessCode, TokenListener listener) {
        unavailable("getAccessTokenByCondition", listener);
    }

    public void getAppPasswordByCondition(String appId, String appKey, int action, String accessToken, String appPassword, TokenListener listener) {
        unavailable("getAppPasswordByCondition", listener);
    }

    public void changeAccount(String tel, TokenListener listener) {
        unavailable("changeAccount", listener);
    }

    public void getAccountList(String appId, String appKey, TokenListener listener) {
        unavailable("getAccountList", listener);
    }

    public void getSmsCode(String appId, String appKey, String phoneNum, String imgCode, TokenListener listener) {
        unavailable("getSmsCode", listener);
    }

    public void registerUser(String appId, String appKey, String accessToken, String phoneNum, String smsCode, TokenListener listener) {
        unavailable("registerUser", listener);
    }

    public void resetPassword(String appId, String appKey, String accessToken, String phoneNum, String smsCode, TokenListener listener) {
        unavailable("resetPassword", listener);
    }

    public void changePassword(String appId, String appKey, String accessToken, String oldPassword, String newPassword, TokenListener listener) {
        unavailable("changePassword", listener);
    }

    public void getAccessTokenBySimId(String appId, String appKey, int dualSimType, TokenListener listener) {
        unavailable("getAccessTokenBySimId", listener);
    }

    public void getAppPasswordBySimId(String appId, String appKey, int dualSimType, TokenListener listener) {
        unavailable("getAppPasswordBySimId", listener);
    }

    public void getAppPasswordWithoutCache(String appId, String appKey, String accessToken, String phoneNum, TokenListener listener) {
        unavailable("getAppPasswordWithoutCache", listener);
    }

    public void openSecurityCodeActivity(String appId, String appKey, String accessToken, TokenListener listener) {
        unavailable("openSecurityCodeActivity", listener);
    }

    /**
     * The SIM in this device: sim1Operator is "移动" for a China Mobile SIM (MCC-MNC 46000/46002/46007/46008),
     * else the SIM's operator name; no key when no SIM is ready.
     */
    public void getSimInfo(String appId, String appKey, TokenListener listener) {
        JSONObject result = new JSONObject();
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                String mccMnc = tm.getSimOperator();
                boolean cmcc = mccMnc != null && mccMnc.matches("4600[0278]");
                result.put("sim1Operator", cmcc ? "移动" : tm.getSimOperatorName());
            }
        } catch (JSONException ignore) {
        }
        listener.onGetTokenComplete(result);
    }
}
