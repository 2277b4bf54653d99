/*
 * Holds one region's offline navigation data, stored as a database row keyed by adCode, and wraps
 * an OfflineNaviBeanDownloader that fetches its parts. The state and percentage are resolved
 * lazily from the downloader and cached, and the bean moves them through waitting, downloading,
 * paused, undownload and downloaded as its methods are called. Downloader events come in through
 * mBeanDownloaderListener, which reports errors and completions to OfflineNaviDataManager and fans
 * them out to the registered DownloadListeners. When a download finishes, the bean writes a small
 * JSON record to <adCode>.ond, and readFileToJSONObject parses that same layout back.
 */
package com.autonavi.jalnovio.offlinenavi.data;

import android.content.Context;

import com.autonavi.baselib.db.anno.DbField;
import com.autonavi.baselib.db.anno.DbTable;
import com.autonavi.jalnovio.offlinenavi.db.DbOfflineNaviDataDownloadBean;
import com.autonavi.navi.tools.NaviUtilTools;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@DbTable(name = "OfflineNaviDataBean")
public class OfflineNaviDataBean {

    private static final String LOG_TAG = "OfflineNaviDataBeanDownload";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    @DbField(name = "beanName")
    private String beanName;
    @DbField(name = "cityCode")
    private String cityCode;
    @DbField(name = "adCode", isDbKey = true, isDbGenerate = false)
    private String adCode;
    @DbField(name = "dataSize")
    private Long dataSize;
    /**
     * This field is not a database field, so the version survives only in the .ond record.
     */
    private String mVersion;
    @DbField(name = "forceUpdate")
    private Boolean forceUpdate;
    @DbField(name = "hotCity")
    private Boolean hotCity;

    /**
     * The state none means the state has not been resolved yet; getState then fills it in from the
     * downloader.
     */
    private OfflineNaviDataBeanState mState = OfflineNaviDataBeanState.none;

    /**
     * A value of -1 means the percentage is not known yet, and getDownloadPercent then asks the
     * downloader.
     */
    private int mDownloadPercent = -1;
    private final List<DownloadListener> mDownloadListenerList = new CopyOnWriteArrayList<DownloadListener>();

    private OfflineNaviBeanDownloader mDownloader;

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    /**
     * Listeners hear onWaitting before the state changes; passing false falls back to undownload
     * and notifies no one.
     */
    public void setWaitting(boolean isWaitting) {
        if (isWaitting) {
            for (DownloadListener listener : mDownloadListenerList) {
                listener.onWaitting();
            }
            mState = OfflineNaviDataBeanState.waitting;
        } else {
            mState = OfflineNaviDataBeanState.undownload;
        }
    }

    public Boolean getHotCity() {
        return hotCity;
    }

    public void setHotCity(Boolean hotCity) {
        this.hotCity = hotCity;
    }

    public String getBeanName() {
        return beanName;
    }

    public void setBeanName(String cityName) {
        this.beanName = cityName;
    }

    public void setAdCode(String adcode) {
        this.adCode = adcode;
    }

    public String getAdCode() {
        return adCode;
    }

