package com.autonavi.cmccmap.login;

/**
 * 登录相关校验结果
 */
public enum MspStatus {
    SUCCESS, ERROR_SWITCH_DEVICES, ERROR_NORESULT, ERROR_EXCEPTION
}
