/*
 * Manages one background download of offline map data for cities and provinces, storing each
 * item's state in the native engine through MapJni.saveInfo and reporting each change to a single
 * listener. Calls such as downloadByName, pause and remove run on the caller's thread: they set an
 * item's state, add it to or drop it from the shared mDownloadQueue, and wake or signal the one
 * DownloadThread. That thread takes items one at a time and asks the map service for one URL per
 * data file. It appends each file to disk, resuming with an HTTP Range header, then hands the file
 * to MapJni.parserMapfile and stores progress. A pause or remove of the item in progress goes
 * through a request flag that the thread polls between chunks and files; update runs a separate
 * version check whose result comes back through mHandler as onUpdate calls.
 */
package com.obnofen.internal.mapcore.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obnofen.api.maps.MapException;
import com.obnofen.internal.driver.base.HttpTool;
import com.obnofen.internal.driver.base.HttpsPost;
import com.obnofen.internal.driver.broadcastReceiver.NetWorkMonitorReceiver;
import com.obnofen.internal.mapcore.MapCore;
import com.obnofen.internal.mapcore.MapJni;
import com.obnofen.internal.mapcore.offlinemap.entity.CityInfo;
import com.obnofen.internal.mapcore.offlinemap.entity.MapdataInfo;
import com.obnofen.internal.mapcore.offlinemap.entity.ObjectInfo;
import com.obnofen.internal.mapcore.offlinemap.entity.ProvinceInfo;
import com.obnofen.internal.maps.KMapInitializer;
import com.obnofen.internal.services.rtic.ByteHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

public class DownloadInstance {
    /**
     * Created lazily by the two-argument getInstance; the no-argument getInstance returns null
     * until that has run.
     */
    public static DownloadInstance instance;
    public static final String TAG = DownloadInstance.class.getName();
    /**
     * Static and replaced by each getInstance(context, callBack) call, so only the latest caller's
     * listener gets events from the queue methods, the worker and the handler.
     */
    private static OnDownloadStatusChangedListener mDownloadStatusChangedListener;
    /**
     * Shared between callers and DownloadThread and guarded by synchronized(mDownloadQueue). The
     * item being downloaded has already been removed from it and sits in mDownloadThread.mCurInfo
     * instead.
     */
    public ArrayList<ObjectInfo> mDownloadQueue = new ArrayList<ObjectInfo>();
    private DownloadThread mDownloadThread = new DownloadThread();
    private static Context mContext;
    /**
     * Read size for each inStream.read call: 5 × 1024 × 1024 = 5,242,880 bytes, allocated anew for
     * each file in download.
     */
    public static final int READ_BUFFER = 1024 * 1024 * 5;
    /**
     * Message.what that updateThread posts and mHandler matches.
     */
    private static final int mCheckUpdate = 1;
    /**
     * Handed from download's finally block to the disconnect Runnable, which reads them on its own
     * thread.
     */
    private HttpURLConnection mConn = null;
    private InputStream mInStream = null;
    public static Integer OfflineDataLock = 0;
    public static VERSION_STATE VERSION_STATE_2 = VERSION_STATE.OK_DOWNLOAD;
    public static enum VERSION_STATE {OK_DOWNLOAD, OK_UPDATE, UPDATE_APP}
    public interface OnDownloadStatusChangedListener {
        public void onDownload(ObjectInfo objInfo);

        public void onRemove(ObjectInfo objInfo);

        public void onError(MapException exception);

        public void onUpdate(ObjectInfo objInfo);

        public void onVersionUpdate();
    }

    public static enum DOWNLOAD_REQ {
        REQ_NULL,
        REQ_PAUSE,
        REQ_REMOVE
    }

    /**
     * Starts the worker at once; it waits in run until the first item is queued.
     */
    private DownloadInstance() {
        mDownloadThread.start();
    }

    /**
     * @param context
     * @param callBack OnDownloadStatusChangedListener
     * @return DownloadInstance
     */
    public static DownloadInstance getInstance(final Context context, OnDownloadStatusChangedListener callBack) {
        // Only the first call creates the instance; later calls keep it but still overwrite the
        // shared listener and context.
        if (instance == null) {
            instance = new DownloadInstance();
        }
        mDownloadStatusChangedListener = callBack;
        mContext = context;
        return instance;
    }

    /**
     * @return instance
     */
    public static DownloadInstance getInstance() {
        return instance;
    }

    /**
     * 城市版本更新
     */
    public void onVersionUpdate() {
        // Called from updateThread, so the listener's onVersionUpdate runs on that background
        // thread, not on the handler's thread.
        mDownloadStatusChangedListener.onVersionUpdate();
    }

    /**
     * 根据名字获取当前城市的信息
     *
     * @param objectName
     * @return ObjectInfo
     */
    public ObjectInfo getInfoByName(String objectName) {

        // City table first; a null result or one with an empty name falls back to the province
        // table, so a name found in both resolves to the city.
        ObjectInfo obj = MapJni.getitemBycityname(objectName);
        if (obj == null || obj.getName().isEmpty())
            obj = MapJni.getitemByprovincename(objectName);

        return obj;
    }