    public long getDataSize() {
        return dataSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public void setState(OfflineNaviDataBeanState state) {
        this.mState = state;
    }

    /**
     * A pending forced update overrides any stored state. Otherwise a state of none is resolved
     * once, from the downloader if one exists and to undownload if not, and then cached.
     */
    public OfflineNaviDataBeanState getState() {
        synchronized (this) {
            if (forceUpdate != null && forceUpdate) {
                return OfflineNaviDataBeanState.update;
            }
            if (OfflineNaviDataBeanState.none == mState) {
                if (mDownloader != null) {
                    mState = mDownloader.getState();
                } else {
                    mState = OfflineNaviDataBeanState.undownload;
                }
            }
            return mState;
        }
    }

    public void deleteOfflineNaviData() {
        mState = OfflineNaviDataBeanState.undownload;
        if (mDownloader != null) {
            mDownloader.deleteOfflineNaviData();
        }
        deleteSavedFile();
    }

    public void forceUpdate() {
        forceUpdate = true;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void registerDownloadListener(DownloadListener listener) {
        if (listener == null) {
            logger.error("listener is null");
            return;
        }
        synchronized (mDownloadListenerList) {
            mDownloadListenerList.add(listener);
        }
    }

    public void unRegisterDownloadListener(DownloadListener listener) {
        if (listener == null) {
            logger.error("listener is null");
            return;
        }
        synchronized (mDownloadListenerList) {
            mDownloadListenerList.remove(listener);
        }
    }

    /**
     * Clears any forced update, so getState stops reporting update once a download is queued.
     */
    void createDownload(Context context) {
        if (mDownloader == null) {
            mDownloader = new OfflineNaviBeanDownloader();
        }
        setWaitting(true);
        forceUpdate = false;
        mDownloader.createDownload(context);
        OfflineNaviDataManager.instance().updateOfflineNaviDataBean(this);
    }

    /**
     * Expects mDownloader to exist already, created by createDownload or setDownloadBeans. The
     * downloader's createDownload ignores the context after its first call.
     */
    void startDownload(Context context) {
        mState = OfflineNaviDataBeanState.downloading;
        for (DownloadListener listener : mDownloadListenerList) {
            listener.onStartDownload();
        }

        mDownloader.createDownload(context);
        mDownloader.registerDownloaderListener(mBeanDownloaderListener);
        mDownloader.startDownload();
    }

    void pauseDownload() {
        mState = OfflineNaviDataBeanState.paused;
        for (DownloadListener listener : mDownloadListenerList) {
            listener.onPause();
        }
        if (mDownloader != null) {
            // The downloader's listener is removed before the pause, so the pause callback is not
            // forwarded again. Listeners get onPause from the loop above instead.
            mDownloader.unRegisterDownloaderListener(mBeanDownloaderListener);
            mDownloader.pauseDownload();
        }
    }

    void cancelDownload() {
        mState = OfflineNaviDataBeanState.undownload;
        // Resetting to -1 makes the next getDownloadPercent read fresh progress from the
        // downloader.
        mDownloadPercent = -1;
        if (mDownloader != null) {
            mDownloader.cancelDownload();
            mDownloader.unRegisterDownloaderListener(mBeanDownloaderListener);
            OfflineNaviDataManager.instance().updateOfflineNaviDataBean(this);
        }
    }

    void finishDownload() {
        mState = OfflineNaviDataBeanState.downloaded;
        OfflineNaviDataManager.instance().successDownload(this);
    }

    OfflineNaviBeanDownloader.BeanDownloaderListener mBeanDownloaderListener = new OfflineNaviBeanDownloader.BeanDownloaderListener() {

        @Override
        public void onStartDownload() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onNetworkError(IOException e, Integer reCode) {
            OfflineNaviDataManager.instance().onError(OfflineNaviDataBean.this);
            if (mDownloadListenerList.size() > 0) {
                synchronized (mDownloadListenerList) {
                    for (DownloadListener listener : mDownloadListenerList) {
                        listener.onNetworkError(e, reCode);
                    }
                }
            }

        }

        @Override
        public void onFinished() {
            finishDownload();
            // The .ond record is written whether or not a listener is registered.
            saveJSONObjectToFile();
            if (mDownloadListenerList.size() > 0) {
                synchronized (mDownloadListenerList) {
                    for (DownloadListener listener : mDownloadListenerList) {
                        listener.onFinished();
                    }
                }
            }
        }

        @Override
        public void onFileError(IOException e) {
            OfflineNaviDataManager.instance().cancelDownload(OfflineNaviDataBean.this);
            logger.debug(e.getMessage(), e);
            if (mDownloadListenerList.size() > 0) {
                synchronized (mDownloadListenerList) {
                    for (DownloadListener listener : mDownloadListenerList) {
                        listener.onFileError(e);
                    }
                }
            }
        }

        @Override
        public void onDownloading(int percent) {
            // Keeps the highest percentage seen, so listeners never see progress go backwards
            // while a download is running.
            if (percent >= mDownloadPercent) {
                mDownloadPercent = percent;
            }
            if (mDownloadListenerList.size() > 0) {
                synchronized (mDownloadListenerList) {
                    for (DownloadListener listener : mDownloadListenerList) {
                        listener.onDownloading(mDownloadPercent);
                    }
                }
            }
        }
    };

    public int getDownloadPercent() {
        if (mDownloader != null && mDownloadPercent < 0) {
            mDownloadPercent = mDownloader.getDownloadPercent();
        }

        return mDownloadPercent;
    }

    /**
     * Loads parts from the database only when the downloader holds none, so parts that are already
     * loaded are kept.
     */
    public void setDownloadBeans(DbOfflineNaviDataDownloadBean db) {
        if (mDownloader == null) {
            mDownloader = new OfflineNaviBeanDownloader();
        }
        List<OfflineNaviDownloadBean> downloadBeans = mDownloader.getDownloadBeans();
        if (downloadBeans != null && downloadBeans.size() > 0) {
            return;
        }
        List<OfflineNaviDownloadBean> list = db.getOfflineNaviDataDownloadBeanList(adCode);
        if (list != null && list.size() > 0) {
            mDownloader.setDownloadBeans(list);
        }
    }

    public void setDownloadBeans(List<OfflineNaviDownloadBean> list) {
        if (mDownloader == null) {
            mDownloader = new OfflineNaviBeanDownloader();
        }
        List<OfflineNaviDownloadBean> downloadBeans = mDownloader.getDownloadBeans();
        if (downloadBeans != null && downloadBeans.size() > 0) {
            return;
        }
        if (list != null && list.size() > 0) {
            mDownloader.setDownloadBeans(list);
        }
    }

    /**
     * Drops the downloader together with its parts, then deletes the stored part rows for this
     * adCode.
     */
    public void removeDownloadBeans(DbOfflineNaviDataDownloadBean db) {
        if (mDownloader != null) {
            mDownloader.setDownloadBeans(null);
            mDownloader = null;
        }
        db.deleteOfflineNaviDownloadDataBeanByAdCode(getAdCode());
    }

    /**
     * Replaces both the stored part rows and the downloader's list. Expects mDownloader to exist
     * already.
     */
    public void addDownloadBeans(DbOfflineNaviDataDownloadBean db,
            List<OfflineNaviDownloadBean> list) {
        db.deleteOfflineNaviDownloadDataBeanByAdCode(adCode);
        mDownloader.setDownloadBeans(list);

        for (OfflineNaviDownloadBean info : list) {
            db.addOfflineNaviDownloadDataBean(info);
        }
    }

    /**
     * Returns true only when the downloader holds no parts.
     */
    public boolean needRequestUrl(DbOfflineNaviDataDownloadBean db) {
        List<OfflineNaviDownloadBean> downloadBeans = mDownloader.getDownloadBeans();
        if (downloadBeans != null && downloadBeans.size() > 0) {
            return false;
        }
        return true;
    }

    /**
     * A part's file may be deleted only if no other part uses the same URL. For example, two parts
     * sharing one URL give false for each of them.
     */
    public boolean canDeleteOfflineNaviData(OfflineNaviDownloadBean info) {
        if (mDownloader == null || mDownloader.getDownloadBeans() == null) {
            return true;
        }
        for (OfflineNaviDownloadBean baseInfo : mDownloader.getDownloadBeans()) {
            if (info.equals(baseInfo)) {
                continue;
            } else if (info.getUrl().equals(baseInfo.getUrl())) {
                return false;
            }
        }
        return true;
    }

    public void readFileToJSONObject(String str) {

        try {
            // The record is expected as {"file": {...}}. Invalid JSON, or a missing "file" key,
            // makes the JSON library throw JSONException, which is caught so that nothing changes.
            JSONObject zJsonObject = new JSONObject(str);

            JSONObject jasonObject;
            jasonObject = zJsonObject.getJSONObject("file");

            if (jasonObject != null) {
                // Each key is read on its own, so a missing or mistyped key leaves only that field
                // unchanged.
                try {
                    beanName = jasonObject.getString("title");
                } catch (Exception e) {
                }

                try {
                    cityCode = jasonObject.getString("code");
                } catch (Exception e) {
                }

                try {
                    adCode = jasonObject.getString("adcode");
                } catch (Exception e) {
                }

                try {
                    dataSize = jasonObject.getLong("datasize");
                } catch (Exception e) {
                }
                try {
                    mVersion = jasonObject.getString("version");

                } catch (Exception e) {
                }

                // A parsed record marks the data as downloaded even when some keys were missing.
                mState = OfflineNaviDataBeanState.downloaded;
            }
        } catch (JSONException e) {

        }
    }

    private String getDIR() {
        String offlineNaviPath = NaviUtilTools.getResourcesPath() + "/data/offlinenavi";
        return offlineNaviPath;
    }

    /**
     * Runs on a new thread and reads the fields when it runs, not when it is called. It writes the
     * same keys that readFileToJSONObject reads.
     */
    public void saveJSONObjectToFile() {
        new Thread() {
            @Override
            public void run() {
                JSONObject zJsonObject = new JSONObject();
                try {
                    JSONObject jasonObject = new JSONObject();
                    jasonObject.put("title", beanName);
                    jasonObject.put("code", cityCode);
                    jasonObject.put("adcode", adCode);
                    jasonObject.put("datasize", dataSize);
                    jasonObject.put("version", mVersion);
                    zJsonObject.put("file", jasonObject);

                    File writename = new File(getDIR() + "/" + adCode + ".ond");
                    // The old file is deleted before an appending writer opens it, so the file
                    // holds only this one record. Write errors are ignored.
                    writename.delete();
                    try {

                        FileWriter fWriter = new FileWriter(writename, true);
                        try {
                            fWriter.write(zJsonObject.toString());
                        } finally {
                            fWriter.close();
                        }
                    } catch (Exception e) {

                    }

                } catch (JSONException e) {

                }
            }
        }.start();
    }

    /**
     * Removes the .ond record on a background thread, using the same path that
     * saveJSONObjectToFile writes.
     */
    public void deleteSavedFile() {
        new Thread() {
            @Override
            public void run() {
                File writename = new File(getDIR() + "/" + adCode + ".ond");
                if (writename.exists()) {
                    writename.delete();
                }
            }
        }.start();
    }

    public interface DownloadListener {
        void onWaitting();

        void onStartDownload();

        void onPause();

        void onNetworkError(IOException e, Integer reCode);

        void onFinished();

        void onFileError(IOException e);

        void onDownloading(int percent);

    }

}
