/*
 * Keeps one process-wide tool that owns the road camera data directory under the app home path and
 * the city database nearbycity.db in it. initContext must run before the first instance() call,
 * because the private constructor throws without a context. prepareRoadCameraData and updateDB
 * hand work to runnables on the shared thread pool. The update callback swaps in the new database,
 * reopens it to refresh the version and deletes text files of other versions. isCameraDataPrepared
 * checks the same city_version.txt names that the prepare runnable writes.
 */
package com.autonavi.jalnovio.roadcamera;

import com.autonavi.cmccmap.roadcamera.CMRoadCameraUrlConfig;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.autonavi.jalnovio.global.CMGlobal;
import com.autonavi.jalnovio.thread.CMThreadPool;
import com.zenvivio.db.CMRoadDataDB;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*************************************************************
 * @brief 道路摄像头数据工具类
 *************************************************************/
public class CMRoadCameraDataTool {
    /**
     * Version used while no database is open or the database gives no version, so city file names
     * still get a suffix.
     */
    private static final String BASE_VERSION = "0.0.1"; // 基础版本
    private static final String[] columns = new String[] {"nearbycity"};
    private static final Logger logger = LoggerFactory.getLogger("CMRoadCameraDataTool");

    /**
     * @brief 线程间同步锁
     */
    private static final byte[] lock = new byte[0];

    /**
     * @brief 上下文件
     */
    private static Context context = null;

    /**
     * @brief 当前数据库文件版本号
     */
    private String mDataVersion = BASE_VERSION;

    /**
     * Listener of the latest updateDB call; the update callbacks check it for null before each
     * call, so removeUpdateDBListener silences them.
     */
    DBUpdateListener updateListener;

    /**
     * @brief 锁定数据版本的baseurl
     */
    private String mDataBaseUrl = "";

    /**
     * @brief 数据存放地址
     */
    private String mDataPath = null;

    /**
     * @brief 唯一实例
     */
    private static volatile CMRoadCameraDataTool instance = null;

    /**
     * Only the most recent prepare runnable is kept, so removeUpdateDBListener detaches just that
     * one.
     */
    CMRoadCameraDataPrepareRunnable prepareRunnable;

    /**
     * @brief 构造函数
     *
     * 初始化成员变量
     */
    private CMRoadCameraDataTool() {
        // Throwing here leaves instance null, so a later instance() call after initContext can
        // still build the tool.
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        mDataPath = CMGlobal.homeFilePath(context) + File.separator + "RoadCamera";
        File dataPathDir = new File(mDataPath);
        if (!dataPathDir.exists()) {
            dataPathDir.mkdirs();
        }

        // The base URL is read from the config only once; a null value later stops both prepare
        // and update.
        mDataBaseUrl = getConfigBaseUrl();
        File cityDB = new File(mDataPath + File.separator + "nearbycity.db");
        // Without an existing database file the version stays at BASE_VERSION until an update
        // installs a database.
        if (cityDB.exists()) {
            openDataBase(cityDB.getAbsolutePath());
        }
    }

    /**
     * @brief 设置上下文件
     *
     * 初始化成员变量
     */
    public static void initContext(Context _context){
        context = _context;
    }

