package com.autonavi.minimap.log.util;

public class LogUtil {
}
