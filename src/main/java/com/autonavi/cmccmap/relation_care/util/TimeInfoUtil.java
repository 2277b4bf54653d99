package com.autonavi.cmccmap.relation_care.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间格式化
 */
public class TimeInfoUtil {

    /**
     * 北京时间，精确到秒：yyyy-MM-dd HH:mm:ss
     */
    public static String generateChinaSecondTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(date);
    }
}
