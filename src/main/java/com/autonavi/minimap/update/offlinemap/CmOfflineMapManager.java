/*
 * Wraps one SDK OfflineMapManager in a lazily created singleton and forwards download, update,
 * pause, stop, remove and lookup calls to it. The SDK reports progress, update checks and removals
 * to one internal listener, which passes each callback on to every listener registered through
 * this class. init must store the Application context before the first getInstance call, because
 * the constructor hands that context to the SDK. After a city download starts, the city entry is
 * looked up by name or code. Its clamped progress is then sent to a package-download log and to
 * quality monitoring, and any exception in either step is swallowed.
 */
package com.autonavi.minimap.update.offlinemap;

import android.app.Application;
import android.content.Context;

import com.obnofen.api.maps.MapException;
import com.obnofen.api.maps.offlinemap.OfflineMapCity;
import com.obnofen.api.maps.offlinemap.OfflineMapManager;
import com.obnofen.api.maps.offlinemap.OfflineMapManager.OfflineMapDownloadListener;
import com.obnofen.api.maps.offlinemap.OfflineMapProvince;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.log.LogUpdateManager;
import com.autonavi.jalnovio.util.QualityHelp;
import com.autonavi.jalnovio.util.QualityMonitoringRecorder;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.obdetra.jalnovio.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Offlinemap app module
 */
public class CmOfflineMapManager {
    /**
     * Monitor modes used by processQualityMonitor, getDownloadSize and getDownloadMessage; the
     * download methods in this class pass only BEGIN.
     */
    private static final int QUALITY_MONITOR_STATUS_BEGIN = 0;
    private static final int QUALITY_MONITOR_STATUS_PAUSE = 1;
    private static final int QUALITY_MONITOR_STATUS_STOP = 2;
    private static final int QUALITY_MONITOR_STATUS_FINISHED = 3;
    private static final int QUALITY_MONITOR_STATUS_ERROR = 4;

    // Singleton
    private static CmOfflineMapManager _Self = null;
    private static Context _Context = null; // Caution: this is important to avoid Memory Leak, do not use Activity
    private OfflineMapManager mOfflineMapManager = null;

    /**
     * Listeners are called in the order they were added, and a listener added twice is called
     * twice.
     */
    private List<OfflineMapDownloadListener> mMapDownloadListenerList = new LinkedList<>();
    /**
     * The single listener given to the SDK, which fans each event out to the registered list.
     */
    private OfflineMapDownloadListener mDefMapDownloadListener = new OfflineMapDownloadListener() {

        @Override
        public void onDownload(int status, int completeCode, String downName) {
            // A listener must not add or remove listeners inside this callback, because changing
            // the LinkedList while the for-each loop runs over it throws
            // ConcurrentModificationException.
            for(OfflineMapDownloadListener listener : mMapDownloadListenerList) {
                listener.onDownload(status, completeCode, downName);
            }
        }

        @Override
        public void onCheckUpdate(boolean hasNew, String name) {
            for(OfflineMapDownloadListener listener : mMapDownloadListenerList) {
                listener.onCheckUpdate(hasNew, name);
            }
        }

        @Override
        public void onRemove(boolean success, String name, String info) {
            for(OfflineMapDownloadListener listener : mMapDownloadListenerList) {
                listener.onRemove(success, name, info);
            }
        }
    };

    /**
     * Runs only from getInstance, so _Context must already be set by init; otherwise the SDK
     * receives null.
     */
    private CmOfflineMapManager() {
        mOfflineMapManager = new OfflineMapManager(_Context, mDefMapDownloadListener);
    }

