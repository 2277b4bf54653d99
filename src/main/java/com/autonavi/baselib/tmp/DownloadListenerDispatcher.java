/*
 * Fans out download progress and error events to every registered TaskListener, either by calling
 * it directly on the notifying thread or by posting to a Handler bound to a Looper. register picks
 * the Looper (the one given, else the caller's own) and stores a ListenerHandler for it, or null
 * when there is none, in one map guarded by its own monitor. Each notify method walks that map.
 * Listeners with a handler get a Message whose what code and payload the inner ListenerHandler
 * turns back into the same callback on its Looper thread; the rest are called inline.
 */
package com.autonavi.baselib.tmp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.autonavi.baselib.net.http.download.TaskListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DownloadListenerDispatcher {
    /**
     * Maps each listener to the ListenerHandler that delivers its events, or to null for direct
     * delivery. A listener is a key at most once, so registering it again replaces its earlier
     * handler.
     */
    private final Map<TaskListener, Handler> listenerHandlers;
    
    public DownloadListenerDispatcher() {
        listenerHandlers = new HashMap<TaskListener, Handler>();
    }
    
    public void register(TaskListener listener) {
        register(listener, null);
    }
    
    public void register(TaskListener listener, Looper looper) {
        if (listener == null) {
            throw new IllegalArgumentException(
                    "the argument 'listener' can`t be null");
        }
        // When no looper is given, the caller's own Looper is used, so a listener registered from
        // the main thread receives events there even if another thread reports them.
        if (looper == null) {
            looper = Looper.myLooper();
        }
        // without a looper the listener is called directly on the notifying thread
        Handler handler = null;
        if (looper != null) {
            handler = new ListenerHandler(looper, listener);
        }
        // Synchronized so a registration cannot interleave with a notify loop walking the map on
        // another thread.
        synchronized (listenerHandlers) {
            listenerHandlers.put(listener, handler);
        }
    }
    
    /**
     * Only stops later notifications; messages already sent to the listener's handler stay queued
     * on its Looper and are still delivered.
     */
    public void unregister(TaskListener listener) {
        synchronized (listenerHandlers) {
            listenerHandlers.remove(listener);
        }
    }
    
    public void unregisterAll() {
        synchronized (listenerHandlers) {
            listenerHandlers.clear();
        }
    }
    
    /**
     * The what codes 1 to 4 are shared with ListenerHandler.handleMessage: 1 progress, 2 finished,
     * 3 network error, 4 file error. A code it does not know falls into its default branch and is
     * ignored, so both sides must change together.
     */
    public void notifyDownloading(final long downloaded) {
        synchronized (listenerHandlers) {
            Iterator<TaskListener> iter = listenerHandlers.keySet().iterator();
            TaskListener listener;
            Handler handler;
            while (iter.hasNext()) {
                listener = iter.next();
                handler = listenerHandlers.get(listener);
                if (handler != null) {
                    // Message.obtain takes a Message from the platform pool instead of allocating
                    // a new one each time.
                    Message m = Message.obtain();
                    m.what = 1;
                    // The long is autoboxed to a Long, which handleMessage casts back; for example
                    // 2048 arrives there as Long 2048.
                    m.obj = downloaded;
                    handler.sendMessage(m);
                } else {
                    listener.onDownloading(downloaded);
                }
            }
        }
    }
    
    public void notifyFinished() {
        synchronized (listenerHandlers) {
            Iterator<TaskListener> iter = listenerHandlers.keySet().iterator();
            TaskListener listener;
            Handler handler;
            while (iter.hasNext()) {
                listener = iter.next();
                handler = listenerHandlers.get(listener);
                if (handler != null) {
                    Message m = Message.obtain();
                    m.what = 2;
                    handler.sendMessage(m);
                } else {
                    listener.onFinished();
                }
            }
        }
    }
    
    public void notifyNetworkError(final IOException e, final Integer statusCode) {
        synchronized (listenerHandlers) {
            Iterator<TaskListener> iter = listenerHandlers.keySet().iterator();
            TaskListener listener;
            Handler handler;
            while (iter.hasNext()) {
                listener = iter.next();
                handler = listenerHandlers.get(listener);
                if (handler != null) {
                    Message m = Message.obtain();
                    m.what = 3;
                    // Two values do not fit in one obj, so they travel in a Bundle under the keys
                    // "e" and "statusCode", which handleMessage reads back by the same keys;
                    // either value may be null.
                    Bundle b = new Bundle();
                    b.putSerializable("e", e);
                    b.putSerializable("statusCode", statusCode);
                    m.obj = b;
                    handler.sendMessage(m);
                } else {
                    listener.onNetworkError(e, statusCode);
                }
            }
        }
    }
    
    public void notifyFileError(final IOException e) {
        synchronized (listenerHandlers) {
            Iterator<TaskListener> iter = listenerHandlers.keySet().iterator();
            TaskListener listener;
            Handler handler;
            while (iter.hasNext()) {
                listener = iter.next();
                handler = listenerHandlers.get(listener);
                if (handler != null) {
                    Message m = Message.obtain();
                    m.what = 4;
                    m.obj = e;
                    handler.sendMessage(m);
                } else {
                    listener.onFileError(e);
                }
            }
        }
    }
    
    /**
     * Bound to one listener and one Looper, it turns the codes posted by the notify methods back
     * into TaskListener calls on that Looper's thread.
     */
    class ListenerHandler extends Handler {
        private TaskListener listener;

        public ListenerHandler(Looper looper, TaskListener listener) {
            super(looper);
            if (listener == null) {
                throw new IllegalArgumentException(
                        "the argument 'listener' can`t be null, it is necessary for this class");
            }
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    listener.onDownloading((Long)msg.obj);
                    break;
                case 2:
                    listener.onFinished();
                    break;
                case 3:
                    Bundle b = (Bundle)msg.obj;
                    // A missing key or a null value yields null, so a network error without an
                    // exception or a status code still reaches the listener, with nulls.
                    IOException e = b.getSerializable("e") != null ? (IOException)b
                            .getSerializable("e")
                            : null;
                    Integer statusCode = b.getSerializable("statusCode") != null ? (Integer)b
                            .getSerializable("statusCode")
                            : null;
                    listener.onNetworkError(e, statusCode);
                    break;
                case 4:
                    listener.onFileError((IOException)msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
