package com.autonavi.cmccmap.login.util;

import android.text.TextUtils;

/**
 * 认证SDK错误码转提示语
 */
public class ErrorMsgUtil {

    public static String generateErrorMsg(int resultCode, String resultString) {
        if (TextUtils.isEmpty(resultString)) {
            return "获取验证码失败(" + resultCode + ")";
        }
        return resultString + "(" + resultCode + ")";
    }
}
