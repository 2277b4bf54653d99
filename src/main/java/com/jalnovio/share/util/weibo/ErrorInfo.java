/*
 * Plain holder for an error text, an error code and a request address, printed together as one
 * line.
 */
package com.jalnovio.share.util.weibo;

/**
 * Weibo Open API 返回的错误信息。
 */
public class ErrorInfo
{
    /** 错误文本 */
    public String error;
    /** 错误返回码 */
    public String errorCode;
    /** 出错的请求地址 */
    public String request;

    @Override
    public String toString()
    {
        // A field that is null prints as the text null, for example "error: null, error_code:
        // 20003, request: null".
        return "error: " + error + ", " + "error_code: " + errorCode + ", " + "request: " + request;
    }
}