    /**
     * 获取当前城市在下载队列中的位置
     *
     * @param objInfo
     * @return int
     */
    private int getIndexofQueue(ObjectInfo objInfo) {
        // Linear search matching on adCode; returns -1 when absent, which removeInQueue and the
        // duplicate checks rely on.
        for (int i = 0; i < mDownloadQueue.size(); i++) {
            if (mDownloadQueue.get(i).getAdCode() == objInfo.getAdCode())
                return i;
        }
        return -1;
    }

    /**
     * 从下载队列中删除该城市
     *
     * @param objInfo
     */
    private void removeInQueue(ObjectInfo objInfo) {
        int index = getIndexofQueue(objInfo);
        if (index != -1) {
            mDownloadQueue.remove(index);
        }
    }

    /**
     * 当前城市是否正在下载
     *
     * @param info
     * @return boolean
     */
    private boolean isInfoDownloading(ObjectInfo info) {
        // Compares with the worker's current item by adCode; false while the worker is idle.
        if (mDownloadThread.mCurInfo != null && mDownloadThread.mCurInfo.getAdCode() == info.getAdCode())
            return true;
        return false;
    }

    /**
     * 根据名字下载城市或省份
     *
     * @param objectName
     */
    public void downloadByName(String objectName) {

        ObjectInfo obj = getInfoByName(objectName);

        // An item already waiting is left alone, so repeated calls do not queue it twice.
        synchronized (mDownloadQueue) {
            if (getIndexofQueue(obj) != -1) {
                return;
            }
        }

        // State 6 is what downloadFile sets after each file has succeeded, so finished items and
        // the item in progress are ignored.
        if (obj.getState() == 6 || isInfoDownloading(obj))
            return;
        // For state 7 the old data is removed first and the size on obj is zeroed, so the download
        // below starts from nothing.
        if (obj.getState() == 7) {
            remove(objectName);
            obj.setDownloadsize(0);
        }
        // State 3 marks an item as queued; pause and remove test for it to decide whether to take
        // the item out of the queue.
        obj.setState(3);
        MapJni.saveInfo(obj);
        mDownloadStatusChangedListener.onDownload(obj);
        // A city, or the item with adCode 1000, is queued itself; for a province only its cities
        // are queued under the same skip rules, and the province keeps state 3.
        if (obj instanceof CityInfo || obj.getAdCode() == 1000) {
            synchronized (mDownloadQueue) {
                mDownloadQueue.add(obj);
            }
            // notifyAll under the worker's monitor pairs with the re-check and wait in
            // DownloadThread.run, so a wake-up that lands between the worker's emptiness check and
            // its wait is not lost.
            synchronized (mDownloadThread) {
                mDownloadThread.notifyAll();
            }
        } else if (obj instanceof ProvinceInfo) {
            ArrayList<CityInfo> tempList = ((ProvinceInfo) obj).getCitylist();
            for (int i = 0; i < tempList.size(); i++) {
                ObjectInfo tempInfo = tempList.get(i);
                boolean found = false;
                synchronized (mDownloadQueue) {
                    if (getIndexofQueue(tempInfo) != -1) {
                        found = true;
                    }
                }
                if (found || isInfoDownloading(tempInfo)
                        || tempInfo.getState() == 6)
                    continue;
                tempInfo.setState(3);
                MapJni.saveInfo(tempInfo);
                mDownloadStatusChangedListener.onDownload(tempInfo);
                synchronized (mDownloadQueue) {
                    mDownloadQueue.add(tempInfo);
                }
                synchronized (mDownloadThread) {
                    mDownloadThread.notifyAll();
                }
            }

        }
        // With no network the items stay queued in state 3; the listener only receives an error.
        if (NetWorkMonitorReceiver.NET_TYPE.no_net == NetWorkMonitorReceiver.NetType) {
            MapException exception = new MapException("http连接失败");
            mDownloadStatusChangedListener.onError(exception);
        }

    }

    /**
     * 获取默认城市保存路径
     *
     * @return File
     */
    public static File getDefaultSavePath() {

        // Creates the directory if needed, so that the FileOutputStream in download can open files
        // under it.
        String path = MapJni.getSavepath();
        Log.v(TAG, " savepath = " + path);
        File file = new File(path);
        if (!file.exists())
            file.mkdirs();
        return file;
    }

