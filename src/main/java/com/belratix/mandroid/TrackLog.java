/*
 * Defines the log-level enum, whose numeric values rise with verbosity from CLOSE at 0 to DEBUG at
 * 4.
 */
package com.belratix.mandroid;

public class TrackLog {

    /**
     * 日志级别
     */
    public enum LogLevel {
        CLOSE(0),
        ERROR(1),
        WARN(2),
        INFO(3),
        DEBUG(4);
        public final int val;
        LogLevel(int val){
            this.val = val;
        }
        public int getValue(){
            return val;
        }
    }


}
