package com.jalnovio.navi.offline.impl;

import java.io.File;

/**
 * 离线数据下载的回调；progress 为百分比文字，如 "35"。
 */
public interface DownloadTaskListener {
    void onDownloading(DownLoadTask task, long currentSize, long totalSize, String progress);

    void onPause(DownLoadTask task, long currentSize, long totalSize, String progress);

    void onCancel(DownLoadTask task);

    void onDownloadSuccess(DownLoadTask task, String progress, File file);

    void onError(DownLoadTask task, String progress, int errorCode);
}
