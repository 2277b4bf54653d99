/*
 * Wraps an SLF4J logger per tag and configures the log4j root logger once, guarded by a static
 * flag, through initLog: a daily rolling file appender when external storage is writable, and a
 * console appender in every case. getInstance builds a new wrapper on every call.
 */
package com.obnofen.api.logger;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.PermissionChecker;

import java.io.File;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CLogger {
    
    // 是否初始化过了
    private static boolean mInited = false;
    
    // 日志管理器
    private Logger mLogger = null;
    
    // 日志标签
    private String mTag = null;
    
    private CLogger(String tag) {
        mTag = tag;
        mLogger = LoggerFactory.getLogger(tag);
    }
    
    /**
     * 获取实例
     */
    public static CLogger getInstance(String tag) {
        return new CLogger(tag);
    }
    
    /**
     * 初始化日志记录器
     *
     */
    @SuppressWarnings("deprecation")
    public static void initLog(Context context) {
        // Later calls return here, so appenders are not added to the root logger a second time.
        if (mInited) {
            return;
        }
        PatternLayout layout = new PatternLayout("%C{3}.%M@%F:%L [%d][%p][%c]:%m%n");
        // checkSelfPermission returns 0 for a granted permission; file logging also needs the
        // storage state to be MEDIA_MOUNTED.
        boolean writeExternal = PermissionChecker.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
        if (writeExternal && android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            // 获取外部存储目录
            String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            DailyRollingFileAppender fileAppender = new DailyRollingFileAppender();
            fileAppender.setName("FileLog");
            // Logs go to cmcclocation/log/log.log under the external storage root; the date
            // pattern makes each rollover rename the file with a year-month-day suffix.
            fileAppender.setFile(externalPath + File.separator + "cmcclocation" + File.separator
                + "log" + File.separator + "log.log");
            fileAppender.setLayout(layout);
            // With threshold Level.OFF log4j passes no events to this appender; the console
            // appender below is set the same way.
            fileAppender.setThreshold(Level.OFF);
            fileAppender.setDatePattern("'.'yyyy-MM-dd");
            fileAppender.setAppend(true);
            // 有此调用才会生效
            fileAppender.activateOptions();
            org.apache.log4j.Logger.getRootLogger().addAppender(fileAppender);
        }
        // 使用控制台输出调试信息
        ConsoleAppender consoleAppender = new ConsoleAppender();
        consoleAppender.setName("Console");
        consoleAppender.setLayout(layout);
        consoleAppender.setThreshold(Level.OFF);
        consoleAppender.activateOptions();
        org.apache.log4j.Logger.getRootLogger().addAppender(consoleAppender);
        mInited = true;
    }
    
    /**
     * 调试信息
     */
    public void trace(String msg) {
    }
    
    /**
     * 调试信息
     */
    public void debug(String msg) {
    }
    
    /**
     * 普通信息
     */
    public void info(String msg) {
    }
    
    /**
     * 警告信息
     */
    public void warn(String msg) {
    }
    
    /**
     * 错误信息
     */
    public void error(String msg) {
    }
}
