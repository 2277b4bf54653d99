/*
 * Describes one downloadable crossing-image data package, stored as a database row keyed by admin
 * code, and drives its download. createDownload builds or reuses an HTTP task that writes to a
 * .tmp file and marks the package waiting; startDownload attaches the internal task listener and
 * starts the task. When the task finishes, finishDownload renames the .tmp file, reports to
 * CrossDataManager and asks it for the next package. The state is worked out on each call from the
 * force-update flag, the waiting flag, the task status and whether the final file exists.
 */
package com.autonavi.jalnovio.cross.data;


import com.autonavi.cmccmap.cross.data.CrossDataManager;
import android.content.Context;

import com.autonavi.baselib.db.anno.DbField;
import com.autonavi.baselib.db.anno.DbTable;
import com.autonavi.baselib.net.http.download.DownloadStatus;
import com.autonavi.baselib.net.http.download.HttpDownloadTask;
import com.autonavi.baselib.net.http.download.TaskListener;
import com.autonavi.jalnovio.db.DbContextHelper;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.net.download.HttpDownloadManager;
import com.autonavi.navi.tools.NaviUtilTools;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@DbTable(name = "CrossDataBean")
public class CrossDataBean {

    /**
     * LOG_TAG is a compile-time constant, so it already holds its value here even though it is
     * declared on the next line.
     */
    private static final Logger logger = LoggerFactory.getLogger(CrossDataBean.LOG_TAG);
    private static final String LOG_TAG = "CrossDataDownload";
    /**
     * 307200 bytes, passed as the block size when the HTTP task is created.
     */
    private static final int BLOCK_SIZE = 300 * 1024;

    /**
     * 文件夹的名称
     */
    public static final String FILE_DIR_NAME = "400_400";
    /**
     * 是否正在下载等待
     */
    private boolean isWaitting = false;

    /**
     * 分类标志
     */
    @DbField(name = "categoryTag")
    private String categoryTag;

    /**
     * 图片名称
     */
    @DbField(name = "beanName")
    private String beanName;

    /**
     * 下载地址
     */
    @DbField(name = "url")
    private String url;


    /**
     * 数据大小
     */
    @DbField(name = "dataSize")
    private Long dataSize;


    /**
     * 是否强制更新
     */
    @DbField(name = "forceUpdate")
    private Boolean forceUpdate;

    /**
     * 简略名
     */
    @DbField(name = "simpleName")
    private String simpleName;

    /**
     * 行政区划代码
     */
    @DbField(name = "adminCode", isDbKey = true, isDbGenerate = false)
    private String adminCode;

    /**
     *  城市代码
     */
    @DbField(name = "cityCode")
    private String cityCode;

    /**
     * 下载对象
     */
    @DbField(name = "downloadTask")
    private HttpDownloadTask downloadTask;

    /**
     * A copy-on-write list, so the notifying loops iterate over a snapshot, and a listener may
     * unregister itself during a callback without breaking the loop.
     */
    private final List<DownloadListener> mDownloadListenerList = new CopyOnWriteArrayList<>();

    /**
     * 设置路口数据包是否在等待队列里
     */
    public void setWaitting(boolean waitting) {
        // Listeners get onWaitting before the flag changes, and only when entering the waiting
        // state; clearing the flag notifies no one.
        if (waitting) {
            for (DownloadListener mDownloadListener : mDownloadListenerList) {
                mDownloadListener.onWaitting();
            }
        }
        this.isWaitting = waitting;
    }

    /**
     * 获取分类标志
     */
    public String getCategoryTag() {
        return categoryTag;
    }

    /**
     * 设置分类标志
     */
    public void setCategoryTag(String categoryTag) {
        this.categoryTag = categoryTag;
    }

    /**
     * 获取简介标题
     */
    public String getBeanName() {
        return beanName;
    }

    /**
     * 设置简介标题
     */
    public void setBeanName(String beanName) {
        this.beanName = beanName;
    }

    /**
     * 设置下载地址
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 获取下载地址
     */
    public String getUrl() {
        return this.url;
    }


