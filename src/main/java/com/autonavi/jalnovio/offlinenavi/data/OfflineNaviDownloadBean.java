/*
 * Persists one offline navigation download record per grid and drives its download from start to
 * finish. createDownload makes or reuses an HttpDownloadTask that writes a .tmp file, and
 * startDownload attaches the internal TaskListener. On completion, finishDownload renames the .tmp
 * file to .zip, and unzip extracts it on a background thread before the task is dropped and the
 * record saved. State depends on two things together: whether the extracted .top file exists, and
 * whether a download task is still attached. All paths are built from the resource root, the grid
 * id and the last URL segment, and events reach one optional DownloadBeanListener.
 */
package com.autonavi.jalnovio.offlinenavi.data;

import android.content.Context;

import com.autonavi.baselib.db.anno.DbField;
import com.autonavi.baselib.db.anno.DbTable;
import com.autonavi.baselib.net.http.download.DownloadStatus;
import com.autonavi.baselib.net.http.download.HttpDownloadTask;
import com.autonavi.baselib.net.http.download.TaskListener;
import com.autonavi.jalnovio.db.DbContextHelper;
import com.autonavi.jalnovio.net.download.HttpDownloadManager;
import com.autonavi.minimap.util.ZipEncrypt;
import com.autonavi.navi.tools.NaviUtilTools;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@DbTable(name = "OfflineNaviDownloadBean")
public class OfflineNaviDownloadBean {
    private static final String LOG_TAG = "OfflineNaviDataDownload";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    /**
     * Subdirectory under the resources path; each grid gets its own folder below it, such as
     * resources/data/top/gridid/.
     */
    public static final String FILE_DIR_NAME = "data/top";
    @DbField(isDbKey = true, isDbGenerate = true, name = "_id")
    private Long _id;
    @DbField(name = "gridid")
    private String gridid;
    @DbField(name = "url")
    private String url;
    @DbField(name = "adcode")
    private String adcode;
    @DbField(name = "topSize")
    private Long topSize;
    @DbField(name = "zipSize")
    private Long zipSize;
    @DbField(name = "ver")
    private String ver;
    @DbField(name = "forceUpdate")
    private Boolean forceUpdate;
    /**
     * Stored with the record so a stopped download can resume. It becomes null once the data is
     * extracted or the download is cancelled, and getState and getFinish read that null as part of
     * the downloaded marker.
     */
    @DbField(name = "downloadTask")
    private HttpDownloadTask downloadTask;

    /**
     * Base file name taken from the URL by getFileName; it is computed once and reused for the
     * .tmp, .zip and .top paths.
     */
    private String mFileName;
    private DownloadBeanListener mDownloadListener;
    /**
     * Set by finishDownload so the onFinished callback skips the listener's onFinished when the
     * rename failed or the temp file was missing.
     */
    private boolean mFinishFailed;
    /**
     * Block size passed to the download manager when a task is created: 300 * 1024 = 307200 bytes.
     */
    private static final int BLOCK_SIZE = 300 * 1024;

    /**
     * Forwards task events to the bean's listener. It is registered in startDownload and removed
     * on network error, pause and cancel, so a stopped task no longer calls back.
     */
    private final TaskListener mTaskListener = new TaskListener() {
        @Override
        public void onNetworkError(IOException e, Integer responseCode) {
            // Once detached here, events reach this bean again only after startDownload registers
            // the listener anew.
            downloadTask.unregisterTaskListener(mTaskListener);
            logger.debug("" + responseCode);
            if (mDownloadListener != null) {
                mDownloadListener.onNetworkError(e, responseCode);
            }
        }

        @Override
        public void onFinished() {
            // Moves the file and starts extraction first; the listener hears onFinished only if
            // that step set no failure, while extraction goes on in its own thread.
            finishDownload();
            if (!mFinishFailed && mDownloadListener != null) {
                mDownloadListener.onFinished();
            }
        }

        @Override
        public void onFileError(IOException e) {
            logger.debug(e.getMessage(), e);
            if (mDownloadListener != null) {
                mDownloadListener.onFileError(e);
            }
        }

        @Override
        public void onDownloading(long downloadedSize) {
            if (mDownloadListener != null) {
                mDownloadListener.onDownloading(downloadedSize);
            }
        }
    };

    public String getGridid() {
        return gridid;
    }