    /**
     * @param
     *
     * @return 唯一实例
     */
    public static CMRoadCameraDataTool instance() {
        // Double-checked locking on lock; because instance is volatile, other threads see it only
        // after construction has finished.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CMRoadCameraDataTool();
                }
            }
        }

        return instance;
    }

    public static void release() {
        // Closes the shared database but keeps instance, so a later instance() returns the same
        // object, whose database is now closed.
        if (instance != null) {
            instance.destoryTool();
        }
    }
    /**
     * @param filename
     */
    private void openDataBase(String filename) {
        // 打开数据库
        CMRoadDataDB.getInstance().openDatabase(filename);

        // 获取当前最新版本
        String version = CMRoadDataDB.getInstance().getVersion();
        // A null version from the database keeps the previous value, so file names and removeData
        // keep using the old version.
        if (version != null) {
            mDataVersion = version;
        }
    }

    private void destoryTool() {
        CMRoadDataDB.getInstance().close();
    }

    /**
     * @brief 清除不是该版本数据
     *
     * Remove all unnecessary files
     */
    public synchronized void removeData(final String _dataVersion) {
        // Deletes every .txt file in the data directory whose name does not end with _version.txt;
        // e.g. for version 3, A_2.txt and B.txt are deleted while A_3.txt stays.
        if (_dataVersion == null) {
            return;
        }

        File dirPath = new File(mDataPath);
        if (dirPath.exists() && dirPath.isDirectory()) {
            String[] findFileList = dirPath.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return (filename.endsWith(".txt") && !filename.endsWith("_" + _dataVersion + ".txt"));
                }
            });

            if (findFileList == null || findFileList.length < 1) {
                return;
            }
            // 删除文件
            for (String filename : findFileList) {
                String pathToDelete = dirPath.getAbsolutePath() + File.separator + filename;
                File fileToDelete = new File(pathToDelete);
                fileToDelete.delete();
            }
        }
    }

    /**
     * @brief 判断道路监控数据是否存在
     *
     * @param cityName 城市名字
     *
     * @return 该城市道路监控数据是否存在， true ： 存在，false ：不存在
     */
    public boolean isCameraDataPrepared(String cityName) {
        // A city counts as prepared only if its file for the current version exists; files left
        // from other versions return false.
        if (TextUtils.isEmpty(cityName) || mDataVersion == null)
            return false;

        String loadName = mDataPath + File.separator + cityName + "_" + mDataVersion + ".txt";
        File loadFile = new File(loadName);
        return loadFile.exists();
    }

    /**
     * @brief 道路监控数据请求接口
     *
     * 需要创建一个 CMRoadCameraDataPrepareListener 传入，当加载好数据，会发送消息去 looper，并调用该接口方法
     *
     * @param cities 城市名字。多个城市名字需要按照 分号分隔，如 杭州;北京
     * @param prepareListener 当加载好数据，会发送消息去 looper，并调用该接口方法
     * @param callbackLooper 消息队列，如果为 null， 默认主线程。
     *
     */
    public void prepareRoadCameraData(String cities, CMRoadCameraDataPrepareListener prepareListener, Looper callbackLooper) {
        if (mDataVersion == null) {
            return;
        }

        if(mDataBaseUrl == null) {
            // This failure is reported directly on the calling thread, not through callbackLooper,
            // and needs a non-null prepareListener.
            prepareListener.onPreparedFailed(new IOException("database file can not find baseurl"));
            return;
        }

        // Each call builds a new runnable and replaces prepareRunnable; the version is captured
        // now, so a later update does not change this run's file names.
        prepareRunnable = new CMRoadCameraDataPrepareRunnable(context, mDataPath, cities, mDataVersion);
        prepareRunnable.setOnPrePareListener(prepareListener, callbackLooper);
        CMThreadPool.instance().executeRunnable(prepareRunnable);
    }


    private String getConfigBaseUrl() {
        return CMRoadCameraUrlConfig.instance().getConfig();
    }

    public void updateDB(DBUpdateListener listener, Looper callbackLooper) {
        updateListener = listener;
        // With no base URL the method returns before onStart, so the listener gets no callback at
        // all.
        if (mDataBaseUrl == null)
            return;

        if (updateListener != null) {
            updateListener.onStart();
        }

        // The anonymous listener below runs on callbackLooper, or on the main thread if it is
        // null, through the runnable's Handler.
        CMRoadCameraDataUpdateRunnable updateRunnable = new CMRoadCameraDataUpdateRunnable(context, mDataPath, mDataVersion, mDataBaseUrl);
        updateRunnable.setOnUpdateListener(new CMRoadCameraDataUpdateRunnable.CMRoadCameraDataUpdateListener() {

            @Override
            public void onUpdateFinished(String fileName) {
                // 下载完成
                // 关闭CMRoadDataDB
                CMRoadDataDB.getInstance().close();
                // The database is closed before the old file is deleted and the downloaded tmp
                // file is renamed over it. A successful rename reopens it and refreshes
                // mDataVersion, so the removeData call that follows deletes city files of the
                // previous version.
                File tmpFile = new File(fileName);
                String dbFileName = mDataPath + File.separator + "nearbycity.db";
                File dbFile = new File(dbFileName);
                if (dbFile.exists())
                    dbFile.delete();

                // 移动文件
                if (tmpFile.renameTo(new File(dbFileName))) {
                    // 重新打开DB
                    openDataBase(dbFileName);
                }

                // 删除不必要的缓存数据
                removeData(mDataVersion);
                logger.debug("onUpdateFinished");
                if (updateListener != null)
                    updateListener.onComplete();
            }

            @Override
            public void onNoUpdate() {
                logger.debug("onNoUpdate");
                if (updateListener != null)
                    updateListener.onComplete();
            }


            @Override
            public void onUpdateFailed(Exception e) {
                // failed
                logger.debug(e.getMessage());
                String dbFileName = mDataPath + File.separator + "nearbycity.db";
                File dbFile = new File(dbFileName);
                // A failed update still reports onComplete when an older database file is on disk;
                // onError is raised only when no database file exists.
                if (dbFile.exists()) {
                    if (updateListener != null)
                        updateListener.onComplete();
                } else {
                    if (updateListener != null)
                        updateListener.onError(e);
                }

            }
        }, callbackLooper);
        CMThreadPool.instance().executeRunnable(updateRunnable);
    }

    /**
     * onStart is called synchronously inside updateDB; onComplete or onError arrive later on the
     * callback looper.
     */
    public interface DBUpdateListener {
        void onStart();
        void onComplete();		//    完成（更新完毕，不更新）
        void onError(Exception e);	// 错误时，做客户端处理
    }

    public String getDataVersion(){
        return mDataVersion;
    }

    public String getDataPath(){
        return mDataPath;
    }

    /**
     * After this call, update callbacks still swap the database but skip the listener, and the
     * current prepare runnable stops delivering results.
     */
    public void removeUpdateDBListener(){
        updateListener = null;

        if(prepareRunnable!=null){
            prepareRunnable.setOnPrePareListener(null,null);
        }
    }
}
