package com.cmcc.nqweather.model;

/**
 * 响应头中的最新版本信息（本应用不读取其中字段）
 */
public class LastVerInfo {
}
