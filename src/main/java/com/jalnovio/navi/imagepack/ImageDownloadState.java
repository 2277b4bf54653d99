/*
 * Holds the shared progress of one image download queue: the list of ImageItem entries, a cursor
 * into it, run, enable and finish flags, and a per-name result map. ImageRouteManager,
 * ImageDownloader and the message handler all read and write the same instance. The result map is
 * what stops an image from being fetched again after it succeeded or came back 404.
 */
package com.jalnovio.navi.imagepack;

import com.jalnovio.navi.cache.ImageItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ImageDownloadState
{
    // region 常量

    public static final int STATE_SUCCESS = 1;
    /**
     * ERROR, unlike SUCCESS and 404, leaves an image eligible for another attempt in canDownload.
     */
    public static final int STATE_ERROR = 2;
    public static final int STATE_404 = 3;

    // endregion

    // region 成员变量

    /** 数据版本*/
    private String dataVersion = null;

    /** 数据类型*/
    private int dataType = 0;

    /** 下载队列索引*/
    private int index = -1;

    /** 待下载队列*/
    private List<ImageItem>  imageList = null;

    /** 是否下载完成*/
    private boolean finished = false;

    /** 是否可以下载*/
    private boolean enabled = false;

    /** 是否下载中*/
    private boolean running = false;

    /** 下载状态记录*/
    private Map<String, Integer> statusMap = new HashMap<String, Integer>();

    // endregion

    // region Get Set
    public boolean getRunning(){
        return running;
    }
    public void setRunning(boolean run){
        running = run;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean e) {
        enabled = e;
    }

    public boolean getFinished() {
        return finished;
    }

    public void setFinished(boolean done) {
        finished = done;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(String version) {
        dataVersion = version;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int type) {
        dataType = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public void setImageList(List<ImageItem> list) {
        this.imageList = list;
    }

    // endregion

    // region 方法

    public String getCurrentImageName() {
        // Only the upper bound is checked, so the index must be set to zero or more once a list is
        // given; an index at or past the end yields null, which ImageDownloader answers with
        // message 1.
        if(imageList != null && index < imageList.size()){
            return imageList.get(index).name;
        }else
        return null;
    }

    /**
     * 功能: 获取当前图片是否下载过还存在
     * @param imageid 图片索引名称
     * @return 是否下载
     */
    public boolean canDownload(String imageid) {
        // With no recorded results every image may be fetched, and that includes the time after
        // release has nulled the map.
        if (statusMap == null || statusMap.size() == 0) {
            return true;
        }

        // The image is refused only when its recorded state is 404 or SUCCESS; an ERROR entry or
        // no entry lets it be downloaded again.
        return !((statusMap.containsKey(imageid) && statusMap.get(imageid) == STATE_404) || (statusMap.containsKey(imageid) && statusMap.get(imageid) == STATE_SUCCESS));
    }

    public boolean containsImage(String imageid)
    {
        if(imageList == null || imageid ==null){
            return false;
        }

        // Linear search by name; null entries are skipped and the first match returns true.
        for(int i =0;i<imageList.size();i++) {
            if(imageList.get(i) ==null){
                continue;
            }
            if(imageid.equals(imageList.get(i).name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 功能: 记录当前图片是否成功下载
     * @param imageid 图片索引名称
     * @param state   是否下载
     */
    public void recordStatus(String imageid, int state) {
        if (statusMap == null) {
            return;
        }

        if (statusMap.containsKey(imageid)) {
            statusMap.remove(imageid);
        }
        statusMap.put(imageid, state);
    }
    // endregion

    // region 方法

    /**
     * 功能: 释放资源
     */
    public void release()
    {
        // After release the map is null, so recordStatus ignores every call and canDownload
        // accepts every image; ImageRouteManager.init does not rebuild this object because its
        // reference stays non-null.
        imageList = null;
        if (statusMap != null) {
            statusMap.clear();
            statusMap = null;
        }
    }

    // endregion
}
