package com.cmcc.nqweather.http;

/**
 * 响应报文消息体基类
 */
public class ResponseBody {
}
