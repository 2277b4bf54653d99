// Stand-in for the CMCC SSO SDK sign-in helper (not served): a plain sign-in service kept in this process. It sends an
// SMS code to a number (its owner reads it with smsCode), registers a number's password when that code is given back,
// and issues a token for a number on its SMS code, on its password, or for this device's own number (the SIM's line 1
// number); the servers check a token against tokens(). The calls no screen makes answer "service unavailable", and
// getSimInfo reports only the SIM this device shows.
package com.cmcc.sso.sdk.auth;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AuthnHelper {
    public static final int RESULT_SUCCESS = 103000;
    public static final int RESULT_WRONG_SMS_CODE = 103101;
    public static final int RESULT_WRONG_PASSWORD = 103102;
    public static final int RESULT_NO_NUMBER = 103103;
    /** the result code of every call this stand-in does not serve */
    public static final int RESULT_SERVICE_UNAVAILABLE = 102101;
    /** getAccessTokenByCondition's ways: the password, this device's number */
    private static final int ACTION_PASSWORD = 1;
    private static final int ACTION_AUTO = 2;

    /** the SMS code last sent to each number, the password of each registered number, the number of each token */
    private static final Map<String, String> sSmsCodes = new ConcurrentHashMap<>();
    private static final Map<String, String> sPasswords = new ConcurrentHashMap<>();
    private static final Map<String, String> sTokens = new ConcurrentHashMap<>();
    private static final Random sRandom = new Random();

    private final Context mContext;
    private boolean mLogEnabled;

    public AuthnHelper(Context context) {
        mContext = context;
    }

    /** The SMS code last sent to phoneNum, as its owner reads it in the SMS; null when none was sent. */
    public static String smsCode(String phoneNum) {
        return sSmsCodes.get(phoneNum);
    }

    /** The tokens this service issued, each with the number it was issued for. */
    public static Map<String, String> tokens() {
        return Collections.unmodifiableMap(sTokens);
    }

    public void enableLog(boolean enable) {
        mLogEnabled = enable;
    }

    private void reply(String request, TokenListener listener, int code, String text, String number) {
        if (mLogEnabled) {
            Log.d("AuthnHelper", request + ": " + code);
        }
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", code);
            result.put("resultString", text);
            if (code == RESULT_SUCCESS && number != null) {
                String token = UUID.randomUUID().toString().replace("-", "");
                sTokens.put(token, number);
                result.put("token", token);
                result.put("msisdn", number);
            }
        } catch (JSONException ignore) {
        }
        listener.onGetTokenComplete(result);
    }

    private void unavailable(String request, TokenListener listener) {
        reply(request, listener, RESULT_SERVICE_UNAVAILABLE, "认证服务不可用", null);
    }

    /** Takes back the SMS code of phoneNum when smsCode is the one sent to it. */
    private static boolean takeSmsCode(String phoneNum, String smsCode) {
        return phoneNum != null && smsCode != null && sSmsCodes.remove(phoneNum, smsCode);
    }

    /** This device's own number, or null when its SIM shows none. */
    private String ownNumber() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String number = tm == null ? null : tm.getLine1Number();
            return TextUtils.isEmpty(number) ? null : number;
        } catch (SecurityException e) {
            // the app may not read the phone's state
            return null;
        }
    }

    private void ownNumberToken(String request, String phoneNum, TokenListener listener) {
        String own = ownNumber();
        if (own == null || (phoneNum != null && !phoneNum.equals(own))) {
            reply(request, listener, RESULT_NO_NUMBER, "未能取得本机号码", null);
        } else {
            reply(request, listener, RESULT_SUCCESS, "成功", own);
        }
    }

    /** The token of phoneNum for the SMS code sent to it. */
    public void getAccessToken(String appId, String appKey, String phoneNum, String accessCode, TokenListener listener) {
        if (takeSmsCode(phoneNum, accessCode)) {
            reply("getAccessToken", listener, RESULT_SUCCESS, "成功", phoneNum);
        } else {
            reply("getAccessToken", listener, RESULT_WRONG_SMS_CODE, "短信验证码错误", null);
        }
    }

    public void getAppPassword(String appId, String appKey, String accessToken, String targetAppKey, TokenListener listener) {
        unavailable("getAppPassword", listener);
    }

    /** The token of phoneNum for its password (action 1), or of this device's number (action 2). */
    public void getAccessTokenByCondition(String appId, String appKey, int action, String phoneNum, String accessCode, TokenListener listener) {
        if (action == ACTION_AUTO) {
            ownNumberToken("getAccessTokenByCondition", phoneNum, listener);
        } else if (action == ACTION_PASSWORD && phoneNum != null && accessCode != null && accessCode.equals(sPasswords.get(phoneNum))) {
            reply("getAccessTokenByCondition", listener, RESULT_SUCCESS, "成功", phoneNum);
        } else {
            reply("getAccessTokenByCondition", listener, RESULT_WRONG_PASSWORD, "用户名或密码错误", null);
        }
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

    /** Sends phoneNum a new six-digit SMS code. */
    public void getSmsCode(String appId, String appKey, String phoneNum, String imgCode, TokenListener listener) {
        sSmsCodes.put(phoneNum, String.format(Locale.US, "%06d", sRandom.nextInt(1000000)));
        reply("getSmsCode", listener, RESULT_SUCCESS, "短信验证码已发送", null);
    }

    /** Registers phoneNum with the password given, when smsCode is the one sent to it. */
    public void registerUser(String appId, String appKey, String password, String phoneNum, String smsCode, TokenListener listener) {
        if (takeSmsCode(phoneNum, smsCode)) {
            sPasswords.put(phoneNum, password);
            reply("registerUser", listener, RESULT_SUCCESS, "成功", null);
        } else {
            reply("registerUser", listener, RESULT_WRONG_SMS_CODE, "短信验证码错误", null);
        }
    }

    /** Sets a new password for phoneNum, when smsCode is the one sent to it. */
    public void resetPassword(String appId, String appKey, String password, String phoneNum, String smsCode, TokenListener listener) {
        registerUser(appId, appKey, password, phoneNum, smsCode, listener);
    }

    public void changePassword(String appId, String appKey, String accessToken, String oldPassword, String newPassword, TokenListener listener) {
        unavailable("changePassword", listener);
    }

    /** The token of this device's number; the device shows one SIM, whatever the slot. */
    public void getAccessTokenBySimId(String appId, String appKey, int dualSimType, TokenListener listener) {
        ownNumberToken("getAccessTokenBySimId", null, listener);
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
