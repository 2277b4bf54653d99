package com.cmcc.sso.sdk.common;

/**
 * 构建属性：TAG 为 "SYSTEM" 时使用系统的 so 库，不从 asset 解压
 */
public class Property {
    public static final String TAG = "SYSTEM";
}