    /**
     * 根据当前名字暂停加载该城市
     *
     * @param objectName
     */
    public void pause(String objectName) {
        ObjectInfo obj = getInfoByName(objectName);
        Log.i(TAG, "pause:" + obj.getName());
        // There is nothing to pause for state 6, for state 2 (set by pauseObjectInfo) or for state
        // 0 (set by removeObjectInfo).
        if (obj.getState() == 6
                || obj.getState() == 2 || obj.getState() == 0)
            return;

        // A city goes through pauseCityDownload; for a province each city is handled under the
        // queue lock, then the province itself is marked paused.
        if (obj instanceof CityInfo || obj.getAdCode() == 1000) {
            pauseCityDownload(obj);
        } else if (obj instanceof ProvinceInfo) {
            ArrayList<CityInfo> tempList = ((ProvinceInfo) obj).getCitylist();
            CityInfo loadingCity = null;
            synchronized (mDownloadQueue) {
                for (int i = 0; i < tempList.size(); i++) {
                    ObjectInfo info = tempList.get(i);
                    // The city being downloaded is only recorded here; the worker applies the
                    // pause when judgeReq next sees REQ_PAUSE between chunks or files.
                    if (isInfoDownloading(info)) {
                        loadingCity = (CityInfo) info;
                    } else {
                        // Only state-3 cities are in the queue; the others are just marked state
                        // 2.
                        if (info.getState() == 3) {
                            removeInQueue(info);
                        }
                        pauseObjectInfo(info);
                    }
                }
            }
            if (loadingCity != null) {
                // Issued after the loop, outside the queue lock; the worker then marks that city
                // state 2 through judgeReq.
                mDownloadThread.request(DOWNLOAD_REQ.REQ_PAUSE);
            }
            pauseObjectInfo(obj);
        }

    }

    /**
     * 暂停下载城市
     *
     * @param obj
     */
    private void pauseCityDownload(ObjectInfo obj) {
        // The worker's own item is paused by request; a waiting one is taken out of the queue and
        // marked paused directly.
        if (isInfoDownloading(obj)) {
            mDownloadThread.request(DOWNLOAD_REQ.REQ_PAUSE);
        } else {
            if (obj.getState() == 3) {
                removeInQueue(obj);
            }
            pauseObjectInfo(obj);
        }
    }

    /**
     * 暂停该城市
     *
     * @param objInfo
     */
    private void pauseObjectInfo(ObjectInfo objInfo) {
        // Skips items already in state 2, so repeated pauses neither save again nor notify again.
        if (objInfo.getState() != 2) {
            objInfo.setState(2);
            MapJni.saveInfo(objInfo);
            mDownloadStatusChangedListener.onDownload(objInfo);
        }
    }

    /**
     * 网络异常时暂停下载队列
     */
    private void getNetError() {
        // Called from download after a write or connection failure, so every item still queued is
        // paused, not only the failing one.
        pauseMQueue();
    }

    /**
     * 暂停城市队列
     */
    private void pauseMQueue() {
        ObjectInfo pausedObj;
        synchronized (mDownloadQueue) {
            // Empties the whole queue under its lock and marks each item state 2 in order; the
            // item in progress is not in the queue and is not touched.
            while (mDownloadQueue.size() > 0) {
                pausedObj = mDownloadQueue.remove(0);
                pausedObj.setState(2);
                mDownloadStatusChangedListener.onDownload(pausedObj);
                MapJni.saveInfo(pausedObj);
            }
        }
    }

    /**
     * 删除城市列表
     *
     * @param objectName
     */
    public void remove(String objectName) {
        ObjectInfo obj = getInfoByName(objectName);

        if (obj instanceof CityInfo || obj.getAdCode() == 1000) {
            removeCityDownload(obj);
        } else if (obj instanceof ProvinceInfo) {
            ArrayList<CityInfo> tempList = ((ProvinceInfo) obj).getCitylist();
            CityInfo loadingCity = null;
            synchronized (mDownloadQueue) {
                for (int i = 0; i < tempList.size(); i++) {
                    ObjectInfo info = tempList.get(i);
                    // Queued cities are dequeued and reset at once, the city being downloaded is
                    // left to the worker through REQ_REMOVE, and any other city with a non-zero
                    // state is reset.
                    if (info.getState() == 3) {
                        removeInQueue(info);
                        removeObjectInfo(info);
                    } else if (isInfoDownloading(info)) {
                        loadingCity = (CityInfo) info;
                    } else {
                        if (info.getState() != 0)
                            removeObjectInfo(info);
                    }

                }
                // Issued while still holding the queue lock; judgeReq then calls removeObjectInfo
                // for that city on the worker thread.
                if (loadingCity != null) {
                    Log.i(TAG, "request Remove1");
                    mDownloadThread.request(DOWNLOAD_REQ.REQ_REMOVE);
                }
            }
            // The province is reset last; removeObjectInfo deletes files only for cities and
            // adCode 1000, so for the province only state and size are cleared.
            removeObjectInfo(obj);
        }
    }

    /**
     * 删除当前城市下载
     *
     * @param obj
     */
    private void removeCityDownload(ObjectInfo obj) {
        // The worker sets state 1 when it takes an item, so that case is handed to the worker;
        // state 3 means queued, and state 0 needs nothing.
        if (obj.getState() == 1) {
            mDownloadThread.request(DOWNLOAD_REQ.REQ_REMOVE);
        } else if (obj.getState() == 3) {
            synchronized (mDownloadQueue) {
                removeInQueue(obj);
            }
            removeObjectInfo(obj);
        } else if (obj.getState() != 0)
            removeObjectInfo(obj);
    }

