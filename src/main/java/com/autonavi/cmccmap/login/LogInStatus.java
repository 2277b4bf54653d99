package com.autonavi.cmccmap.login;

/**
 * 登录状态及登录失败原因
 */
public enum LogInStatus {
    NOTYET, ING, OK, SMSCODEERROR, USRPASWORD_ERROR, AUTOERROR, LOGINERROR, SESSIONERROR, EXCEPTION;

    /**
     * 按序号取状态，越界时返回NOTYET
     */
    public static LogInStatus valueBy(int type) {
        LogInStatus[] values = values();
        return type >= 0 && type < values.length ? values[type] : NOTYET;
    }
}
