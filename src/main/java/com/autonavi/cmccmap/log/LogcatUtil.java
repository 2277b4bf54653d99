package com.autonavi.cmccmap.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 导航过程日志（TTS、SDK回调），写入Navi日志
 */
public class LogcatUtil {
    private static final Logger logger = LoggerFactory.getLogger("Navi");

    /**
     * @param content 日志内容
     * @param extra 附加内容，空时不写
     */
    public static void saveLogChunk(String content, String extra) {
        logger.info(extra == null || extra.length() == 0 ? content : content + " " + extra);
    }
}
