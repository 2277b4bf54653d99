/*
 * Decides where each image's bytes come from: the offline packs in OfflinePackCache, or the shared
 * ImageRouteManager, which downloads images or reads them from a local image path. enqueueImages
 * first sets the index version that packs are compared against. It then queues every item the
 * packs cannot serve and that is not already on disk. restartImageThread stops the download thread
 * and hands it the new list, and startDownload later sets the thread's position and starts it if
 * it is not running. loadImage tries a usable pack first and falls back to the route manager,
 * while stopAll stops the thread and closes the packs.
 */
package com.jalnovio.navi.cache;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.jalnovio.navi.config.ConfigManager;
import com.jalnovio.navi.log.AppLogger;
import com.jalnovio.navi.imagepack.ImageRouteManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片缓存：优先从离线包（base 包与按地图 ID 的索引包）读取，否则经 ImageRouteManager 下载或读取本地文件。
 */
public final class ImageCache {
    /** 图片下载。 */
    public ImageRouteManager imageRouteManager = null;
    /** 离线包缓存。 */
    public OfflinePackCache offlinePacks = null;

    private Handler handler = null;
    /**
     * Parsed from the constructor string and passed to the route manager as text, so "3" becomes
     * 3.0 and is sent as "3.0".
     */
    public double dataVersion = 0;

    /**
     * 构造。
     * @param dowmLoadNum 数据版本号（字符串形式），解析失败时保持 0。
     */
    public ImageCache(String dowmLoadNum, Handler handler1, Context mcontext) {
        handler = handler1;
        try {
            // A malformed or null string is caught below and leaves dataVersion at 0.
            dataVersion = Double.parseDouble(dowmLoadNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        offlinePacks = new OfflinePackCache();
        imageRouteManager = ImageRouteManager.getInstance();
        // The route manager is a singleton, so every ImageCache configures the same instance with
        // its context, handler and the configured image URL and path.
        imageRouteManager.init(mcontext, 4, handler);
        imageRouteManager.SetImageNetPath(ConfigManager.getInstance().getUrl(ConfigManager.UrlKey.ImageURL));
        imageRouteManager.SetImagePath(ConfigManager.getInstance().getPath(ConfigManager.PathKey.ImagePath));
    }

    /**
     * 缓存入队：离线包不可用或缺图、且本地也没有文件的图片加入下载列表。
     * @param imList 待检查的图片列表
     * @param maxMpID 当前索引版本，用于判断离线包是否可用
     */
    public void enqueueImages(List<ImageItem> imList, int maxMpID) {
        if (imList == null) {
            return;
        }
        // Must be set before the loop, since isReady compares each pack's version with it.
        offlinePacks.setCurrentIndex(maxMpID);
        List<ImageItem> nDownList = new ArrayList<ImageItem>();
        int indexDown = 0;
        for (int i = 0; i < imList.size(); i++) {
            ImageItem temp = imList.get(i);
            // isReady returns true when the pack is unusable. An item is therefore a download
            // candidate when its pack is unusable or lacks its files, and a usable pack that has
            // them keeps the item out.
            if (offlinePacks.isReady(temp) || !offlinePacks.hasImageFiles(temp)) {
                boolean file_exist = imageRouteManager.getFileNameCanHave(temp.name);
                if (!file_exist) {
                    // Queued items are numbered from 0 in list order; e.g. with three items where
                    // only the second is already on disk, the first and third get indices 0 and 1.
                    temp.index = indexDown;
                    indexDown++;
                    nDownList.add(temp);
                }

            }
        }
        // An empty result leaves any running download untouched.
        if (indexDown > 0) {
            restartImageThread(nDownList);
        }
    }


    /**
     * 本地是否已有此图。
     */
    public boolean hasCachedFile(ImageItem temp) {
        return imageRouteManager.getFileNameCanHave(temp.name);
    }

    /**
     * Replaces the download queue without starting it. The thread is stopped, told the data type
     * (0 when HaveHead is set, otherwise 1) and the data version, given the list and rewound to
     * position 0; startDownload runs it again.
     */
    public void restartImageThread(List<ImageItem> nDownList) {
        if (imageRouteManager == null) {
            return;
        }
        if (imageRouteManager != null) {
            imageRouteManager.StopImageThread();
            if (ConfigManager.getInstance().getBoolParam(ConfigManager.ConfigKey.HaveHead)) {
                imageRouteManager.SetDataType(0);
            } else {
                imageRouteManager.SetDataType(1);
            }
            imageRouteManager.SetDataVer("" + dataVersion);
            imageRouteManager.setImageName(nDownList);
            imageRouteManager.SetThreadDataIndex(0);
        }
    }

    /**
     * 从离线包加载图片字节；离线包没有的时候，从网络或者本地获取数据。
     *
     * @return ImageData.dataType 为 0 表示数据来自离线包
     */
    public ImageData loadImage(ImageItem entity) {
        ImageData data = new ImageData();
        data.name = entity.name;
        data.key = entity.key;
        data.dataType = 0;

        // Pack bytes are tried only when isReady reports the pack usable (false); otherwise data
        // stays null and the route manager is used.
        if (!offlinePacks.isReady(entity)) {
            data.data = offlinePacks.loadDataBytes(entity);
        }
        // A usable pack that lacks the name also falls through here; the result then has dataType
        // 1 and no extraData.
        if (data.data == null) {
            if (ConfigManager.getInstance().getBoolParam(ConfigManager.ConfigKey.HaveHead)) {
                data.data = imageRouteManager.decryptByte(entity.name);
                data.dataType = 1;
            } else {
                data.data = imageRouteManager.getImageByte(entity.name);
                data.dataType = 1;
            }
            return data;
        }
        Log.d("imgdbg", " success data");
        // The key's bytes are attached as extraData only for images served from a pack.
        if (!offlinePacks.isReady(entity)) {
            data.extraData = offlinePacks.loadImageBytes(entity);
        }

        return data;
    }

    /**
     * Packs are closed and dropped here; later queries reopen them lazily from disk.
     */
    public void stopAll() {
        if (imageRouteManager != null) {
            imageRouteManager.StopImageThread();
        }
        offlinePacks.releasePacks();
    }

    public int getDownIndex() {
        return imageRouteManager.getImageDownIndex();

    }

    /**
     * Moves the download thread to the given position and starts the thread only when the route
     * manager reports that it is not already running.
     */
    public void startDownload(int indexViewTmpForImage) {
        imageRouteManager.SetThreadDataIndex(indexViewTmpForImage);
        AppLogger.getInstance().e(" Image DownLoad SetThreadDataIndex :" + imageRouteManager.GetDownLoadRun());
        if (!imageRouteManager.GetDownLoadRun()) {
            AppLogger.getInstance().e(" Image DownLoad SetThreadDataIndex 启动");
            boolean startImageThreadSucess = imageRouteManager.StartImageThread();
            if (!startImageThreadSucess) {
                ConfigManager.getInstance().getBoolParam(ConfigManager.ConfigKey.ImageShow);
            }
        }
    }
}