    /**
     * 获取大小
     */
    public long getDataSize() {
        // Unboxes dataSize, so this throws NullPointerException if no size was ever set.
        return dataSize;
    }

    /**
     * 设置大小
     */
    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    /**
     * 获取包的状态
     */
    public CrossDataBeanState getState() {
        // The checks run in priority order. A pending force update with no task reports update,
        // even if the file exists or the bean is waiting. Waiting wins over downloaded. A task in
        // any status other than downloading or paused falls through to undownload.
        if (forceUpdate != null && forceUpdate && downloadTask == null) {
            return CrossDataBeanState.update;
        } else if (isWaitting) {
            return CrossDataBeanState.waitting;
        } else if (new File(getFileName()).exists() && downloadTask == null) {
            return CrossDataBeanState.downloaded;
        } else if (downloadTask != null) {
            if (downloadTask.getStatus() == DownloadStatus.downloading) {
                return CrossDataBeanState.downloading;
            } else if (downloadTask.getStatus() == DownloadStatus.paused) {
                return CrossDataBeanState.paused;
            }
        }
        return CrossDataBeanState.undownload;
    }

    /**
     * 强制更新此包
     */
    public void forceUpdate() {
        this.forceUpdate = true;
    }


    /**
     * 简略名
     */
    public String getSimpleName() {
        return simpleName;
    }

    /**
     * 设置简略名
     */
    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    /**
     * 获取行政区划代码
     */
    public String getAdminCode() {
        return adminCode;
    }

