package com.jalnovio.navi.route;

import android.text.TextUtils;

import com.jalnovio.navi.cache.ImageItem;
import com.jalnovio.navi.imagepack.ImageRouteManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线图片的下载排队。
 */
public final class ImageDownloadTask {

    /**
     * Makes the image of this name the image downloader's list, unless it is stored already or a
     * download is running. ImageRouteManager ignores the list until it has been initialised, and
     * its own start call runs the download.
     */
    public static void load(String name) {
        ImageRouteManager manager = ImageRouteManager.getInstance();
        if (TextUtils.isEmpty(name) || manager.GetDownLoadRun() || manager.getFileNameCanHave(name)) {
            return;
        }
        ImageItem item = new ImageItem();
        item.name = name;
        item.key = name;
        List<ImageItem> list = new ArrayList<ImageItem>();
        list.add(item);
        manager.setImageName(list);
        manager.SetThreadDataIndex(0);
    }
}