    public void setGridid(String gridid) {
        this.gridid = gridid;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getAdcode() {
        return adcode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getTopSize() {
        return topSize;
    }

    public void setTopSize(Long topSize) {
        this.topSize = topSize;
    }

    public Long getZipSize() {
        return zipSize;
    }

    public void setZipSize(Long zipSize) {
        this.zipSize = zipSize;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public Boolean getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(Boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * True only when the extracted .top file exists and no task remains, the same test as the
     * downloaded case of getState.
     */
    public Boolean getFinish() {
        File file = new File(getUnzipPath());
        return file.exists() && downloadTask == null ? true : false;
    }

    /**
     * Takes over the other record's task reference, so both beans then point at one
     * HttpDownloadTask instance.
     */
    public void changeHttpDownloadTask(OfflineNaviDownloadBean newBean) {
        setHttpDownloadTask(newBean.getHttpDownloadTask());
    }

    private HttpDownloadTask getHttpDownloadTask() {
        return downloadTask;
    }

    private void setHttpDownloadTask(HttpDownloadTask httpDownloadTask) {
        this.downloadTask = httpDownloadTask;
    }

    public void registerDownloadListener(DownloadBeanListener listener) {
        if (listener == null) {
            logger.error("listener is null");
            return;
        }
        mDownloadListener = listener;
    }

    /**
     * Clears the listener for any non-null argument; the argument is not compared with the
     * registered one.
     */
    public void unRegisterDownloadListener(DownloadBeanListener listener) {
        if (listener == null) {
            logger.error("listener is null");
            return;
        }
        mDownloadListener = null;
    }

    /**
     * Reuses an existing task so a paused download resumes instead of restarting, then saves the
     * bean so the task reference is stored. It must run before startDownload, which uses
     * downloadTask without a null check.
     */
    void createDownload(Context context) {
        if (downloadTask == null) {
            downloadTask = createHttpDownloadTask(context);
        }
        OfflineNaviDataManager.instance().updateOfflineNaviDownloadBean(this);
    }

    /**
     * Registers the listener before starting so early progress events reach it; onStartDownload is
     * reported after the start call returns.
     */
    void startDownload() {
        downloadTask.registerTaskListener(mTaskListener);
        downloadTask.startDownload();
        if (mDownloadListener != null) {
            mDownloadListener.onStartDownload();
        }
    }

    /**
     * Only a task whose status is downloading is detached and paused, but the listener gets
     * onPause in every case, even with no task.
     */
    void pauseDownload() {
        if (downloadTask != null && downloadTask.getStatus().equals(DownloadStatus.downloading)) {

            downloadTask.unregisterTaskListener(mTaskListener);
            downloadTask.pauseDownload();
        }
        if (mDownloadListener != null) {
            mDownloadListener.onPause();
        }
    }

    /**
     * Stops and removes the task under the bean lock, then drops the listener and deletes the temp
     * file and, if the manager allows, the extracted file. deleteOfflineNaviData also ends up
     * here.
     */
    void cancelDownload() {
        synchronized (this) {
            if (downloadTask != null) {
                // Pauses before unregistering and deleting, so the task stops before its record is
                // removed.
                downloadTask.pauseDownload();
                downloadTask.unregisterTaskListener(mTaskListener);
                deleteDownloadTask();
            }
        }
        mDownloadListener = null;
        deleteTmpOfflineNaviData();
        deleteOfflineNaviFile();
    }

    private void deleteOfflineNaviFile() {
        // The .top file is removed only when the manager's canDeleteOfflineNaviData check passes
        // for this bean.
        if (OfflineNaviDataManager.instance().canDeleteOfflineNaviData(this)) {
            File file = new File(getUnzipPath());
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public void deleteOfflineNaviData() {
        cancelDownload();
    }

    /**
     * Checks in order: a .top file with no task gives downloaded, and otherwise a task status of
     * downloading or paused is reported as such. Anything else gives undownload, including a .top
     * file with a task in any other status.
     */
    public OfflineNaviDataBeanState getState() {
        synchronized (this) {
            File file = new File(getUnzipPath());
            if (file.exists() && downloadTask == null) {
                return OfflineNaviDataBeanState.downloaded;
            } else {
                if (downloadTask != null) {
                    if (downloadTask.getStatus() == DownloadStatus.downloading) {
                        return OfflineNaviDataBeanState.downloading;
                    } else if (downloadTask.getStatus() == DownloadStatus.paused) {
                        return OfflineNaviDataBeanState.paused;
                    }
                }
                return OfflineNaviDataBeanState.undownload;
            }
        }
    }

    /**
     * Runs when the task reports completion. The .tmp file must exist and be renamed to .zip;
     * otherwise mFinishFailed is set and a file error goes through mTaskListener to the listener.
     */
    void finishDownload() {
        mFinishFailed = false;
        final String filePath = getTmpFilePath();
        File file = new File(filePath);
        if (file.exists()) {
            if (!file.renameTo(new File(getFilePath()))) {
                logger.error("rename failed");
                mFinishFailed = true;
                // Sent through mTaskListener so it is logged and forwarded the same way as file
                // errors from the task.
                mTaskListener.onFileError(new IOException("rename failed"));
                return;
            }
            // Extraction targets the root directory path rather than the grid directory, and it
            // goes on asynchronously after this method returns.
            unzip(getRootDirPath());
        } else {
            mFinishFailed = true;
            mTaskListener.onFileError(new IOException("下载文件临时文件丢失"));
        }
    }

    void completeDownload() {
        OfflineNaviDataManager.instance().updateOfflineNaviDownloadBean(this);
    }

    /**
     * Removes the task's stored record through the manager and clears the reference, then saves
     * the bean so the stored row has no task either.
     */
    private synchronized void deleteDownloadTask() {
        if (downloadTask != null) {
            OfflineNaviDataManager.instance().deleteOfflineNaviDataBeanDownloadTask(downloadTask);
            downloadTask = null;
            OfflineNaviDataManager.instance().updateOfflineNaviDownloadBean(this);
        }
    }

    /**
     * Reports 0 when there is no task or the task has not recorded a size yet.
     */
    public Long getDownloadedSize() {
        if (downloadTask == null || downloadTask.getCurrentSize() == null) {
            return 0L;
        } else {
            return downloadTask.getCurrentSize();
        }
    }

    public Boolean hasDownloadTask() {
        return downloadTask != null;
    }

    /**
     * The task writes to the .tmp path and is given zipSize as the expected size.
     */
    private HttpDownloadTask createHttpDownloadTask(Context context) {
        HttpDownloadManager downloadManager = HttpDownloadManager.getInstance(DbContextHelper.getMainDbContext(context));
        return downloadManager.createTask(url, getTmpFilePath(), BLOCK_SIZE, zipSize);
    }

    private void deleteTmpOfflineNaviData() {
        File file = new File(getTmpFilePath());
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Deletes any earlier .top file, unzips with ZipEncrypt, deletes the .zip, then drops the task
     * and saves the bean; nothing happens if the .zip is absent. Because the task is dropped last,
     * getState reports downloaded only after extraction has run.
     */
    public void unzip(final String destPath){
        final String localPath = getFilePath();
        final File zipfile = new File(localPath);
        if (zipfile.exists()){
            new Thread() {
                @Override
                public void run() {
                    File file = new File(getUnzipPath());
                    if (file.exists()) {
                        file.delete();
                    }
                    ZipEncrypt.unZip(destPath, localPath);
                    zipfile.delete();
                    deleteDownloadTask();
                    completeDownload();
                }
            }.start();
        }
    }

    private String getUnzipPath(){
        return getDirPath() + getFileName() + ".top";
    }

    /**
     * Every path getter goes through here. It throws IllegalStateException when the grid id makes
     * the path resolve outside the root; for example, a grid id of ../x resolves to data/x, which
     * is not under data/top.
     */
    private String getDirPath(){
        String dirPath = getRootDirPath() + "/" + getDirName() + "/";
        if (!isInsideRootDir(dirPath)) {
            throw new IllegalStateException("grid directory is outside of data directory: " + gridid);
        }
        return dirPath;
    }

    private boolean isInsideRootDir(String dirPath) {
        try {
            String root = new File(getRootDirPath()).getCanonicalPath();
            String dir = new File(dirPath).getCanonicalPath();
            // The added separator stops a sibling such as data/top2 from passing as a child of
            // data/top, and an IOException while resolving counts as outside.
            return dir.equals(root) || dir.startsWith(root + File.separator);
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
            return false;
        }
    }

    private String getFilePath() {
        return getDirPath() + getFileName() + ".zip";
    }

    private String getTmpFilePath() {
        return getDirPath() + getFileName() + ".tmp";
    }

    private String getRootDirPath() {
        return NaviUtilTools.getResourcesPath() + "/" + FILE_DIR_NAME;
    }

    private String getDirName() {
        return gridid;
    }

    /**
     * Takes the last '/' segment of the URL and keeps the part before its first dot, so a URL
     * ending in /a/123.v2.zip gives 123. A URL made only of slashes splits to an empty array and
     * null is returned.
     */
    private String getFileName() {
        if (mFileName != null) {
            return mFileName;
        }
        String[] temp = url.split("/");
        if (temp.length > 0) {
            temp = temp[temp.length-1].split("\\.");
            if (temp.length > 0) {
                mFileName = temp[0];
                return mFileName;
            }
        }
        return null;
    }

    /**
     * 离线包下载状态监听
     */
    public interface DownloadBeanListener {

        /**
         * 获取开始进行下载（包括重新下载）
         */
        public void onStartDownload();

        /**
         * 正在下载，并且更新下载进度
         * @param downloadedSize
         */
        public void onDownloading(long downloadedSize);

        /**
         * 正在解压
         */
        public void onZipping();

        /**
         * 完成下载
         */
        public void onFinished();

        /**
         * 网络出现异常，包括断网和服务器异常
         */
        public void onNetworkError(IOException e, Integer responseCode);

        /**
         * 文件操作异常
         */
        public void onFileError(IOException e);

        /**
         * 下载暂停
         */
        public void onPause();


    }
}