    /**
     * 删除该城市
     *
     * @param objInfo
     */
    private void removeObjectInfo(ObjectInfo objInfo) {
        // State-0 items are skipped, so a second remove sends no second onRemove.
        if (objInfo.getState() != 0) {
            if (objInfo instanceof CityInfo || objInfo.getAdCode() == 1000) {
                // State and size are reset whatever removeFile returns.
                removeFile(objInfo.getName());
            }
            objInfo.setState(0);
            objInfo.setDownloadsize(0);
            MapJni.saveInfo(objInfo);
            mDownloadStatusChangedListener.onRemove(objInfo);
        }
    }

    /**
     * 删除城市文件
     */
    public boolean removeFile(String objectName) {
        long start = System.currentTimeMillis();
        // The engine returns the MapdataInfo entries for the name; each path is the file name that
        // download stored with setPath.
        ArrayList<MapdataInfo> tempList = MapJni.getRemoveinfo(objectName);
        long end = System.currentTimeMillis();
        Log.i(TAG, "name :" + objectName + " delTime:" + (end - start));
        String path = MapJni.getSavepath();
        // For each entry the .KWI form is deleted first. A missing file is not an error, but the
        // first delete that fails returns false and leaves the remaining entries on disk.
        for (int i = 0; i < tempList.size(); i++) {
            File file = new File(path + "/" + tempList.get(i).getPath() + ".KWI");
            if (file != null && file.exists() && file.isFile()) {
                if (!file.delete()) {
                    return false;
                }
            }
            // a file not yet taken into the engine is still under its downloaded name
            file = new File(path + "/" + tempList.get(i).getPath());
            if (file.isFile() && !file.delete()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 更新新版离线地图
     *
     * @param name
     */
    public void update(String name) {
        // Each call runs the check on a new thread; the result comes back through mHandler.
        updateThread thread = new updateThread();
        thread.name = name;
        thread.start();
    }

    /**
     * name is set by update before start and is read when the result is posted.
     */
    class updateThread extends Thread {
        public String name = "";

        @Override
        public void run() {
            // The local city-list version and the server's are both formatted by
            // ByteHelper.getVersionByInt, so they compare as strings; the server reply body is
            // read as the decimal text of an int.
            String currentVersion = ByteHelper.getVersionByInt(MapJni.getCitylistVersion());
            String httpUrl = WebServiceUtil.findServiceUrl(WebServiceUtil.SERVICE_URL_TYPE.getOfflineDataVersion, 0, 0);
            byte[] httpByte = HttpTool.GetMapData(httpUrl, false);
            String newVersion = "";
            if (httpByte != null && httpByte.length != 0) {
                newVersion = ByteHelper.getVersionByInt(Integer.valueOf(new String(httpByte)));
                // Only when the versions differ is the city list fetched again through
                // UpdateThread.updateCityList and onVersionUpdate fired.
                if (!currentVersion.equals(newVersion)) {
                    String url = WebServiceUtil.findServiceUrl(WebServiceUtil.SERVICE_URL_TYPE.getCityList, 0, 0);
                    String str = MapJni.getOfflineURL(new byte[10]);
                    new UpdateThread(null, null).updateCityList(str, url, 100);
                    onVersionUpdate();
                }
            }

            // Posted whether or not a new version was found, including when the version request
            // returned nothing.
            Message message = Message.obtain();
            message.what = mCheckUpdate;
            message.getData().putString("name", name);
            mHandler.sendMessage(message);
        }
    }

    /**
     * 处理下载工作
     *
     * @param objectInfo
     */
    public void processDownloadingInfo(ObjectInfo objectInfo) {
        if (objectInfo == null)
            return;
        // When the worker is idle the item is started by name; when another item is downloading,
        // this one is marked paused; when it is the current item nothing changes. A null argument
        // is ignored.
        if (mDownloadThread.mCurInfo == null) {
            downloadByName(objectInfo.getName());
        } else if (mDownloadThread.mCurInfo.getAdCode() != objectInfo.getAdCode()) {
            pauseObjectInfo(objectInfo);
        }
    }

    /**
     * Built with only a callback, so it is bound to the Looper of the thread that first ran
     * getInstance(context, callBack), and the onUpdate calls below arrive on that thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            ObjectInfo tempInfo = null;
            String tempName = msg.getData().getString("name");
            if (msg.what == mCheckUpdate) {
                tempInfo = getInfoByName(tempName);
                // A city reports itself and a province reports each of its cities; any other item
                // reports itself through the last branch only when its adCode is 1000.
                if (tempInfo instanceof CityInfo) {
                    mDownloadStatusChangedListener.onUpdate(tempInfo);
                } else if (tempInfo.getAdCode() != 1000) {
                    if (tempInfo instanceof ProvinceInfo) {
                        ArrayList<CityInfo> tempList = ((ProvinceInfo) tempInfo).getCitylist();
                        for (int i = 0; i < tempList.size(); i++) {
                            ObjectInfo objInfo = tempList.get(i);
                            mDownloadStatusChangedListener.onUpdate(objInfo);
                        }
                    }
                } else {
                    mDownloadStatusChangedListener.onUpdate(tempInfo);
                }
            }
            // Returning false lets the Handler go on to its own handleMessage.
            return false;
        }
    });


    /**
     * Single worker that consumes mDownloadQueue; mCurInfo and mCurReq are the state it shares
     * with the outer methods.
     */
    class DownloadThread extends Thread {

        /**
         * Base service URL from the engine, read once when the thread is built; parseUrl appends
         * the JSON request to it after '&'.
         */
        private String strURL = MapJni.getOfflineURL(new byte[10]);
        private String version = MapCore.getSDKVersion();

        /**
         * Pending pause or remove for the current item, guarded by mReqLock; run clears it before
         * each item and judgeReq acts on it.
         */
        private DOWNLOAD_REQ mCurReq = DOWNLOAD_REQ.REQ_NULL;

        private final Object mReqLock = new Object();

        /**
         * The item in progress, set and cleared by run; outer methods compare against it to tell
         * whether an item is downloading.
         */
        ObjectInfo mCurInfo = null;

        /**
         * Last file opened by download; downloadFile passes it to the engine after each successful
         * file.
         */
        File saveFile = null;

        public DownloadThread() {
        }

        public void request(DOWNLOAD_REQ request) {
            synchronized (mReqLock) {
                mCurReq = request;
            }
        }

        @Override
        public void run() {
            // The loop does not exit; onDestroy only pauses work, and the thread then waits for
            // more.
            while (true) {
                boolean empty;
                synchronized (mDownloadQueue) {
                    empty = mDownloadQueue.isEmpty();
                }
                if (empty) {
                    try {
                        // The queue is checked again while holding this thread's monitor, which
                        // downloadByName also takes to notify, closing the gap between the first
                        // check and wait.
                        synchronized (this) {
                            synchronized (mDownloadQueue) {
                                empty = mDownloadQueue.isEmpty();
                            }
                            if (empty) {
                                this.wait();
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Also reached after an interrupt, which therefore only causes another look at
                    // the queue.
                    continue;
                }

                ObjectInfo objInfo;
                synchronized (mDownloadQueue) {
                    objInfo = mDownloadQueue.remove(0);
                }
                // State 1 marks the item as being downloaded; removeCityDownload tests for it.
                objInfo.setState(1);
                mCurInfo = objInfo;
                MapJni.saveInfo(objInfo);
                mDownloadStatusChangedListener.onDownload(objInfo);
                // Clears any pause or remove left over from the previous item before the new one
                // starts.
                request(DOWNLOAD_REQ.REQ_NULL);
                downloadFile(objInfo);
                mCurInfo = null;
            }

        }

        private boolean isCityShareFile(MapdataInfo info) {
            // Codes at or above 10000, or at or below 0, count as shared files whose progress is
            // not added to the city; for example, code 10000 is shared and code 9999 is not.
            int code = info.getCode();
            return code >= 10000 || code <= 0;
        }

        /**
         * 下载城市文件
         *
         * @param objInfo
         */
        private void downloadFile(ObjectInfo objInfo) {
            ArrayList<MapdataInfo> tempList = null;
            // A province asks the engine for its files by province name, a city by city name.
            if (objInfo instanceof ProvinceInfo) {
                String name = objInfo.getName();
                tempList = MapJni.getDownloadinfoByprovincename(name);
            }
            if (objInfo instanceof CityInfo) {
                String name = objInfo.getName();
                tempList = MapJni.getDownloadinfoByname(name);
            }
            // With no files, or with a URL count that does not match the file count, the item is
            // left paused and no error is reported.
            if (tempList == null || tempList.size() == 0) {
                pauseObjectInfo(objInfo);
                return;
            }
            Log.i(TAG, "fileListSize:" + tempList.size());

            ArrayList<String> httpUrlList = parseUrl(tempList);

            if (httpUrlList == null || httpUrlList.size() != tempList.size()) {
                pauseObjectInfo(objInfo);
                return;
            }

            int i = 0;
            boolean isSuccess = true;
            boolean isSaveProgress = true;
            // Files are handled in list order, each paired with the URL at the same index, and a
            // pending request is checked before each file.
            for (MapdataInfo mapdataInfo : tempList) {
                Log.i(TAG, "request Remove5");
                if (judgeReq(objInfo)) {
                    return;
                }
                if (!isSuccess) {
                    break;
                }

                // Shared files are downloaded without saving progress, so their bytes never count
                // toward the city's downloadsize.
                isSaveProgress = !isCityShareFile(mapdataInfo);
                isSuccess = download(objInfo, mapdataInfo, httpUrlList.get(i), isSaveProgress);

                if (!isSuccess)
                    break;
                // Before the last file is parsed, the item passes through states 4 and 5, each
                // saved and reported.
                if (i == httpUrlList.size() - 1) {
                    objInfo.setState(4);
                    MapJni.saveInfo(objInfo);
                    mDownloadStatusChangedListener.onDownload(objInfo);
                    objInfo.setState(5);
                    MapJni.saveInfo(objInfo);
                    mDownloadStatusChangedListener.onDownload(objInfo);
                }
                // Each file is handed to the engine together with its level as soon as it is
                // complete.
                MapJni.parserMapfile(saveFile.getAbsolutePath(),mapdataInfo.getLevel());
                Log.i(TAG, "infoAdCode:" + objInfo.getAdCode() + " i:" + i + "/" + tempList.size() + "mapdataInfo:" + mapdataInfo.getSize());
                i++;
            }
            Log.i(TAG, "request Remove6" + mCurReq);
            // The final state 6 needs each file to have succeeded and no request to be pending;
            // downloadsize is then set to the full file size.
            if (isSuccess && !judgeReq(objInfo)) {
                objInfo.setDownloadsize(objInfo.getFilesize());
                objInfo.setState(6);
                MapJni.saveInfo(objInfo);
                mDownloadStatusChangedListener.onDownload(objInfo);
            }

        }

        /**
         * 获取下载请求路径
         *
         * @param listdatainfo
         */
        private ArrayList<String> parseUrl(ArrayList<MapdataInfo> listdatainfo) {


            byte[] httpByte;
            // The first entry's code picks the request: 1000 sends a fixed functype 1 request, and
            // any other code sends the per-file request from getRealUrlList.
            MapdataInfo mapdataInfo = listdatainfo.get(0);
            int cityCode = mapdataInfo.getCode();

            String key = KMapInitializer.STR_KEY;
            String package_name = KMapInitializer.STR_PACKAGE_NAME;
            String sign = KMapInitializer.STR_SHA1;
            String requestStr = "";
            if (cityCode != 1000) {
                requestStr = getRealUrlList(listdatainfo);
            } else {
                requestStr = String.format(
                        "{\"auth\":{\"key\":\"%s\",\"service\":\"1\",\"user\":{\"type\":\"android\",\"android\":{\"package_name\":\"%s\",\"signature_sha1\":\"%s\"}},\"flow\":0},\"data\":{\"ver\":\"%s\",\"type\":\"offline\",\"func\":\"getOfflineFileUrl\",\"reqinfo\":{\"functype\":1}}}",
                        key, package_name, sign, version);
            }
            // The JSON text is appended as it is, after '&'.
            String url = strURL.toString() + "&" + requestStr;
            httpByte = HttpTool.GetMapData(url, false);

            ArrayList<String> downloadUrlList = new ArrayList<String>();

            // An empty or failed reply gives null, which downloadFile treats as a mismatch and
            // pauses the item.
            if (httpByte == null || httpByte.length == 0)
                return null;

            // 前4个字节为服务端版本号
            int result = ByteHelper.byteArray2Int(httpByte, 0);
            // For result 0x01020304 the first part is 0x01 | 0x0200 = 513 and the second is 0x0400
            // | 0x03 = 1027, which gives "513.1027".
            String str_temp = String.valueOf((result & 0xFF000000) >> 24 | (result & 0xFF0000) >> 8);
            String serviceVersion = str_temp + "." + ((result & 0xFF) << 8 | (result & 0xFF00) >> 8);
            // A differing service version is passed to UpdateThread.checkVersion, and parsing
            // continues either way.
            if (!serviceVersion.equals(UpdateThread.SERVICE_NUMBER)) {
                UpdateThread.checkVersion(serviceVersion, UpdateThread.SERVICE_NUMBER);
            }

            // Byte 4 holds the URL count, and the entries start at index 5.
            int i = 5;
            int downloadUrlCount = httpByte[4];
            if (cityCode != 1000) {
                for (int k = 0; k < downloadUrlCount; k++) {
                    byte[] temp = new byte[4];
                    // The two length bytes at i and i+1 go into positions 3 and 2 of a four-byte
                    // array, which WebServiceUtil.byteArrayToInt turns into urlLen; the text
                    // follows them, so the next entry starts at i + 2 + urlLen, for example 5 + 2
                    // + 40 = 47.
                    temp[2] = httpByte[i + 1];
                    temp[3] = httpByte[i];
                    int urlLen = WebServiceUtil.byteArrayToInt(temp);
                    String urlStr = new String(httpByte, i + 2, urlLen);
                    i += urlLen + 2;
                    downloadUrlList.add(urlStr);
                }
            } else {
                // For code 1000, everything from index 4 to the end is taken as a single URL.
                downloadUrlList.add(new String(httpByte, 4, httpByte.length - 4));
            }
            Log.i(TAG, "urlListSize:" + downloadUrlList.size());
            for (int k = 0; k < downloadUrlList.size(); k++)
                Log.i(TAG, "urlList :" + downloadUrlList.get(k));
            return downloadUrlList;
        }

        /**
         * 获取实际请求路径
         *
         * @param listdatainfo
         * @return String
         */
        private String getRealUrlList(ArrayList<MapdataInfo> listdatainfo) {
            // Level-2 codes go into citycode and level-3 codes into the meshcode list; codes of
            // other levels are left out.
            boolean isCity = false;
            StringBuilder citys = new StringBuilder("");
            StringBuilder regions = new StringBuilder("");
            for (MapdataInfo tmpMapdataInfo : listdatainfo) {
                Log.v(TAG, "info.getCode() = " + tmpMapdataInfo.getCode());
                if (tmpMapdataInfo.getLevel() == 2) {
                    citys.append(MapJni.UInt32ToInt64(tmpMapdataInfo.getCode()));
                    isCity = true;
                } else if (tmpMapdataInfo.getLevel() == 3) {
                    String regionsCode = String.valueOf(MapJni.UInt32ToInt64(tmpMapdataInfo.getCode()));
                    if (regions != null && regions.length() != 0) {
                        // A comma goes only between entries, so level-3 codes 5, 7 and 9 give
                        // meshcode [5,7,9].
                        regions.append("," + regionsCode);
                    } else {
                        regions.append(regionsCode);
                    }
                }
            }
            String requestStr = "";
            String key = KMapInitializer.STR_KEY;
            String package_name = KMapInitializer.STR_PACKAGE_NAME;
            String sign = KMapInitializer.STR_SHA1;
            // With a level-2 entry the request is functype 2 carrying that city code; without one
            // it is functype 3 with citycode 0.
            if (isCity) {
                requestStr = String
                        .format("{\"auth\":{\"key\":\"%s\",\"service\":\"1\",\"user\":{\"type\":\"android\",\"android\":{\"package_name\":\"%s\",\"signature_sha1\":\"%s\"}},\"flow\":0},\"data\":{\"ver\":\""
                                + version
                                + "\",\"type\":\"offline\",\"func\":\"getOfflineFileUrl\",\"reqinfo\":{\"functype\":2,\"citycode\":"
                                + citys + ",\"meshcode\":[" + regions + "]}}}", key, package_name, sign);
            } else {
                requestStr = String
                        .format("{\"auth\":{\"key\":\"%s\",\"service\":\"1\",\"user\":{\"type\":\"android\",\"android\":{\"package_name\":\"%s\",\"signature_sha1\":\"%s\"}},\"flow\":0},\"data\":{\"ver\":\""
                                + version
                                + "\",\"type\":\"offline\",\"func\":\"getOfflineFileUrl\",\"reqinfo\":{\"functype\":3,\"citycode\":0,\"meshcode\":[" + regions + "]}}}",
                                key, package_name, sign);
            }
            return requestStr;
        }

        /**
         * 开始下载
         *
         * @param city
         * @param mapdataInfo
         * @param urlstr
         */
        private boolean download(ObjectInfo city, final MapdataInfo mapdataInfo, String urlstr, boolean isSaveProgress) {
            InputStream inStream = null;
            FileOutputStream outStream = null;
            URL url = null;
            HttpURLConnection conn = null;
            long dlSize = 0;
            long totalSize = 0;
            int dlCount = 0;
            // lastSaveSizes holds a time in milliseconds, not a size; starting it at 0 makes the
            // first chunk save progress at once.
            long lastSaveSizes = 0;
            try {
                Log.i("download", "offline url: " + urlstr);
                url = new URL(urlstr);
                // A failure to set up HTTPS is only logged, and the connection is still attempted.
                if (urlstr.startsWith("https")) {
                    try {
                        HttpsPost.initHttpsURLConnection();
                    } catch (Exception e) {
                        Log.e("download", "offline " + e.toString());
                    }
                }
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5 * 1000);
                conn.setReadTimeout(10 * 1000);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Accept-Language", "zh-CN");
                conn.setRequestProperty("Referer", url.toString());
                conn.setRequestProperty("Charset", "UTF-8");
                Log.i("downLoadInfo", " download name:" + city.getName() + " Range:" + mapdataInfo.getDownloadsize());
                // Resumes from the bytes already saved for this file; the file is opened in append
                // mode below to match.
                conn.setRequestProperty("Range", "bytes=" + mapdataInfo.getDownloadsize() + "-");
                int contentLength = conn.getContentLength();
                dlSize = MapJni.UInt32ToInt64(mapdataInfo.getDownloadsize());
                // The length of the remaining range plus the bytes already on disk: 3,000,000
                // saved and 2,000,000 remaining give 5,000,000.
                totalSize = contentLength + dlSize;
                mapdataInfo.setSize((int) totalSize);
                Log.v(TAG, " totalsize ==== " + totalSize);

                conn.connect();

                File file = getDefaultSavePath();
                // The local file name is the last path segment of the URL, stored on the
                // MapdataInfo so that removeFile can find the file.
                String filename = urlstr.substring(urlstr.lastIndexOf("/") + 1,
                        urlstr.length());
                mapdataInfo.setPath(filename);
                saveFile = new File(file, filename);
                // If opening fails the listener gets an error; the first write then fails and is
                // handled by the inner catch.
                try {
                    outStream = new FileOutputStream(saveFile, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    mDownloadStatusChangedListener.onError(new MapException("不可写入异常"));
                }
                inStream = conn.getInputStream();

                byte[] buffer = new byte[READ_BUFFER];
                int offset = 0;
                if (!saveFile.exists()) {
                    saveFile.createNewFile();
                }
                while ((offset = inStream.read(buffer, 0, buffer.length)) != -1) {
                    // Checked before each chunk is written, so a pause or remove stops the file
                    // within one read and the chunk just read is dropped.
                    if (judgeReq(city)) {
                        mCurInfo = null;
                        return false;
                    }
                    try {
                        outStream.write(buffer, 0, offset);
                        dlSize += offset;
                        dlCount += offset;
                        Log.i(TAG, "objInfo: offset:" + offset
                                + " dlSize:" + dlSize + " buffer.length:" + buffer.length);
                        // Progress is saved at most every 2 seconds, and only for non-shared
                        // files: dlCount, the bytes since the last save, is added to the city's
                        // total, while dlSize, the file's absolute offset, goes to the
                        // MapdataInfo.
                        if (System.currentTimeMillis() - lastSaveSizes > 2000
                                && isSaveProgress) {
                            city.setDownloadsize(city.getDownloadsize()
                                    + dlCount);
                            city.setState(1);
                            MapJni.saveInfo(city);
                            mapdataInfo
                                    .setDownloadsize((int) dlSize);
                            MapJni.setMapdatainfo(mapdataInfo);
                            mDownloadStatusChangedListener.onDownload(city);
                            lastSaveSizes = System.currentTimeMillis();
                            dlCount = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (dlCount > 0 && isSaveProgress) {
                            city.setDownloadsize(city.getDownloadsize()
                                    + dlCount);
                            MapJni.saveInfo(city);
                            mapdataInfo
                                    .setDownloadsize((int) dlSize);
                            MapJni.setMapdatainfo(mapdataInfo);
                        }
                        mDownloadStatusChangedListener.onDownload(city);
                        MapException exception = new MapException("输入输出异常");
                        mDownloadStatusChangedListener.onError(exception);
                        pauseObjectInfo(city);
                        getNetError();
                        judgeReq(city);
                        return false;
                    }
                }
                // Bytes read since the last periodic save are stored once the stream ends.
                if (dlCount > 0 && isSaveProgress) {
                    city.setDownloadsize(city.getDownloadsize()
                            + dlCount);
                    MapJni.saveInfo(city);
                    mapdataInfo
                            .setDownloadsize((int) dlSize);
                    MapJni.setMapdatainfo(mapdataInfo);
                }
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                MapException exception = new MapException("http连接失败");
                mDownloadStatusChangedListener.onError(exception);
                if (dlCount > 0 && isSaveProgress) {
                    city.setDownloadsize(city.getDownloadsize()
                            + dlCount);
                    MapJni.saveInfo(city);
                    mapdataInfo.setDownloadsize((int) dlSize);
                    MapJni.setMapdatainfo(mapdataInfo);
                }
                // A timeout puts the item back at the head of the queue so that run retries it
                // next, resuming from the saved range; any other I/O error pauses it and the whole
                // queue.
                if (e instanceof SocketTimeoutException) {
                    synchronized (mDownloadQueue) {
                        ArrayList<ObjectInfo> tempList = new ArrayList<ObjectInfo>(mDownloadQueue);
                        mDownloadQueue.clear();
                        mDownloadQueue.add(city);
                        mDownloadQueue.addAll(tempList);
                    }
                } else {
                    pauseObjectInfo(city);
                    getNetError();
                }
                judgeReq(city);
                return false;
            } finally {
                try {
                    if (outStream != null) {
                        outStream.flush();
                        outStream.close();
                    }
                    // the engine keeps every file's name, so that a remove finds it, and the
                    // progress of the city's own files
                    if (mCurReq != DOWNLOAD_REQ.REQ_REMOVE) {
                        mapdataInfo.setDownloadsize(isSaveProgress ? (int) dlSize : 0);
                        MapJni.setMapdatainfo(mapdataInfo);
                    }
                    // The connection and stream are closed on a separate thread through these
                    // fields, so the worker does not wait on the disconnect.
                    mConn = conn;
                    mInStream = inStream;
                    Runnable disconnect = new Runnable() {

                        @Override
                        public void run() {
                            HttpURLConnection conn = mConn;
                            InputStream inStream = mInStream;
                            if (conn != null) {
                                conn.disconnect();
                            }
                            if (inStream != null) {
                                try {
                                    inStream.close();
                                    Log.v(TAG, "mThreadInStream.close");
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    };
                    new Thread(disconnect).start();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

        }

        /**
         * 判断当前下载是否被暂停或删除
         */
        private boolean judgeReq(ObjectInfo city) {
            // Remove is checked before pause, and both return true so that callers stop. The
            // request is not cleared here, so later checks for the same item keep returning true
            // until run clears it.
            synchronized (mReqLock) {
                if (mCurReq == DOWNLOAD_REQ.REQ_REMOVE) {
                    Log.i(TAG, "request Remove3");
                    if (city.getState() != 0) {
                        removeObjectInfo(city);
                    }
                    return true;
                } else if (mCurReq == DOWNLOAD_REQ.REQ_PAUSE) {
                    pauseObjectInfo(city);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Pauses everything queued and asks the worker to pause its current item; the worker thread
     * itself keeps running.
     */
    public void onDestroy() {
        pauseMQueue();
        pauseLoadingCity();
    }

    private void pauseLoadingCity() {
        mDownloadThread.request(DOWNLOAD_REQ.REQ_PAUSE);
    }
}