    /**
     * 设置行政区划代码
     */
    public void setAdminCode(String adminCode) {
        this.adminCode = adminCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * 使用另一个数据包的下载任务
     */
    public void changeHttpDownloadTask(CrossDataBean oldCrossDataBean) {
        // Takes the other bean's task object itself, so both beans then read the same progress and
        // status.
        setHttpDownloadTask(oldCrossDataBean.getHttpDownloadTask());
    }

    /**
     * 获取下载任务
     */
    private HttpDownloadTask getHttpDownloadTask() {
        return downloadTask;
    }

    /**
     * 设置下载任务
     */
    private void setHttpDownloadTask(HttpDownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    /**
     * 注册获取下载数据监听
     */
    public void registerDownloadListener(DownloadListener downloadListener) {
        if (downloadListener == null) {
            logger.error("listener is null");
            return;
        }

        // The add is synchronized on the list, as are the notifying loops in mTaskListener.
        synchronized (mDownloadListenerList) {
            mDownloadListenerList.add(downloadListener);
        }
    }

    /**
     * 取消注册获取下载数据监听
     */
    public void unRegisterDownloadListener(DownloadListener downloadListener) {
        if (downloadListener == null) {
            logger.error("listener is null");
            return;
        }

        synchronized (mDownloadListenerList) {
            mDownloadListenerList.remove(downloadListener);
        }
    }

    //---------------------------------------- 路口大图服务 -----------------------------------------//

    /**
     * 创建下载任务并进入等待
     */
    public void createDownload(Context mContext) {
        // An existing task, such as one kept after a pause or taken over with
        // changeHttpDownloadTask, is reused rather than replaced.
        if (downloadTask == null) {
            downloadTask = createHttpDownloadTask(mContext);
        }

        // Notifies listeners with onWaitting and then saves the bean through CrossDataManager; the
        // download does not start here.
        setWaitting(true);
        CrossDataManager.instance().updateCrossDataBean(this);
    }

    /**
     * 开始下载
     */
    public void startDownload() {
        // Needs a task from createDownload, otherwise downloadTask is null here. The listener is
        // registered before the start so that task callbacks reach mTaskListener from the
        // beginning.
        setWaitting(false);
        downloadTask.registerTaskListener(mTaskListener);
        downloadTask.startDownload();
        for (DownloadListener mDownloadListener : mDownloadListenerList) {
            mDownloadListener.onStartDownload();
        }
    }

    /**
     * 暂停下载
     */
    public void pauseDownload() {
        setWaitting(false);
        // Only a running task is paused and detached, but listeners get onPause in every case,
        // even when there is no task.
        if (downloadTask != null && downloadTask.getStatus().equals(DownloadStatus.downloading)) {
            downloadTask.unregisterTaskListener(mTaskListener);
            downloadTask.pauseDownload();
        }
        for (DownloadListener mDownloadListener : mDownloadListenerList) {
            mDownloadListener.onPause();
        }
    }

    /**
     * 取消下载
     */
    public void cancelDownload() {
        setWaitting(false);
        // The task is paused, detached, removed from the manager and cleared. The .tmp file is
        // deleted even when there was no task, and any finished file is left in place.
        if (downloadTask != null) {
            downloadTask.pauseDownload();
            downloadTask.unregisterTaskListener(mTaskListener);
            deleteDownloadTask();
        }
        deleteTmpCrossData();
    }

    /**
     * 删除路口大图数据
     */
    public void deleteCrossData() {
        File crossDataFile = new File(getFileName());
        if (crossDataFile.exists()) {
            crossDataFile.delete();
        }

        // Deleting the file also clears a pending force update and saves the bean, so getState no
        // longer reports update.
        if (forceUpdate != null && forceUpdate) {
            forceUpdate = null;
            CrossDataManager.instance().updateCrossDataBean(this);
        }
    }

    //---------------------------------------- 下载任务完成 -----------------------------------------//

    /**
     * 完成下载包
     */
    void finishDownload() {
        setWaitting(false);
        // For a forced update the old final file is removed first, so the renamed .tmp file takes
        // its place.
        if (forceUpdate != null && forceUpdate) {
            File file = new File(getFileName());
            if (file.exists()) {
                file.delete();
            }
        }
        String tmpFileName = getTmpFileName();
        File tmp = new File(tmpFileName);
        if(tmp.exists()){
            // A failed rename, or a missing .tmp file, goes through mTaskListener.onFileError,
            // which asks CrossDataManager to cancel this bean and tells the listeners.
            if (!tmp.renameTo(new File(getFileName()))) {
                logger.error("rename failed");
                mTaskListener.onFileError(new IOException("rename failed"));
            } else {
                CrossDataManager.instance().successDownload(this);
                if (forceUpdate != null && forceUpdate) {
                    forceUpdate = null;
                }
                deleteDownloadTask();
            }
        }else {
            mTaskListener.onFileError(new IOException("下载文件临时文件丢失"));
        }
        // Runs whether or not the rename succeeded, so autoDownload is called in both cases.
        completeDownload();
    }

    /**
     * 下载完成后，启动下载 下一个包
     */
    void completeDownload() {
        CrossDataManager.instance().autoDownload();
    }

    //---------------------------------------- 路口大图服务 结束 ------------------------------------//

    /**
     * 删除下载任务
     */
    private void deleteDownloadTask() {
        // Removes the task from the manager's store before clearing the field, then saves the bean
        // without a task.
        if (downloadTask != null) {
            CrossDataManager.instance().deleteCrossDataBeanDownloadTask(downloadTask);
            downloadTask = null;
            CrossDataManager.instance().updateCrossDataBean(this);
        }
    }

    /**
     * 获取下载百分比
     */
    public int getDownloadPercent() {
        if (downloadTask != null && downloadTask.getCurrentSize() != null) {
            // For example, 153600 bytes done of a 614400-byte package gives 0.25 * 100 = 25.
            // Without a task or a recorded current size the result is 0.
            return (int) (((float) downloadTask.getCurrentSize() / dataSize) * 100);
        } else {
            return 0;
        }
    }

    /**
     * 创建下载任务
     */
    private HttpDownloadTask createHttpDownloadTask(Context mContext) {
        return HttpDownloadManager.getInstance(DbContextHelper.getMainDbContext(mContext)).createTask(
                getUrlParams(),
                getTmpFileName(),
                BLOCK_SIZE,
                dataSize);
    }

    /**
     * 删除临时文件
     */
    private void deleteTmpCrossData() {
        File tmp = new File(getTmpFileName());
        if (tmp.exists()) {
            tmp.delete();
        }
    }

    public static final String NAME = "name";
    public static final String DURL = "durl";
    public static final String SIZE = "size";
    public static final String PINYIN = "pinyin";
    public static final String CITYCODE = "citycode";

    /**
     * 获取实际下载的url
     */
    private String getUrlParams() {
        String cityCode = getCityCode();
        if (cityCode == null) {
            cityCode = "";
        }

        // Appends the city code and the login bind key as query parameters, so url must already
        // hold a query string. A null city code becomes empty, giving url + "&citycode=&mark=" +
        // bind key.
        StringBuilder builder = new StringBuilder(url).append("&")
                .append(CITYCODE).append("=").append(cityCode).append("&")
                .append("mark").append("=").append(LoginManager.instance().getRequestInfo().getBindKey());

        return builder.toString();
    }

    /**
     * 获取临时文件名
     */
    private String getTmpFileName() {
        // The same path as getFileName with .tmp appended. The task writes here, and
        // finishDownload renames the file to the final name.
        StringBuilder builder = new StringBuilder(NaviUtilTools.getResourcesPath())
                .append("/").append(FILE_DIR_NAME).append("/")
                .append(NaviUtilTools.getCrossDataPackageName(url))
                .append(".tmp");
        return builder.toString();
    }

    /**
     * 获取文件名
     */
    private String getFileName() {
        StringBuilder builder = new StringBuilder(NaviUtilTools.getResourcesPath())
                .append("/").append(FILE_DIR_NAME).append("/")
                .append(NaviUtilTools.getCrossDataPackageName(url));
        return builder.toString();
    }

    private TaskListener mTaskListener = new TaskListener() {
        @Override
        public void onDownloading(long size) {
            // Progress is forwarded only while getState reports downloading, so a pending force
            // update or the waiting flag suppresses it. For example, 307200 of 614400 bytes
            // reports 50.
            if (getState() == CrossDataBeanState.downloading) {
                if(mDownloadListenerList.size() > 0){
                    synchronized (mDownloadListenerList){
                        int percent = (int) (((float) size / getDataSize()) * 100);
                        for (DownloadListener mDownloadListener : mDownloadListenerList) {
                            mDownloadListener.onDownloading(percent);
                        }
                    }
                }
            }
        }

        @Override
        public void onFileError(IOException e) {
            // Also reached from finishDownload when the rename fails or the .tmp file is gone.
            CrossDataManager.instance().cancelDownload(CrossDataBean.this);
            logger.debug(e.getMessage(), e);
            if(mDownloadListenerList.size() > 0){
                synchronized (mDownloadListenerList){
                    for (DownloadListener mDownloadListener : mDownloadListenerList) {
                        mDownloadListener.onFileError(e);
                    }
                }
            }
        }

        @Override
        public void onNetworkError(IOException e, Integer mGsmCode) {
            CrossDataManager.instance().onError(CrossDataBean.this);
            // Detaching stops later events from this task from being handled. This line
            // dereferences downloadTask, so the task must still be set when the error arrives.
            downloadTask.unregisterTaskListener(mTaskListener);
            logger.debug(mGsmCode + "");
            if(mDownloadListenerList.size() > 0){
                synchronized (mDownloadListenerList){
                    for (DownloadListener mDownloadListener : mDownloadListenerList) {
                        mDownloadListener.onNetworkError(e,mGsmCode);
                    }
                }
            }
        }

        @Override
        public void onFinished() {
            // The file is renamed and the manager notified before listeners get onFinished, so
            // they see the final state.
            finishDownload();
            if(mDownloadListenerList.size() > 0){
                synchronized (mDownloadListenerList){
                    for (DownloadListener mDownloadListener : mDownloadListenerList) {
                        mDownloadListener.onFinished();
                    }
                }
            }
        }
    };

    public interface DownloadListener {
        void onNetworkError(IOException e, Integer gsmCode);
        void onFileError(IOException e);
        void onDownloading(int privton);
        void onFinished();
        void onPause();
        void onStartDownload();
        void onWaitting();
    }
}