    /**
     * Must be called before the first getInstance call, because the instance is created once and
     * reads _Context only in its constructor.
     */
    public static void init(Application context) {
        _Context = context;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance and one SDK manager.
     */
    public static synchronized CmOfflineMapManager getInstance() {
        if(null == _Self) {
            _Self = new CmOfflineMapManager();
        }
        return _Self;
    }

    /**
     * Register a listener for offlinemap download
     */
    public void addOfflineMapDownloadListener(OfflineMapDownloadListener listener) {
        // No duplicate or null check is made, so the list holds whatever is passed in.
        mMapDownloadListenerList.add(listener);
    }

    /**
     * Remove a listener for offlinemap download
     */
    public void removeOfflineMapDownloadListener(OfflineMapDownloadListener listener) {
        // Removes only the first matching entry, so a listener added twice still gets one copy of
        // each event.
        mMapDownloadListenerList.remove(listener);
    }

    /**
     * Download offlinemap by city code
     * @param cityCode City code
     * @throws MapException
     */
    public void downloadByCityCode(String cityCode) throws MapException {
        // Logging and monitoring run only after the SDK call returns normally; if it throws
        // MapException, neither runs. The empty name makes the city lookup go by code.
        mOfflineMapManager.downloadByCityCode(cityCode);
        processLogUpdate("", cityCode);
        processQualityMonitor("", cityCode, QUALITY_MONITOR_STATUS_BEGIN);
    }

    /**
     * Download offlinemap by city name
     * @param cityName City name
     * @throws MapException
     */
    public void downloadByCityName(String cityName) throws MapException {
        // The same SDK download call also serves province names, since the SDK receives only a
        // name string.
        mOfflineMapManager.download(cityName);
        processLogUpdate(cityName, "");
        processQualityMonitor(cityName, "", QUALITY_MONITOR_STATUS_BEGIN);
    }

    /**
     * Download offlinemap by province name
     * @param provinceName Province name
     * @throws MapException
     */
    public void downloadByProvinceName(String provinceName) throws MapException {
        // Unlike the city downloads, no log or quality record is made here.
        mOfflineMapManager.download(provinceName);
    }

    /**
     * Remove offlinemap
     * @param name Offlinemap name, city name or province name
     */
    public void remove(String name) {
        // Works for both city and province names because the SDK takes a single name.
        mOfflineMapManager.remove(name);
    }

    /**
     * This cast, and those in the other list getters, succeeds only if the SDK's returned list is
     * an ArrayList.
     */
    public ArrayList<OfflineMapProvince> getOfflineMapProvinceList() {
        return (ArrayList<OfflineMapProvince>) mOfflineMapManager.getProvinceList();
    }

    public OfflineMapCity getItemByCityCode(String cityCode) {
        return mOfflineMapManager.getItemByCityCode(cityCode);
    }

    public OfflineMapCity getItemByCityName(String cityName) {
        return mOfflineMapManager.getCity(cityName);
    }

    public OfflineMapProvince getItemByProvinceName(String provinceName) {
        return mOfflineMapManager.getProvince(provinceName);
    }

    public ArrayList<OfflineMapCity> getOfflineMapCityList() {
        return (ArrayList<OfflineMapCity>) mOfflineMapManager.getCityList();
    }

    /**
     * Get downloading city list
     * @return
     */
    public ArrayList<OfflineMapCity> getDownloadingCityList() {
        return (ArrayList<OfflineMapCity>) mOfflineMapManager.getDownloadingCityList();
    }

    /**
     * Get downloading province list
     * @return
     */
    public ArrayList<OfflineMapProvince> getDownloadingProvinceList(){
        return (ArrayList<OfflineMapProvince>) mOfflineMapManager.getDownloadingProvinceList();
    }

    /**
     * @return Downloaded city
     */
    public ArrayList<OfflineMapCity> getDownloadOfflineMapCityList() {
        return (ArrayList<OfflineMapCity>) mOfflineMapManager.getDownloadedCityList();
    }

    /**
     * @return Downloaded province
     */
    public ArrayList<OfflineMapProvince> getDownloadOfflineMapProvinceList() {
        return (ArrayList<OfflineMapProvince>) mOfflineMapManager.getDownloadedProvinceList();
    }

    public void updateOfflineCityByCode(String cityCode) throws MapException {
        mOfflineMapManager.updateOfflineCityByCode(cityCode);
    }

    /**
     * Cities and provinces share this SDK update(name) call; updateOfflineMapProvinceByName
     * differs only in its parameter name.
     */
    public void updateOfflineCityByName(String cityName) throws MapException {
        mOfflineMapManager.update(cityName);
    }

    public void updateOfflineMapProvinceByName(String provinceName) throws MapException {
        mOfflineMapManager.update(provinceName);
    }

    public void restart() {
        mOfflineMapManager.restart();
    }

    public void stop() {
        mOfflineMapManager.stop();
    }

    public void pause() {
        mOfflineMapManager.pause();
    }

    public void destroy() {
        mOfflineMapManager.destroy();
    }

    /**
     * If StringUtils.isBlank reports the name as blank, the lookup goes by code; otherwise the
     * name wins, even when a code is also given.
     */
    private OfflineMapCity retrieveCityItem(String cityName, String cityCode) {
        return StringUtils.isBlank(cityName) ? getItemByCityCode(cityCode)
                : getItemByCityName(cityName);
    }

    private void processLogUpdate(String cityName, String cityCode) {
        OfflineMapCity map = retrieveCityItem(cityName, cityCode);
        if(null != map) {
            try {
                // The complete code is clamped to 0..100 before it is used as a percentage, so
                // negative or oversized values never scale the size past its bounds.
                int code = map.getCompleteCode();
                if(code <= 0) {
                    code = 0;
                } else if(code > 100) {
                    code = 100;
                }
                // percentage * total size
                int downloadSize = (int) (code * map.getSize() / 100);
                String url = map.getUrl();
                // Keeps the text after the last slash; if the URL has no slash, lastIndexOf gives
                // -1 and the whole URL is kept.
                String fileName = url.substring(url.lastIndexOf("/") + 1);
                (new LogUpdateManager(_Context)).sendOfflineMapPackageDownload(
                        fileName, cityCode, "", downloadSize);
            } catch(Exception e) {
                // log failures are ignored
            }
        }
    }

    /**
     * Exceptions thrown while recording are caught below, so a monitoring problem never reaches
     * the download caller.
     */
    private void processQualityMonitor(String cityName, String cityCode, int mode) {
        OfflineMapCity map = retrieveCityItem(cityName, cityCode);
        if(null == map) {
            return;
        }
        try {
            if(mode == QUALITY_MONITOR_STATUS_BEGIN) {
                QualityHelp quality = QualityHelp.instance();
                // At start, the current downloaded size becomes the baseline that QualityHelp
                // later uses in processDownloadRecord.
                long size = getDownloadSize(map, mode);
                quality.setDownLoadStartQualityTime(size);
            } else if(mode == QUALITY_MONITOR_STATUS_PAUSE
                    || mode == QUALITY_MONITOR_STATUS_STOP
                    || mode == QUALITY_MONITOR_STATUS_FINISHED) {
                long size = getDownloadSize(map, mode);
                String recordMessage = getDownloadMessage(mode);
                processDownloadRecord(map, recordMessage, size);
            } else if(mode == QUALITY_MONITOR_STATUS_ERROR) {
                // An error records a fixed "-1" entry and uses neither the size nor the message.
                QualityMonitoringRecorder.instance().putQualityInfo(3, 1, "-1");
            }
        } catch(Exception e) {
            // monitoring failures are ignored
        }
    }

    /**
     * The record is written only while QualityHelp reports that the download start is not done.
     */
    private void processDownloadRecord(OfflineMapCity map, String recordMessage,
                                       long downloadSize) {
        QualityHelp help = QualityHelp.instance();
        if(!help.isDownStartDone()) {
            // The pause time must be set before the speed is read, since the speed is then taken
            // from QualityHelp.
            help.setQualityDownMapPauseTime(downloadSize);
            String speed = help.getQualityMapDownSpeed();
            QualityMonitoringRecorder.instance().putQualityInfo(
                    3, 0, speed + "KB/S");

            Map<String, String> map2 = new HashMap<>();
            map2.put("Path", map.getName());
            map2.put("DownLoadSpeed", speed + "KB/S");
            // Sends the "OMDS" event, carrying the city name as Path and the speed with a KB/S
            // suffix.
            ChaMaUtil.instance().monKVEvent(_Context, "OMDS", recordMessage,
                    map2, "", "", "", "", "", "");
        }
    }

    /**
     * Unknown modes return 0; the FINISHED mode returns the full size regardless of the progress
     * code.
     */
    private long getDownloadSize(OfflineMapCity map, int monitorType) {
        if(monitorType == QUALITY_MONITOR_STATUS_BEGIN
                || monitorType == QUALITY_MONITOR_STATUS_PAUSE
                || monitorType == QUALITY_MONITOR_STATUS_STOP
                || monitorType == QUALITY_MONITOR_STATUS_ERROR) {
            int downloadCode = map.getCompleteCode();
            if(downloadCode <= 0) {
                downloadCode = 0;
            } else if(downloadCode > 100) {
                downloadCode = 100;
            }
            // Example: a code of 150 is clamped to 100 and returns the whole size; a code of -5
            // returns 0.
            return downloadCode * map.getSize() / 100;
        } else if(monitorType == QUALITY_MONITOR_STATUS_FINISHED) {
            return map.getSize();
        }
        return 0;
    }

    /**
     * Maps each mode to its string resource, and any other value to an empty string.
     */
    private String getDownloadMessage(int monitorType) {
        return (monitorType == QUALITY_MONITOR_STATUS_BEGIN) ? _Context.getString(R.string.download_managestart)
                : (monitorType == QUALITY_MONITOR_STATUS_PAUSE) ? _Context.getString(R.string.download_managepause)
                : (monitorType == QUALITY_MONITOR_STATUS_STOP) ? _Context.getString(R.string.download_managestop)
                : (monitorType == QUALITY_MONITOR_STATUS_FINISHED) ? _Context.getString(R.string.download_managedownloaded)
                : (monitorType == QUALITY_MONITOR_STATUS_ERROR) ? _Context.getString(R.string.download_managerror)
                : "";
    }

}
