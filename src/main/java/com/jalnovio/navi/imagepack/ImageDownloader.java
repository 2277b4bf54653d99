/*
 * Performs one pass of the download loop for the current queue entry. startDownload checks, in
 * order, the enable and finish flags, free space, the current name, an already finished file and
 * the recorded status. A failed flag check pauses and stops the transfer; the other checks report
 * to the handler as message 2 (no space) or message 1 (nothing to fetch). Otherwise it points
 * TPInterface at a .temp file in the image directory and starts or resumes the transfer.
 */
package com.jalnovio.navi.imagepack;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.jalnovio.navi.log.AppLogger;

import java.io.File;

public final class ImageDownloader
{
    // region 私有成员
    private int retryCount = 0;
    private byte[] buffer = null;

    private boolean paused = false;

    private ImageDownloadState imageState = null;
    private String imageName = null;
    private ImageCache imageTools = null;
    private TPInterface tpInterface = null;
    private Handler handler = null;
    // endregion

    // region 构造与析构

    public ImageDownloader(TPInterface tp, ImageDownloadState data, ImageCache tools,  Context context, Handler mhandler) {
        this.handler = mhandler;
        this.tpInterface = tp;
        this.imageState = data;
        this.imageTools = tools;
    }

    // endregion

    // region 方法

    /**
     * 功能: 开始下载
     */
    public synchronized void startDownload() {
        // The method is synchronized, so calls from StartImageThread and from the handler's
        // retries run one at a time on this object.
        AppLogger.getInstance().e(" Image DownLoad DownLoad  0 =  "  + imageState.getFinished() + " - " + imageState.getEnabled());

        //图片下载完成,存储断开,通知关闭线程
        if (imageState.getFinished() == true || imageState.getEnabled() == false) {
            // This is also how a later retry message is halted after StopImageThread has marked
            // the state disabled and finished.
            tpInterface.pause();
            tpInterface.stop();
            return;
        }
        AppLogger.getInstance().e(" Image DownLoad DownLoad  1 = " + imageTools.ensureFreeSpace());
        //SD卡空间不够
        if (imageTools.ensureFreeSpace() == false) {
            handler.sendEmptyMessage(2);
            return;
        }

        AppLogger.getInstance().e(" Image DownLoad DownLoad  2 = " + imageState.getCurrentImageName());
        //下载完毕
        String currentName = imageState.getCurrentImageName();
        if (null == currentName) {
            handler.sendEmptyMessage(1);
            return;
        }

        AppLogger.getInstance().e(" Image DownLoad DownLoad  3 ");
        //确定本地文件不存在
        if (imageTools.exists(currentName) == true) {
            handler.sendEmptyMessage(1);
            return;
        }

        AppLogger.getInstance().e(" Image DownLoad DownLoad  4 ");
        //判断是否可以下载
        boolean canDownload = imageState.canDownload(currentName);
        if (canDownload == true) {

            AppLogger.getInstance().e(" Image DownLoad DownLoad  6 ");
            //确定存储是否存在
            File path = new File(imageTools.getDirectory());
            if (path.exists() == false) {
                path.mkdirs();
            }
            AppLogger.getInstance().e(" Image DownLoad DownLoad  7 = " + " " + imageTools.getDirectory());
            Log.e("devuser", "路口放大图:" + imageTools.getDirectory());
            //传递保存地址
            tpInterface.setData(path.getAbsoluteFile(), currentName+".temp");

            //设置正在运行标志位
            imageState.setRunning(true);

            //拼接URL
            String url = buildImageUrl(currentName);
            AppLogger.getInstance().e(" Image DownLoad DownLoad  8 = " + " " + url);
            //判断是否存在同名临时文件
            if (imageTools.exists(currentName+".temp") == true) {
                AppLogger.getInstance().e(" Image DownLoad DownLoad  10 = " + " " + url);
                //断点续传
                tpInterface.continued(url);

            } else { //从头下载
                AppLogger.getInstance().e(" Image DownLoad DownLoad  9 = " + " " + url);
                tpInterface.start(buildImageUrl(currentName));
            }
        } else {
            AppLogger.getInstance().e(" Image DownLoad DownLoad  5 ");
            //不能下载
            handler.sendEmptyMessage(1);
        }
    }

    public String buildImageUrl(String imageid)
    {
        // Example: a key of K, image A1, version V2 and type 4 give
        // K?IMGID=A1&SCR=WVGA&DATAVER=V2&DATATYPE=4; a version never set appends the text null.
        String url = imageTools.getKey();
        // Without a configured key the result is an empty string rather than a bare query.
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        url +=  "?IMGID=" + imageid +
                "&SCR=WVGA"+
                "&DATAVER=" + imageState.getDataVersion() +
                "&DATATYPE=" + imageState.getDataType();
        return url;
    }
    // endregion
}
