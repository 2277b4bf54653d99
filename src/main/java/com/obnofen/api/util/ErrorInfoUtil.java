package com.obnofen.api.util;

/**
 * Texts of the location error codes.
 */
public class ErrorInfoUtil {

    public static String codeToInfo(int code) {
        switch (code) {
            case 0:
                return "定位成功";
            case 6:
                return "定位服务返回定位失败";
            default:
                return "未知错误";
        }
    }
}
