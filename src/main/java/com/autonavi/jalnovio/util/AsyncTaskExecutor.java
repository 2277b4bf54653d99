/*
 * Starts an AsyncTask on the parallel executor through AsyncTaskCompat and does nothing for a null
 * task; the one-argument form passes a single null Void.
 */
package com.autonavi.jalnovio.util;

import android.os.AsyncTask;
import android.support.v4.os.AsyncTaskCompat;

public class AsyncTaskExecutor {
    /** 多线程执行的异步AsyncTask */
public static <Param> void execute(AsyncTask task, Param... params) {
        if (task != null) {
            AsyncTaskCompat.executeParallel(task, params);
        }
    }
    
    /** 多线程执行的异步AsyncTask */
    public static <Param> void execute(AsyncTask task) {
        if (task != null) {
            AsyncTaskCompat.executeParallel(task, (Void)null);
        }
    } 
}
