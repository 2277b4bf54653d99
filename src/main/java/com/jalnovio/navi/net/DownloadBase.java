package com.jalnovio.navi.net;

/**
 * Base of the downloaders, and of the listener DownloadThread reports to. A downloader implements
 * the Download* methods; a listener overrides the callbacks it needs, which do nothing here.
 */
public abstract class DownloadBase {

    public abstract byte[] DownloadGet_HttpClent(DownloadThread.NetGetPostListener listener);

    public abstract byte[] DownloadGet_URLConnection(DownloadThread.NetGetPostListener listener);

    public abstract byte[] DownloadPost_HttpClent(DownloadThread.NetGetPostListener listener);

    public abstract byte[] DownloadPost_URLConnection(DownloadThread.NetGetPostListener listener);

    public abstract byte[] DownloadGet(DownloadThread.NetGetPostListener listener);

    public abstract byte[] DownloadPost(DownloadThread.NetGetPostListener listener);

    public abstract byte[] DownloadTimer(DownloadThread.NetGetPostListener listener);

    public abstract void DownloadStopTimer();

    public abstract void onStop();

    /** 已用时间（毫秒） */
    public void onTime(String threadId, int elapsed) {
    }

    /** tag 4: data holds the body; tag 6: the download failed */
    public void onSaveData(int tag, String threadId, byte[] data) {
    }

    public void onPause() {
    }

    public void isFinish(boolean finish) {
    }

    public void update(int tag, String threadId, int total, int count) {
    }
}
