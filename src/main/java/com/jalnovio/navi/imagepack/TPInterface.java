/*
 * Runs one ToolUpdate transfer at a time on a fresh background thread. setData must come first,
 * because only it creates the ToolUpdate; start, continued and reNameTo do nothing without it, and
 * getCount returns 0. start and continued each call stop before launching a new thread, and both
 * stop and pause ask the transfer to pause.
 */
package com.jalnovio.navi.imagepack;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.jalnovio.navi.log.AppLogger;

import java.io.File;

public final class TPInterface {

    public final static int DOWNLOAD_TYPE_UPGRADE = 0;
    public final static int DOWNLOAD_TYPE_TTS = 1;
    public final static int DOWNLOAD_TYPE_EXTRA = 2;
    public final static int DOWNLOAD_TYPE_GOOGLEVOICE = 3;//Google Voice
    public final static int DOWNLOAD_TYPE_IMAGE_DOWNTYPE_0 = 4;//路口放大图
    public final static int DOWNLOAD_TYPE_IMAGE_DOWNTYPE_1 = 5;//路口放大图
    public final static int DOWNLOAD_TYPE_CITYLIST = 6;//城市列表
    public final static int DOWNLOAD_TYPE_ANT = 7;
    public final static int DOWNLOAD_TYPE_SUBWAY = 8;
    public final static int DOWNLOAD_TYPE_DOORAPP = 9;

    private ToolUpdate tu;
    private Thread thread = null;
    private Handler handler;
    private int nType;
    private boolean m_bStopped = false;
    Context m_context;

    /**
     * With this constructor the handler stays null, so setData never creates a transfer and every
     * other method does nothing.
     */
    public TPInterface(Context context) {
        this.m_context = context;
    }

    public TPInterface(Context context, Handler handler, int ntype) {

        this.m_context = context;
        this.handler = handler;
        this.nType = ntype;
    }

    public void setData(File path, String url) {
        if(handler != null){
            // Each call replaces the previous transfer object with a new one for the given path
            // and url arguments.
            tu = new ToolUpdate(path, url, handler, nType,m_context);
        }
    }

    public long getCount() {
        if(tu != null){
            return tu.getCount();
        }else
            return 0;
    }

    public void reNameTo(File file) {
        if(tu != null){
            tu.reNameTo(file);
        }
    }

    public void stop() {
        // Pauses only when a thread was launched through this object; the thread is not
        // interrupted or joined, and it ends when the transfer call inside it returns.
        if (tu != null && thread != null) {
            tu.pause();
            thread = null;
        }
    }

    public void start(final String url) {
        AppLogger.getInstance().e(" Image start  11 =  ");
        if(tu != null){
            stop();
            AppLogger.getInstance().e(" Image start  12 =  ");
            thread = new Thread() {
                @Override
                public void run() {
                    AppLogger.getInstance().e(" Image start  13 =  ");
                    m_bStopped = false;
                        Log.e("cross", "路口放大图下载线程开启");
                        // tu is read when the thread runs, not when the thread is created.
                        tu.start(url);
                    m_bStopped = true;
                }
            };
            thread.start();
        }
    }

    public void continued(final String url) {
        if (tu != null) {
            stop();
            thread = new Thread() {
                @Override
                public void run() {
                    Log.e("cross", "路口放大图下载线程开启");
                    m_bStopped = false;
                        tu.continued(url);
                    m_bStopped = true;
                }
            };
            thread.start();
        }
    }


    public void pause() {
        // Unlike stop, this pauses the transfer even when no thread was launched, and it keeps the
        // thread reference.
        m_bStopped = true;

        if (tu != null) {
            tu.pause();
        }
    }
}
