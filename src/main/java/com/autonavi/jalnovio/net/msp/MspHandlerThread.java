/*
 * Provides one process-wide background looper thread for running posted tasks. Callers take the
 * eagerly created singleton from instance(), call init() to start it, then post Runnables that run
 * one at a time on this thread. They go through a handler that logs and swallows any
 * RuntimeException, so a failing task does not end the loop. That handler lives in a static field
 * and is created either when the looper is prepared or on the first post.
 */
package com.autonavi.jalnovio.net.msp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MspHandlerThread extends HandlerThread {
    public static final String LOG_TAG = MspHandlerThread.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    
    private static MspHandlerThread instance = new MspHandlerThread("MspHandlerThread");
    
    public static MspHandlerThread instance() {
        return instance;
    }
    
    public void init() {
        // The isAlive guard lets init() be called repeatedly; starting a Thread a second time
        // throws IllegalThreadStateException.
        if (!isAlive()) {
            start();
        }
    }
    // -----------------------------------------------------------------------------
    
    private static Handler defaultMspHandler;
    
    private MspHandlerThread(String name) {
        super(name);
    }
    
    @Override
    protected void onLooperPrepared() {
        if (defaultMspHandler == null) {
            defaultMspHandler = new DefaultMspHandler(getLooper());
        }
    }
    
    private Handler getHandler() {
        // HandlerThread.getLooper() waits until the looper is ready but returns null if the thread
        // was never started, so init() must run before post().
        Looper looper = this.getLooper();
        if (defaultMspHandler == null) {
            defaultMspHandler = new DefaultMspHandler(looper);
        }
        return defaultMspHandler;
    }

    public boolean post(Runnable r) {
        return this.getHandler().post(r);
    }
    
    // -----------------------------------------------------------------------------
    
    class DefaultMspHandler extends Handler {

        public DefaultMspHandler(Looper looper) {
            super(looper);
        }
        
        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (RuntimeException e) {
                logger.warn("defaultMspHandler caused some errors!", e); 
            }
        }
    }
}
