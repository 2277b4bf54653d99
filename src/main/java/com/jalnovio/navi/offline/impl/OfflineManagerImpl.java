/*
 * Manages offline map packages for cities and provinces. It loads a city index from a cached or
 * freshly downloaded XML list into CacheState, answers list queries by converting those records
 * into new OfflineCity and OfflineProvince objects, and queues, pauses, cancels and updates
 * packages through DownloadManager. DownloadManager reports back through the DownloadTaskListener
 * methods, which move records between CacheState's cached, pending and loaded maps and copy each
 * new state into the cityList and provinceList already handed out. Results reach listeners through
 * mHandler as underscore-joined strings, and finished zips are extracted on a background thread
 * that reports through the same handler. Update packages use task ids made by appending the
 * incremental suffix to the city name.
 */
package com.jalnovio.navi.offline.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalnovio.navi.config.ConfigManager;
import com.jalnovio.navi.geometry.NetworkUtils;
import com.jalnovio.navi.offline.OfflineManager2;
import com.jalnovio.navi.offline.OfflineMarker;
import com.jalnovio.navi.offline.OfflineXmlHelper;
import com.jalnovio.navi.offline.cache.CacheState;
import com.jalnovio.navi.offline.cache.CityData;
import com.jalnovio.navi.offline.cache.OfflineProvinceData;
import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;
import com.obnofen.api.navi.offline.OfflineCity;
import com.obnofen.api.navi.offline.OfflineManager;
import com.obnofen.api.navi.offline.OfflineProvince;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves as the public offline manager and as the listener DownloadManager reports to. It also
 * implements OfflineDownloadListener, so the handler and callbacks can route events through
 * onDownload, onCheckUpdate and onRemove, which pass them on to every registered listener.
 */
public final class OfflineManagerImpl implements OfflineMarker, OfflineManager2, DownloadTaskListener, OfflineManager.OfflineDownloadListener {
    private static OfflineManagerImpl offline = null;
    /**
     * These two task ids mark the index list and update list downloads. Every listener callback
     * compares the task id against them first, so a city carrying either name would be handled as
     * a list file rather than as a package.
     */
    public static String data_list_id = "url_xml_list";
    public static String update_list_id = "check_update_list";
    /**
     * Filled only by the constructor, each list holding the single listener passed in; the fan-out
     * methods at the end loop over them in order.
     */
    private List<OfflineManager.OfflineDownloadListener> mlistenerList = new ArrayList<OfflineManager.OfflineDownloadListener>();
    private List<OfflineManager.OfflineLoadedListener> loadedListenerList = new ArrayList<OfflineManager.OfflineLoadedListener>();
    private Context mContext;
    /**
     * Built lazily by getCityList and getProvinceList and then kept. updateOutDataStatus edits the
     * objects inside these same lists in place, so a caller holding a returned list sees state
     * changes without asking again.
     */
    private List<OfflineCity> cityList;
    private List<OfflineProvince> provinceList;
    /**
     * Replaced with a new list on each call to the matching getter and holding only the last
     * result; nothing else reads these.
     */
    private List<OfflineCity> downloadCityList;
    private List<OfflineProvince> downloadProvList;
    private List<OfflineCity> downloadedCityList;
    private List<OfflineProvince> downloadedProvList;
    private DownloadManager downloadManager;
    /**
     * Holds the parsed index and all state. cachedTiles and cachedPages hold every city and
     * province from the index, tileKeys maps a city name to its province name, pendingTiles and
     * pendingPages hold active downloads, loadedTiles and loadedPages hold finished ones, and
     * indexPages is read as the source of newer versions.
     */
    private CacheState dataManager;
    private OfflineProvince offlineProvince = new OfflineProvince();
    private OfflineCity offlineCity = new OfflineCity();
    /**
     * Name from the last update call. The update-list callback reports the result under this name,
     * so when update calls overlap only the last name is reported.
     */
    private String checkName = null;
    // 20: data list loaded, 22: update check result, 23: download/unzip progress ("status_progress_name")
    private Handler mHandler = new Handler() {
        // A Handler built with no Looper binds to the creating thread's looper. The constructor
        // must therefore run on a thread that has one, and every message-driven listener call then
        // runs on that thread.
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 20:
                    onLoaded((Boolean) message.obj);
                    break;
                case 22:
                    // The payload is "<boolean>_<name>", so "true_X" gives onCheckUpdate(true,
                    // "X"). split[1] holds only the text before any further underscore in the
                    // name.
                    String[] split = ((String) message.obj).split("_");
                    onCheckUpdate(Boolean.parseBoolean(split[0]), split[1]);
                    break;
                case 23:
                    // The payload is "<status>_<percent>_<name>", so "1_45_X" gives onDownload(1,
                    // 45, "X"). The name is likewise cut at its next underscore.
                    String[] progress = ((String) message.obj).split("_");
                    onDownload(Integer.parseInt(progress[0]), Integer.parseInt(progress[1]), progress[2]);
                    break;
            }
        }
    };
    /**
     * Offline data root read from ConfigManager in the constructor. The index list is kept under
     * its download subfolder, packages are extracted straight into it, and updateCityVersion
     * receives it after an update.
     */
    String filepath;

    /**
     * Prepares DownloadManager and then either parses the cached index at once or starts
     * downloading it. In every case the outcome reaches the loaded listeners later as message 20:
     * even the synchronous path posts through mHandler instead of calling onLoaded directly.
     */
    public OfflineManagerImpl(Context context, OfflineManager.OfflineDownloadListener listener, OfflineManager.OfflineLoadedListener offlineLoadedListener) {
        mlistenerList.add(listener);
        loadedListenerList.add(offlineLoadedListener);
        mContext = context;
        // init must come before getInstance. The manager then reports every task to this object,
        // including the list downloads.
        DownloadManager.init(mContext);
        downloadManager = DownloadManager.getInstance();
        downloadManager.setListener(this);
        dataManager = new CacheState();
        filepath = ConfigManager.getInstance().getPath(ConfigManager.PathKey.OfflinePath);
        // When the offline folder is missing, or exists but is empty, while DownloadManager still
        // records downloaded cities, those records are dropped so no package is reported whose
        // files are gone.
        File file = new File(filepath);
        if (file.exists()) {
            if (file.listFiles().length <= 0 && downloadManager.getAllDownloadedCity().size() > 0) {
                downloadManager.deleteAll();
            }
        } else if (downloadManager.getAllDownloadedCity().size() > 0) {
            downloadManager.deleteAll();
        }
        // The index list is expected under the download subfolder with the same file name the list
        // task below uses.
        File listFile = new File(filepath + "/download/data_list_id.xml");
        // A cached list smaller than 600 KB is treated as incomplete and fetched again
        if (!listFile.exists() || listFile.length() / 1024 <= 600) {
            // Example of the size rule: a 614400-byte file gives 600 and is fetched again, while
            // 615424 bytes gives 601 and is parsed. The old copy is deleted before the new
            // download is queued.
            if (listFile.exists()) {
                listFile.delete();
            }
            // When getNetworkType returns 0, the load is reported as failed through message 20 and
            // nothing is queued. A later instance has to try again.
            if (NetworkUtils.getNetworkType(mContext) == 0) {
                mHandler.sendMessage(mHandler.obtainMessage(20, false));
                return;
            }
            // Requests the full list with version=0. The finished file is handled in
            // onDownloadSuccess under data_list_id, which parses it, restores saved states and
            // posts message 20.
            String https = ConfigManager.getInstance().getBoolParam(ConfigManager.ConfigKey.isHTTPS) ? ConfigManager.getInstance().getUrl(ConfigManager.UrlKey.NaviDownURL) + "?APP=YOUR_APP_ID&Type=offnavi&version=0" : ConfigManager.getInstance().getUrl(ConfigManager.UrlKey.NaviDownURL) + "?APP=YOUR_APP_ID&Type=offnavi&version=0";
            downloadManager.addDownloadTask(new DownLoadTask.Builder()
                    .setId(data_list_id)
                    .setUrl(https)
                    .setFileName("data_list_id.xml")
                    .setListener(this)
                    .build());
            return;
        }
        try {
            // readCityIndex must fill dataManager before updatedownloadedData, because restoring
            // saved download states looks cities up in cachedTiles and cachedPages. Any exception
            // in either step is printed and reported as message 20 with false.
            OfflineXmlHelper.readCityIndex(listFile, dataManager);
            updatedownloadedData();
            mHandler.sendMessage(mHandler.obtainMessage(20, true));
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendMessage(mHandler.obtainMessage(20, false));
        }
    }

    @Override
    public OfflineCity getCity(String name) {
        // A name not in cachedTiles yields a blank OfflineCity, because getOfflineCity accepts
        // null. Each call returns a fresh object that updateOutDataStatus never touches.
        if (dataManager != null) {
            return getOfflineCity(dataManager.cachedTiles.get(name));
        }
        return new OfflineCity();
    }

    @Override
    public OfflineProvince getProvince(String name) {
        // As with getCity, an unknown province name gives an empty OfflineProvince rather than
        // null.
        if (dataManager != null) {
            return getOfflineProvince(dataManager.cachedPages.get(name));
        }
        return new OfflineProvince();
    }

    @Override
    public List<OfflineCity> getCityList() {
        // Built once from cachedTiles and then reused. An empty list is rebuilt on the next call,
        // which covers calls made before the index finished loading.
        if (cityList == null || cityList.size() == 0) {
            cityList = new ArrayList<OfflineCity>();
            if (dataManager != null && dataManager.cachedTiles != null) {
                cityList = getOfflineCityList(dataManager.cachedTiles);
            }
        }
        return cityList;
    }

    @Override
    public List<OfflineProvince> getProvinceList() {
        // Same lazy rule as getCityList. These are the province objects that updateOutDataStatus
        // later patches.
        if (provinceList == null || provinceList.size() == 0) {
            provinceList = new ArrayList();
            if (dataManager != null && dataManager.cachedPages != null) {
                provinceList = getOfflineProvincesList(dataManager.cachedPages);
            }
        }
        return provinceList;
    }

    @Override
    public List<OfflineCity> getDownloadingCityList() {
        // Reads pendingTiles and keeps only states 1 and 3, which onDownloading and download set.
        // Base packages and update packages are split so each base city is listed once, carrying
        // the version of its pending update package. For example, X at version a and X with the
        // suffix at version b give one OfflineCity X at version b. The version is written onto the
        // shared CityData record itself, not onto a copy.
        LinkedHashMap<String, CityData> downloading = dataManager.pendingTiles;
        downloadCityList = new ArrayList<OfflineCity>();
        if (downloading != null && downloading.size() > 0) {
            LinkedHashMap<String, CityData> cities = new LinkedHashMap<String, CityData>();
            LinkedHashMap<String, CityData> increments = new LinkedHashMap<String, CityData>();
            for (Map.Entry<String, CityData> mapEntry : downloading.entrySet()) {
                CityData cityData = mapEntry.getValue();
                if (cityData.state == 1 || cityData.state == 3) {
                    // Names ending with the incremental suffix are update packages
                    if (cityData.name.endsWith("_\u589e\u91cf")) {
                        increments.put(cityData.name, cityData);
                    } else {
                        cities.put(cityData.name, cityData);
                    }
                }
            }
            for (Map.Entry<String, CityData> mapEntry : cities.entrySet()) {
                CityData city = mapEntry.getValue();
                CityData increment = increments.get(city.name + "_\u589e\u91cf");
                if (increment != null) {
                    city.version = increment.version;
                }
            }
            downloadCityList = getOfflineCityList(cities);
        }
        return downloadCityList;
    }

    @Override
    public List<OfflineProvince> getDownloadingProvinceList() {
        // Returns pendingPages converted through getOfflineProvincesList. The loops below merge
        // every entry of the local cities map into a province keyed by province name.
        LinkedHashMap<String, OfflineProvinceData> downloadingProvinces = dataManager.pendingPages;
        LinkedHashMap<String, CityData> cities = new LinkedHashMap<String, CityData>();
        LinkedHashMap<String, CityData> increments = new LinkedHashMap<String, CityData>();
        for (Map.Entry<String, CityData> mapEntry : cities.entrySet()) {
            CityData cityData = mapEntry.getValue();
            CityData increment = increments.get(cityData.name + "_\u589e\u91cf");
            if (increment != null) {
                cityData.version = increment.version;
            }
        }
        for (Map.Entry<String, CityData> mapEntry : cities.entrySet()) {
            CityData cityData = mapEntry.getValue();
            // Each city is attached to the pending province of that name if there is one.
            // Otherwise it goes into a copy of its cached province, which is stored in
            // pendingPages, so the cached province's own city map is left unchanged.
            OfflineProvinceData province = dataManager.cachedPages.get(dataManager.tileKeys.get(cityData.name));
            OfflineProvinceData provinceCopy = new OfflineProvinceData();
            provinceCopy.cities = new LinkedHashMap();
            provinceCopy.code = province.code;
            provinceCopy.state = province.state;
            provinceCopy.fileId = province.fileId;
            provinceCopy.extraInfo = province.extraInfo;
            provinceCopy.url = province.url;
            provinceCopy.size = province.size;
            provinceCopy.version = province.version;
            provinceCopy.name = province.name;
            provinceCopy.jianpin = province.jianpin;
            provinceCopy.pinyin = province.pinyin;
            provinceCopy.adcode = province.adcode;
            provinceCopy.crossAdcode = province.crossAdcode;
            provinceCopy.commonFileId = province.commonFileId;
            provinceCopy.md5 = province.md5;
            if (downloadingProvinces.size() > 0) {
                OfflineProvinceData existing = downloadingProvinces.get(province.name);
                if (existing != null) {
                    existing.cities.put(cityData.name, cityData);
                } else {
                    provinceCopy.cities.put(cityData.name, cityData);
                    downloadingProvinces.put(provinceCopy.name, provinceCopy);
                }
            } else {
                provinceCopy.cities.put(cityData.name, cityData);
                downloadingProvinces.put(provinceCopy.name, provinceCopy);
            }
        }
        downloadProvList = new ArrayList();
        if (downloadingProvinces != null && downloadingProvinces.size() > 0) {
            downloadProvList = getOfflineProvincesList(downloadingProvinces);
        }
        return downloadProvList;
    }

    @Override
    public List<OfflineCity> getDownloadedCityList() {
        // Applies the same base/update split as the downloading list, but over loadedTiles and
        // only state 6, which onDownloadSuccess sets. An installed update package lends its
        // version to its base city, so the list shows the newest installed version.
        LinkedHashMap<String, CityData> downloaded = dataManager.loadedTiles;
        downloadedCityList = new ArrayList<OfflineCity>();
        if (downloaded != null && downloaded.size() > 0) {
            LinkedHashMap<String, CityData> cities = new LinkedHashMap<String, CityData>();
            LinkedHashMap<String, CityData> increments = new LinkedHashMap<String, CityData>();
            for (Map.Entry<String, CityData> mapEntry : downloaded.entrySet()) {
                CityData cityData = mapEntry.getValue();
                if (cityData.state == 6) {
                    if (cityData.name.endsWith("_\u589e\u91cf")) {
                        increments.put(cityData.name, cityData);
                    } else {
                        cities.put(cityData.name, cityData);
                    }
                }
            }
            for (Map.Entry<String, CityData> mapEntry : cities.entrySet()) {
                CityData city = mapEntry.getValue();
                CityData increment = increments.get(city.name + "_\u589e\u91cf");
                if (increment != null) {
                    city.version = increment.version;
                }
            }
            downloadedCityList = getOfflineCityList(cities);
        }
        return downloadedCityList;
    }

    @Override
    public List<OfflineProvince> getDownloadedProvinceList() {
        // Unlike the city list, this does no filtering by state. getOfflineProvince leaves out the
        // cities whose name ends with the suffix.
        LinkedHashMap<String, OfflineProvinceData> downloadedProvinces = dataManager.loadedPages;
        downloadedProvList = new ArrayList();
        if (downloadedProvinces != null && downloadedProvinces.size() > 0) {
            downloadedProvList = getOfflineProvincesList(downloadedProvinces);
        }
        return downloadedProvList;
    }

    @Override
    public void download(String name) {
        boolean cityNeedsDownload;
        LinkedHashMap<String, CityData> provinceCities;
        // With getNetworkType at 0, status 9 with percent 0 is posted for the name as message 23,
        // and nothing is queued or marked.
        if (NetworkUtils.getNetworkType(mContext) == 0) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(9).append("_").append(0).append("_").append(name);
            mHandler.sendMessage(mHandler.obtainMessage(23, stringBuffer.toString()));
            return;
        }
        // Decides needDownload. A base task that finished with state 6 is skipped unless hasUpdate
        // finds a newer version. A task in state 1 is always skipped. A finished or running update
        // task with the suffix also blocks a new download. Names with neither task are checked as
        // provinces below.
        DownLoadTask downloadTask = downloadManager.getDownloadTask(name);
        boolean needDownload = true;
        if (downloadTask != null) {
            int downloadStatus = downloadTask.getDownloadStatus();
            needDownload = (downloadStatus == 6 && !hasUpdate(name)) ? false : true;
            if (downloadStatus == 1) {
                needDownload = false;
            }
        } else {
            DownLoadTask incrementTask = downloadManager.getDownloadTask(name + "_\u589e\u91cf");
            if (incrementTask != null) {
                int incrementStatus = incrementTask.getDownloadStatus();
                if (incrementStatus == 6) {
                    needDownload = false;
                }
                if (incrementStatus == 1) {
                    needDownload = false;
                }
            } else {
                // A name missing from cachedPages, such as a city with no tasks yet, or a province
                // without cities, counts as needing download. Otherwise the loop stops at the
                // first city that lacks a task, has an unfinished task not in state 1, or is
                // finished with an update pending.
                OfflineProvinceData province = dataManager.cachedPages.get(name);
                if (province == null || (provinceCities = province.cities) == null || provinceCities.size() <= 0) {
                    cityNeedsDownload = true;
                } else {
                    Iterator<Map.Entry<String, CityData>> iterator = provinceCities.entrySet().iterator();
                    cityNeedsDownload = false;
                    // The province is downloaded if any of its cities still needs it
                    while (!cityNeedsDownload && iterator.hasNext()) {
                        String cityName = iterator.next().getValue().name;
                        DownLoadTask cityTask = downloadManager.getDownloadTask(cityName);
                        if (cityTask != null) {
                            int cityStatus = cityTask.getDownloadStatus();
                            if (cityStatus == 6) {
                                cityNeedsDownload = hasUpdate(cityName);
                            } else {
                                cityNeedsDownload = cityStatus != 1;
                            }
                        } else {
                            cityNeedsDownload = true;
                        }
                    }
                }
                needDownload = cityNeedsDownload;
            }
        }
        if (dataManager == null || !needDownload) {
            return;
        }
        // hasUpdate picks both the source and the task id. With an update, city data comes from
        // indexPages and the id gains the suffix; without one, it comes from cachedTiles. For
        // example, city X with a newer version queues task "X" plus suffix, whose file name ends
        // in ".zip".
        boolean hasUpdate = hasUpdate(name);
        CityData cityData = null;
        if (hasUpdate) {
            String provinceName = dataManager.tileKeys.get(name);
            if (provinceName != null) {
                cityData = dataManager.indexPages.get(provinceName).cities.get(name);
            } else {
                cityData = null;
            }
        } else {
            cityData = dataManager.cachedTiles.get(name);
        }
        // A null cityData sends the name down the province path. If the name matches no province
        // in the chosen map, nothing is queued. Otherwise every city is marked 3, and one task per
        // city of the source province is added.
        if (cityData == null) {
            OfflineProvinceData sourceProvince = hasUpdate ? dataManager.indexPages.get(name) : dataManager.cachedPages.get(name);
            if (sourceProvince != null) {
                OfflineProvinceData cachedProvince = dataManager.cachedPages.get(name);
                // States are written to the cached province even when the tasks are built from the
                // update-list province. The displayed state therefore comes from cachedPages,
                // while URLs, checksums and versions come from the source.
                cachedProvince.state = 3;
                for (Map.Entry<String, CityData> mapEntry : cachedProvince.cities.entrySet()) {
                    CityData cachedCity = mapEntry.getValue();
                    cachedCity.state = 3;
                    updateOutDataStatus(cachedCity.name, 3, cachedCity.completeCode, name, 3, null);
                }
                LinkedHashMap<String, CityData> linkedHashMap = sourceProvince.cities;
                if (linkedHashMap == null || linkedHashMap.size() <= 0) {
                    return;
                }
                for (Map.Entry<String, CityData> mapEntry : linkedHashMap.entrySet()) {
                    CityData sourceCity = mapEntry.getValue();
                    StringBuffer taskId = new StringBuffer();
                    taskId.append(sourceCity.name);
                    if (hasUpdate) {
                        taskId.append("_\u589e\u91cf");
                    }
                    // setFileName appends ".zip" to the same buffer, so setId must read taskId
                    // with toString before that call. The file name is always the task id plus
                    // ".zip".
                    DownLoadTask cityTask = new DownLoadTask.Builder()
                            .setId(taskId.toString())
                            .setUrl(sourceCity.url)
                            .setFileid(sourceCity.fileId)
                            .setCode(sourceCity.code)
                            .setMd5(sourceCity.md5)
                            .setProvName(sourceCity.provName)
                            .setVerision(sourceCity.version)
                            .setAdcode(sourceCity.adcode)
                            .setPinyin(sourceCity.pinyin)
                            .setJianpin(sourceCity.jianpin)
                            .setCommonfileid(sourceCity.commonFileId)
                            .setCrossadcode(sourceCity.crossAdcode)
                            .setListener(this)
                            .setFileName(taskId.append(".zip").toString())
                            .build();
                    downloadManager.addDownloadTask(cityTask);
                }
                return;
            }
            return;
        }
        StringBuffer taskId = new StringBuffer();
        taskId.append(name);
        if (hasUpdate) {
            taskId.append("_\u589e\u91cf");
        }
        // State 3 is written to the record used for the task, to the cached province and to its
        // entry for this city, and is copied into the handed-out lists before the task is queued.
        // Listeners holding those lists see the city as queued at once.
        cityData.state = 3;
        String provinceName = dataManager.tileKeys.get(name);
        OfflineProvinceData cachedProvince = dataManager.cachedPages.get(provinceName);
        cachedProvince.state = 3;
        cachedProvince.cities.get(name).state = 3;
        updateOutDataStatus(name, 3, cityData.completeCode, provinceName, 3, null);
        DownLoadTask cityTask = new DownLoadTask.Builder()
                .setId(taskId.toString())
                .setUrl(cityData.url)
                .setFileid(cityData.fileId)
                .setCode(cityData.code)
                .setMd5(cityData.md5)
                .setProvName(cityData.provName)
                .setAdcode(cityData.adcode)
                .setPinyin(cityData.pinyin)
                .setJianpin(cityData.jianpin)
                .setCommonfileid(cityData.commonFileId)
                .setCrossadcode(cityData.crossAdcode)
                .setVerision(cityData.version)
                .setListener(this)
                .setFileName(taskId.append(".zip").toString())
                .build();
        downloadManager.addDownloadTask(cityTask);
    }

    @Override
    public void pause(String name) {
        // A city name pauses both its base task and its update task, since either may be running.
        // States then change through onPause. A name that is neither a city nor a province does
        // nothing.
        CityData cityData = dataManager.cachedTiles.get(name);
        String suffix = "_\u589e\u91cf";
        if (cityData != null) {
            downloadManager.pause(name);
            downloadManager.pause(name + suffix);
            return;
        }
        OfflineProvinceData province = dataManager.cachedPages.get(name);
        if (province != null) {
            LinkedHashMap<String, CityData> cities = province.cities;
            if (cities == null || cities.size() <= 0) {
                return;
            }
            for (Map.Entry<String, CityData> mapEntry : cities.entrySet()) {
                CityData city = mapEntry.getValue();
                if (city.state == 3) {
                    city.state = 2;
                    updateOutDataStatus(city.name, 2, city.completeCode, name, 2, null);
                }
                downloadManager.pause(city.name);
                downloadManager.pause(city.name + "_\u589e\u91cf");
            }
        }
    }

    @Override
    public void remove(String name) {
        // For a city, both tasks are cancelled and onCancel then resets its states and removes it
        // from the pending and loaded maps. For a province, every city not already 0 is reset and
        // mirrored at once. Any other name is cancelled as a raw task id, so an update task with
        // the suffix can be removed directly.
        CityData cityData = dataManager.cachedTiles.get(name);
        String suffix = "_\u589e\u91cf";
        if (cityData != null) {
            downloadManager.cancel(name);
            downloadManager.cancel(name + suffix);
            return;
        }
        OfflineProvinceData province = dataManager.cachedPages.get(name);
        if (province != null) {
            LinkedHashMap<String, CityData> cities = province.cities;
            if (cities == null || cities.size() <= 0) {
                return;
            }
            for (Map.Entry<String, CityData> mapEntry : cities.entrySet()) {
                CityData city = mapEntry.getValue();
                if (city.state != 0) {
                    city.state = 0;
                    updateOutDataStatus(city.name, 0, city.completeCode, name, 0, null);
                }
                downloadManager.cancel(city.name);
                downloadManager.cancel(city.name + "_\u589e\u91cf");
            }
            return;
        }
        downloadManager.cancel(name);
    }

    @Override
    public void update(String checkName) {
        // A cached update list over 1 KB is parsed and reported synchronously through
        // onCheckUpdate on the calling thread, even when parsing throws. Otherwise the result
        // arrives later as message 22: false at once when getNetworkType is 0, or after the list
        // download, from onDownloadSuccess.
        this.checkName = checkName;
        String updateListPath = ConfigManager.getInstance().getPath(ConfigManager.PathKey.OfflinePath) + "/download/update_data_list.xml";
        File file = new File(updateListPath);
        if (file.exists() && file.length() > 1024) {
            try {
                OfflineXmlHelper.readCityUpdate(file, dataManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
            onCheckUpdate(hasUpdate(this.checkName), this.checkName);
            return;
        }
        if (NetworkUtils.getNetworkType(mContext) == 0) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(false).append("_").append(checkName);
            mHandler.sendMessage(mHandler.obtainMessage(22, stringBuffer.toString()));
            return;
        }
        // Appends the index version from dataManager.stats, whereas the constructor requests the
        // full index list with version=0.
        String serverUrl = ConfigManager.getInstance().getBoolParam(ConfigManager.ConfigKey.isHTTPS) ? ConfigManager.getInstance().getUrl(ConfigManager.UrlKey.NaviDownURL) + "?APP=YOUR_APP_ID&Type=offnavi&version=" : ConfigManager.getInstance().getUrl(ConfigManager.UrlKey.NaviDownURL) + "?APP=YOUR_APP_ID&Type=offnavi&version=";
        StringBuffer sbUrl = new StringBuffer();
        sbUrl.append(serverUrl).append(dataManager.stats.version);
        DownLoadTask updateTask = new DownLoadTask.Builder()
                .setId(update_list_id)
                .setUrl(sbUrl.toString())
                .setFileName("update_data_list.xml")
                .setListener(this)
                .build();
        downloadManager.addDownloadTask(updateTask);
    }

    /**
     * Keeps the map's insertion order. A null or empty map gives an empty list, never null.
     */
    private ArrayList<OfflineCity> getOfflineCityList(LinkedHashMap<String, CityData> linkedHashMap) {
        ArrayList<OfflineCity> arrayList = new ArrayList<OfflineCity>();
        if (linkedHashMap != null && linkedHashMap.size() > 0) {
            for (Map.Entry<String, CityData> mapEntry : linkedHashMap.entrySet()) {
                arrayList.add(getOfflineCity(mapEntry.getValue()));
            }
        }
        return arrayList;
    }

    private List<OfflineProvince> getOfflineProvincesList(LinkedHashMap<String, OfflineProvinceData> linkedHashMap) {
        List<OfflineProvince> arrayList = new ArrayList<OfflineProvince>();
        if (linkedHashMap != null && linkedHashMap.size() > 0) {
            for (Map.Entry<String, OfflineProvinceData> mapEntry : linkedHashMap.entrySet()) {
                arrayList.add(getOfflineProvince(mapEntry.getValue()));
            }
        }
        return arrayList;
    }

    /**
     * Copies only jianpin, version, state, size, name, pinyin and the city list into a new
     * OfflineProvince. A null record gives an empty one.
     */
    private OfflineProvince getOfflineProvince(OfflineProvinceData offlineProvinceData) {
        OfflineProvince offlineProvince = new OfflineProvince();
        if (offlineProvinceData != null) {
            offlineProvince.setJianpin(offlineProvinceData.jianpin);
            offlineProvince.setVerision(offlineProvinceData.version);
            offlineProvince.setState(offlineProvinceData.state);
            offlineProvince.setSize(offlineProvinceData.size);
            LinkedHashMap<String, CityData> linkedHashMap = offlineProvinceData.cities;
            ArrayList arrayList = new ArrayList();
            // The no-city branch calls url.equals, so a province without cities must carry a
            // non-null url. An empty url gives a province with an empty city list.
            if (linkedHashMap != null && linkedHashMap.size() > 0) {
                for (Map.Entry<String, CityData> mapEntry : linkedHashMap.entrySet()) {
                    CityData cityData = mapEntry.getValue();
                    if (!cityData.name.endsWith("_\u589e\u91cf")) {
                        arrayList.add(getOfflineCity(cityData));
                    }
                }
            } else if (!offlineProvinceData.url.equals("")) {
                // A province without cities is offered as a single city entry
                CityData provinceAsCity = new CityData();
                provinceAsCity.code = offlineProvinceData.code;
                provinceAsCity.adcode = offlineProvinceData.adcode;
                provinceAsCity.version = offlineProvinceData.version;
                provinceAsCity.name = offlineProvinceData.name;
                provinceAsCity.jianpin = offlineProvinceData.jianpin;
                provinceAsCity.pinyin = offlineProvinceData.pinyin;
                provinceAsCity.extraInfo = offlineProvinceData.extraInfo;
                provinceAsCity.fileId = offlineProvinceData.fileId;
                provinceAsCity.size = offlineProvinceData.size;
                provinceAsCity.state = offlineProvinceData.state;
                provinceAsCity.url = offlineProvinceData.url;
                arrayList.add(getOfflineCity(provinceAsCity));
            }
            offlineProvince.setCityList(arrayList);
            offlineProvince.setName(offlineProvinceData.name);
            offlineProvince.setPinyin(offlineProvinceData.pinyin);
        }
        return offlineProvince;
    }

    /**
     * Each call builds a new object, and state and completeCode are ints, so later changes to the
     * CityData do not reach it. Only updateOutDataStatus brings the objects in cityList and
     * provinceList up to date.
     */
    private OfflineCity getOfflineCity(CityData cityData) {
        OfflineCity offlineCity = new OfflineCity();
        if (cityData != null) {
            offlineCity.setAdcode(cityData.adcode);
            offlineCity.setCode(cityData.code);
            offlineCity.setCompleteCode(cityData.completeCode);
            offlineCity.setJianpin(cityData.jianpin);
            offlineCity.setPinyin(cityData.pinyin);
            offlineCity.setName(cityData.name);
            offlineCity.setSize(cityData.size);
            offlineCity.setState(cityData.state);
            offlineCity.setVerision(cityData.version);
        }
        return offlineCity;
    }

    @Override
    public void onDownloading(DownLoadTask downloadTask, long currentSize, long totalSize, String progress) {
        // List downloads report no progress. For a package, the id is cut to its text before the
        // first underscore when it ends with the suffix, and progress is parsed as a percent. For
        // example, the id "X" plus suffix with "45" sets X to state 1 at 45 in cachedTiles and in
        // its cachedPages entry.
        String taskId = downloadTask.getId();
        if (taskId.equals(data_list_id) || taskId.equals(update_list_id)) {
            return;
        }
        String cityName = taskId.endsWith("_\u589e\u91cf") ? taskId.split("_")[0] : taskId;
        int percent = Integer.parseInt(progress);
        CityData cityData = dataManager.cachedTiles.get(cityName);
        cityData.state = 1;
        cityData.completeCode = percent;
        String provinceName = dataManager.tileKeys.get(cityName);
        OfflineProvinceData province = dataManager.cachedPages.get(provinceName);
        province.state = 1;
        CityData provinceCity = province.cities.get(cityName);
        provinceCity.completeCode = percent;
        provinceCity.state = 1;
        // The first progress event creates a pending province as a copy of the cached one holding
        // only this city, so pendingPages lists just the active cities. The city record placed
        // there is the same object stored in cachedPages.
        if (dataManager.pendingPages.get(provinceName) != null) {
            OfflineProvinceData pendingProvince = dataManager.pendingPages.get(provinceName);
            if (pendingProvince.cities.get(cityName) != null) {
                CityData pendingCity = pendingProvince.cities.get(cityName);
                pendingCity.completeCode = percent;
                pendingCity.state = 1;
            } else {
                pendingProvince.cities.put(cityName, provinceCity);
            }
            pendingProvince.state = 1;
        } else {
            OfflineProvinceData pendingProvince = new OfflineProvinceData();
            pendingProvince.cities = new LinkedHashMap();
            pendingProvince.code = province.code;
            pendingProvince.state = province.state;
            pendingProvince.fileId = province.fileId;
            pendingProvince.extraInfo = province.extraInfo;
            pendingProvince.url = province.url;
            pendingProvince.size = province.size;
            pendingProvince.version = province.version;
            pendingProvince.name = province.name;
            pendingProvince.jianpin = province.jianpin;
            pendingProvince.pinyin = province.pinyin;
            pendingProvince.adcode = province.adcode;
            pendingProvince.crossAdcode = province.crossAdcode;
            pendingProvince.commonFileId = province.commonFileId;
            pendingProvince.md5 = province.md5;
            pendingProvince.cities.put(cityName, provinceCity);
            dataManager.pendingPages.put(provinceName, pendingProvince);
        }
        // pendingTiles receives the cachedTiles record itself, so later writes through either map
        // change the same object.
        if (dataManager.pendingTiles.get(cityName) != null) {
            CityData pendingCity = dataManager.pendingTiles.get(cityName);
            pendingCity.state = 1;
            pendingCity.completeCode = percent;
        } else {
            dataManager.pendingTiles.put(cityName, cityData);
        }
        // Copies the new state into the handed-out lists, then posts "1_<percent>_<name>" as
        // message 23 so that onDownload runs on the handler's thread.
        updateOutDataStatus(cityName, 1, percent, provinceName, 1, null);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(1).append("_").append(percent).append("_").append(cityName);
        mHandler.sendMessage(mHandler.obtainMessage(23, stringBuffer.toString()));
    }

    @Override
    public void onPause(DownLoadTask downloadTask, long currentSize, long totalSize, String progress) {
        // A task whose name is not in cachedTiles, such as a list file, changes no state, yet
        // onDownload(2, ...) is still sent. It is called directly rather than through the handler,
        // so it runs on whichever thread DownloadManager uses.
        int percent = Integer.parseInt(progress);
        String cityName = downloadTask.getId();
        if (cityName.endsWith("_\u589e\u91cf")) {
            cityName = cityName.split("_")[0];
        }
        CityData cityData = dataManager.cachedTiles.get(cityName);
        if (cityData != null) {
            cityData.state = 2;
            cityData.completeCode = percent;
            String provinceName = dataManager.tileKeys.get(cityName);
            OfflineProvinceData province = dataManager.cachedPages.get(provinceName);
            CityData provinceCity = province.cities.get(cityName);
            provinceCity.completeCode = percent;
            provinceCity.state = 2;
            // The province stays 1 if any other city still has state 1, and becomes 2 otherwise.
            // For example, with A at 1 and B just paused the province is 1, and after A is paused
            // too it becomes 2.
            Iterator<Map.Entry<String, CityData>> iterator = province.cities.entrySet().iterator();
            boolean downloading = false;
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                } else if (iterator.next().getValue().state == 1) {
                    downloading = true;
                    break;
                }
            }
            if (downloading) {
                province.state = 1;
            } else {
                province.state = 2;
            }
            // A paused city leaves both pending maps, so it drops out of the downloading lists.
            // The whole pending province is removed even when other cities in it are active, and
            // onDownloading adds it back on their next progress event.
            if (dataManager.pendingPages.get(provinceName) != null) {
                dataManager.pendingPages.remove(provinceName);
            }
            if (dataManager.pendingTiles.get(cityName) != null) {
                dataManager.pendingTiles.remove(cityName);
            }
            updateOutDataStatus(cityName, 2, percent, provinceName, province.state, null);
        }
        onDownload(2, percent, cityName);
    }

    @Override
    public void onCancel(DownLoadTask downloadTask) {
        // Resets the city to 0 with no progress, then recomputes the province: 1 if any city is 1,
        // otherwise 2 if any is 2, otherwise 0.
        String cityName = downloadTask.getId();
        if (cityName.endsWith("_\u589e\u91cf")) {
            cityName = cityName.split("_")[0];
        }
        CityData cityData = dataManager.cachedTiles.get(cityName);
        if (cityData != null) {
            cityData.state = 0;
            cityData.completeCode = 0;
        }
        // Only a city that tileKeys knows is cleaned up and reported. Other ids, such as the list
        // tasks, stop here with no listener event.
        String provinceName = dataManager.tileKeys.get(cityName);
        if (provinceName != null) {
            OfflineProvinceData province = dataManager.cachedPages.get(provinceName);
            CityData provinceCity = province.cities.get(cityName);
            provinceCity.completeCode = 0;
            provinceCity.state = 0;
            Iterator iterator = province.cities.entrySet().iterator();
            boolean downloading = false;
            boolean paused = false;
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                CityData city = (CityData) ((Map.Entry) iterator.next()).getValue();
                if (city.state == 1) {
                    downloading = true;
                }
                if (city.state == 2) {
                    paused = true;
                }
            }
            if (downloading) {
                province.state = 1;
            } else {
                province.state = paused ? 2 : 0;
            }
            // Removes the city from the pending maps and from loadedPages, including the suffixed
            // key that onDownloadSuccess uses for update packages. A loaded province left with no
            // cities is dropped entirely.
            dataManager.pendingPages.remove(provinceName);
            dataManager.pendingTiles.remove(cityName);
            OfflineProvinceData loadedProvince = dataManager.loadedPages.get(provinceName);
            if (loadedProvince != null) {
                loadedProvince.cities.remove(cityName);
                loadedProvince.cities.remove(cityName + "_\u589e\u91cf");
                if (loadedProvince.cities.size() <= 0) {
                    dataManager.loadedPages.remove(provinceName);
                }
            }
            dataManager.loadedTiles.remove(cityName);
            updateOutDataStatus(cityName, 0, 0, provinceName, province.state, null);
            // Called directly with success true and a fixed message string, so removal is reported
            // on DownloadManager's callback thread.
            onRemove(true, cityName, "\u5220\u9664\u6210\u529f");
            return;
        }
    }

    @Override
    public void onDownloadSuccess(DownLoadTask downloadTask, String progress, File file) {
        // Three kinds of task end here. The index list is parsed and reported as message 20. The
        // update list is parsed, with errors only printed, and message 22 reports hasUpdate for
        // checkName. Everything else is a city package, handled below.
        String zid = downloadTask.getId();
        if (zid.equals(data_list_id)) {
            try {
                OfflineXmlHelper.readCityIndex(file, dataManager);
                updatedownloadedData();
                mHandler.sendMessage(mHandler.obtainMessage(20, true));
                return;
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendMessage(mHandler.obtainMessage(20, false));
                return;
            }
        }
        if (zid.equals(update_list_id)) {
            try {
                OfflineXmlHelper.readCityUpdate(file, dataManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean hasUpdate = hasUpdate(checkName);
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(hasUpdate).append("_").append(checkName);
            mHandler.sendMessage(mHandler.obtainMessage(22, stringBuffer.toString()));
            return;
        }
        String relId;
        String newVersion;
        // For an update package, the new version is read from the update-list province in
        // indexPages before any state changes, because cachedTiles still holds the old one. A base
        // package leaves newVersion null, so versions stay as they are.
        if (zid.endsWith("_\u589e\u91cf")) {
            relId = zid.split("_")[0];
            OfflineProvinceData updateProvince = dataManager.indexPages.get(dataManager.tileKeys.get(relId));
            newVersion = updateProvince.cities.get(relId).version;
        } else {
            newVersion = null;
            relId = zid;
        }
        // progress must be a decimal string, or valueOf throws. The percent stored is whatever the
        // manager reports, not a forced 100.
        int percent = 0 + Integer.valueOf(progress).intValue();
        CityData city = dataManager.cachedTiles.get(relId);
        city.state = 6;
        city.completeCode = percent;
        String provinceName = dataManager.tileKeys.get(relId);
        OfflineProvinceData province = dataManager.cachedPages.get(provinceName);
        CityData provinceCity = province.cities.get(relId);
        provinceCity.completeCode = percent;
        provinceCity.state = 6;
        if (newVersion != null) {
            city.version = newVersion;
            provinceCity.version = newVersion;
        }
        // The city just finished is 6, so the loop leaves the province at 6 only when every city
        // is 6, and at 0 otherwise. For example, with A at 6 and B at 2, unfinished becomes true
        // and A's entry sets 0.
        Iterator iterator = province.cities.entrySet().iterator();
        boolean unfinished = false;
        while (iterator.hasNext()) {
            if (((CityData) ((Map.Entry) iterator.next()).getValue()).state != 6) {
                unfinished = true;
            } else {
                province.state = 0;
            }
        }
        if (!unfinished) {
            province.state = 6;
        }
        // loadedPages and loadedTiles are keyed by the full task id, so an update package appears
        // as its own entry beside the base city. The suffix split in getDownloadedCityList relies
        // on this.
        if (dataManager.loadedPages.get(provinceName) != null) {
            OfflineProvinceData loadedProvince = dataManager.loadedPages.get(provinceName);
            if (loadedProvince.cities.get(zid) != null) {
                CityData loadedCity = loadedProvince.cities.get(zid);
                loadedCity.completeCode = percent;
                loadedCity.state = 6;
            } else {
                loadedProvince.cities.put(zid, provinceCity);
            }
            if (province.state == 6) {
                loadedProvince.state = 6;
            }
        } else {
            OfflineProvinceData loadedProvince = new OfflineProvinceData();
            loadedProvince.cities = new LinkedHashMap();
            loadedProvince.code = province.code;
            loadedProvince.state = province.state;
            loadedProvince.fileId = province.fileId;
            loadedProvince.extraInfo = province.extraInfo;
            loadedProvince.url = province.url;
            loadedProvince.size = province.size;
            loadedProvince.version = province.version;
            loadedProvince.name = province.name;
            loadedProvince.jianpin = province.jianpin;
            loadedProvince.pinyin = province.pinyin;
            loadedProvince.adcode = province.adcode;
            loadedProvince.crossAdcode = province.crossAdcode;
            loadedProvince.commonFileId = province.commonFileId;
            loadedProvince.md5 = province.md5;
            loadedProvince.cities.put(zid, provinceCity);
            dataManager.loadedPages.put(provinceName, loadedProvince);
        }
        if (dataManager.loadedTiles.get(zid) != null) {
            CityData loadedCity = dataManager.loadedTiles.get(zid);
            loadedCity.state = 6;
            loadedCity.completeCode = percent;
        } else {
            dataManager.loadedTiles.put(zid, city);
        }
        // The pending province is removed when the province is complete or has no cities left.
        // Otherwise only this city is taken out of it.
        if (dataManager.pendingPages.get(provinceName) != null) {
            OfflineProvinceData pendingProvince = dataManager.pendingPages.get(provinceName);
            if (province.state == 6) {
                dataManager.pendingPages.remove(provinceName);
            } else if (pendingProvince.cities.get(relId) != null) {
                pendingProvince.cities.remove(relId);
            }
            if (pendingProvince.cities.size() <= 0) {
                dataManager.pendingPages.remove(provinceName);
            }
        }
        if (dataManager.pendingTiles.get(relId) != null) {
            dataManager.pendingTiles.remove(relId);
        }
        // Listeners get status 6 before extraction starts. Extraction then reports through message
        // 23 as status 5, or as 10 if it fails.
        updateOutDataStatus(relId, 6, percent, provinceName, province.state, newVersion);
        onDownload(6, percent, relId);
        // Extraction runs on its own thread after a 100 ms pause, so this callback returns without
        // waiting for the archive to unpack.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    unZipFileWithProgress(file.getAbsolutePath(),
                            ConfigManager.getInstance().getPath(ConfigManager.PathKey.OfflinePath),
                            mHandler, relId);
                    // Once an update package has been extracted, the city's new version is written
                    // back through updateCityVersion. A failure there is printed and does not
                    // count as an extraction failure.
                    if (zid.endsWith("_\u589e\u91cf")) {
                        CityData citydata = dataManager.cachedTiles.get(relId);
                        try {
                            OfflineXmlHelper.updateCityVersion(filepath, dataManager, citydata.name);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // Any extraction failure cancels the task under its full id and posts status
                    // 10 with the download percent as message 23.
                    e.printStackTrace();
                    downloadManager.cancel(zid);
                    mHandler.sendMessage(mHandler.obtainMessage(23, 10 + "_" + percent + "_" + relId));
                }
            }

        }).start();
    }

    private boolean hasUpdate(String name) {
        // Returns false unless counters.code is 1 and indexPages is loaded. For a city, compares
        // its cached version with the same city in the update-list province found through
        // tileKeys. For a province, which must exist in cachedPages, it is true if any city
        // differs. For example, cached version a against update version b gives true, while equal
        // strings or a city missing from the update list give false.
        CityData cachedCity = dataManager.cachedTiles.get(name);
        boolean hasUpdate = false;
        if (!(dataManager.counters != null && dataManager.counters.code == 1) || dataManager.indexPages == null) {
            return false;
        }
        if (cachedCity == null) {
            LinkedHashMap<String, CityData> cities = dataManager.cachedPages.get(name).cities;
            OfflineProvinceData updateProvince = dataManager.indexPages.get(name);
            if (updateProvince != null) {
                for (Map.Entry<String, CityData> mapEntry : cities.entrySet()) {
                    CityData cityData = mapEntry.getValue();
                    String cityName = cityData.name;
                    CityData updateCity = updateProvince.cities.get(cityName);
                    if (cityData != null && updateCity != null && !cityData.version.equals(updateCity.version)) {
                        hasUpdate = true;
                    }
                }
            }
        } else {
            String provinceName = dataManager.tileKeys.get(name);
            if (provinceName != null) {
                OfflineProvinceData updateProvince = dataManager.indexPages.get(provinceName);
                if (updateProvince != null) {
                    CityData updateCity = updateProvince.cities.get(name);
                    if (updateCity != null && cachedCity != null && !cachedCity.version.equals(updateCity.version)) {
                        hasUpdate = true;
                    }
                }
            }
        }
        return hasUpdate;
    }

    private void updateOutDataStatus(String cityName, int state, int completeCode, String provinceName, int provinceState, String version) {
        // Patches the objects that getCityList and getProvinceList returned earlier, so callers
        // holding those lists see the change; lists not built yet are skipped. Matching is by
        // name, so every entry with that name changes. A null version leaves the displayed version
        // as it is.
        List<OfflineCity> list = cityList;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < cityList.size(); i++) {
                OfflineCity offlineCity = cityList.get(i);
                if (offlineCity != null && offlineCity.getName().equals(cityName)) {
                    offlineCity.setState(state);
                    offlineCity.setCompleteCode(completeCode);
                    if (version != null) {
                        offlineCity.setVerision(version);
                    }
                }
            }
        }
        List<OfflineProvince> provinces = provinceList;
        if (provinces == null || provinces.size() <= 0) {
            return;
        }
        // The province state is set whether or not the named city appears in that province's list.
        for (int i = 0; i < provinceList.size(); i++) {
            OfflineProvince offlineProvince = provinceList.get(i);
            if (offlineProvince != null && offlineProvince.getName().equals(provinceName)) {
                offlineProvince.setState(provinceState);
                List<OfflineCity> cityList = offlineProvince.getCityList();
                for (int j = 0; j < cityList.size(); j++) {
                    OfflineCity provinceCity = cityList.get(j);
                    if (provinceCity != null && provinceCity.getName().equals(cityName)) {
                        provinceCity.setState(state);
                        provinceCity.setCompleteCode(completeCode);
                        if (version != null) {
                            provinceCity.setVerision(version);
                        }
                    }
                }
            }
        }
    }

    private void updatedownloadedData() {
        // Runs right after the index is parsed and merges DownloadManager's saved records into the
        // cache in two passes over getAllDownloadedCity. Both passes need each record's provName
        // to exist in cachedPages.
        LinkedHashMap<String, CityData> allDownloadedCity = downloadManager.getAllDownloadedCity();
        if (allDownloadedCity.size() > 0) {
            for (Map.Entry<String, CityData> mapEntry : allDownloadedCity.entrySet()) {
                CityData downloaded = mapEntry.getValue();
                String cityName = downloaded.name;
                // A saved update package maps back to its base city by cutting its name at the
                // first underscore.
                if (cityName.endsWith("_\u589e\u91cf")) {
                    cityName = cityName.split("_")[0];
                }
                CityData cachedCity = dataManager.cachedTiles.get(cityName);
                CityData provinceCity = dataManager.cachedPages.get(downloaded.provName).cities.get(cityName);
                int state = downloaded.state;
                // Downloads that were running when the app stopped are restored as paused
                boolean wasDownloading = state == 1;
                int newState = wasDownloading ? 2 : state;
                provinceCity.completeCode = downloaded.completeCode;
                provinceCity.state = newState;
                provinceCity.version = downloaded.version;
                cachedCity.state = newState;
                cachedCity.completeCode = downloaded.completeCode;
                cachedCity.version = downloaded.version;
                // Only records switched from 1 to 2 are passed back to DownloadManager through
                // updateDownLoadedStats, using the updated cache record.
                if (wasDownloading) {
                    downloadManager.updateDownLoadedStats(cachedCity);
                }
            }
        }
        // The second pass fetches the records again and makes sure each base city is in
        // loadedPages and loadedTiles. When a province is missing, it adds a copy holding only
        // this city, and existing entries are kept. Records are added whatever their state, and
        // getDownloadedCityList later filters for 6.
        LinkedHashMap<String, CityData> allDownloadedCity2 = downloadManager.getAllDownloadedCity();
        if (allDownloadedCity.size() > 0) {
            for (Map.Entry<String, CityData> mapEntry : allDownloadedCity2.entrySet()) {
                CityData downloaded = mapEntry.getValue();
                String cityName = downloaded.name;
                if (cityName.endsWith("_\u589e\u91cf")) {
                    cityName = cityName.split("_")[0];
                }
                CityData cachedCity = dataManager.cachedTiles.get(cityName);
                OfflineProvinceData province = dataManager.cachedPages.get(downloaded.provName);
                CityData provinceCity = province.cities.get(cityName);
                int state = downloaded.state;
                if (dataManager.loadedPages.get(downloaded.provName) != null) {
                    OfflineProvinceData loadedProvince = dataManager.loadedPages.get(downloaded.provName);
                    if (loadedProvince.cities.get(cityName) == null) {
                        loadedProvince.cities.put(cityName, downloaded);
                    }
                } else {
                    OfflineProvinceData loadedProvince = new OfflineProvinceData();
                    loadedProvince.cities = new LinkedHashMap();
                    loadedProvince.code = province.code;
                    loadedProvince.state = province.state;
                    loadedProvince.fileId = province.fileId;
                    loadedProvince.extraInfo = province.extraInfo;
                    loadedProvince.url = province.url;
                    loadedProvince.size = province.size;
                    loadedProvince.version = province.version;
                    loadedProvince.name = province.name;
                    loadedProvince.jianpin = province.jianpin;
                    loadedProvince.pinyin = province.pinyin;
                    loadedProvince.adcode = province.adcode;
                    loadedProvince.crossAdcode = province.crossAdcode;
                    loadedProvince.commonFileId = province.commonFileId;
                    loadedProvince.md5 = province.md5;
                    loadedProvince.cities.put(cityName, provinceCity);
                    dataManager.loadedPages.put(downloaded.provName, loadedProvince);
                }
                if (dataManager.loadedTiles.get(cityName) == null) {
                    dataManager.loadedTiles.put(cityName, provinceCity);
                }
            }
        }
    }

    @Override
    public void onError(DownLoadTask downLoadTask, String progress, int errorCode) {
        // An index list failure posts message 20 with false. An update list failure is dropped
        // with no event. Any other task sends status 9 directly with the parsed percent and the
        // raw task id, which for an update package still ends with the suffix.
        String taskId = downLoadTask.getId();
        if (taskId.equals(data_list_id)) {
            mHandler.sendMessage(mHandler.obtainMessage(20, false));
        } else {
            if (taskId.equals(update_list_id)) {
                return;
            }
            onDownload(9, Integer.parseInt(progress), downLoadTask.getId());
        }
    }

    private void unZipFileWithProgress(String zipPath, String destPath, Handler handler, final String relID) throws ZipException {
        // Extracts on the calling thread, which onDownloadSuccess has already moved off the caller
        // of that callback. Entry names are decoded with the GBK charset, and a helper thread
        // polls the ProgressMonitor every 30 ms, posting "5_<percent>_<relID>" as message 23.
        ZipFile zipFile = new ZipFile(zipPath);
        zipFile.setFileNameCharset("GBK");
        // An invalid archive throws ZipException before anything is written, and the caller turns
        // it into a cancel and status 10.
        if (!zipFile.isValidZipFile()) {
            throw new ZipException("exception!");
        }
        File destDir = new File(destPath);
        if (!destDir.exists()) {
            // mkdir creates only the last folder of destPath, not any missing parent.
            destDir.mkdir();
        }
        if (zipFile.isEncrypted()) {
            zipFile.setPassword("YOUR_ZIP_PASSWORD");
        }
        // An initial status 5 at 0 percent is posted before polling starts, so listeners see
        // extraction begin even when the archive finishes before the first poll.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(5).append("_").append(0).append("_").append(relID);
        handler.sendMessage(handler.obtainMessage(23, stringBuffer.toString()));
        final ProgressMonitor progressMonitor = zipFile.getProgressMonitor();
        final AtomicBoolean finished = new AtomicBoolean(false);
        // Reports the extraction progress until it reaches 100 percent or the extraction ends
        new Thread(new Runnable() {
            public void run() {
                if (handler == null) {
                    return;
                }
                int percentDone = 0;
                StringBuffer stringBuffer = new StringBuffer();
                do {
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    percentDone = progressMonitor.getPercentDone();
                    // The buffer is cleared and refilled on each round. Because the exit test
                    // comes after sending, at least one progress message goes out even when
                    // extraction has already ended.
                    stringBuffer.delete(0, stringBuffer.length());
                    stringBuffer.append(5).append("_").append(percentDone).append("_").append(relID);
                    handler.sendMessage(handler.obtainMessage(23, stringBuffer.toString()));
                } while (percentDone < 100 && !finished.get());
            }
        }).start();
        // With setRunInThread(false), extractAll blocks here. The finally below therefore runs
        // only once extraction has ended or failed, and the caller's version update comes after a
        // complete extraction.
        zipFile.setRunInThread(false);
        try {
            zipFile.extractAll(destPath);
        } finally {
            finished.set(true);
        }
    }


    public void onLoaded(boolean loaded) {
        // Reached through message 20, so listeners hear about both cached and downloaded index
        // loads on the handler's thread, in the order they were registered.
        List<OfflineManager.OfflineLoadedListener> list = loadedListenerList;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < loadedListenerList.size(); i++) {
                loadedListenerList.get(i).onLoaded(loaded);
            }
        }
    }

    @Override
    public void onCheckUpdate(boolean hasUpdate, String name) {
        // Reached through message 22 or directly from update() when a cached list is used, so the
        // thread the callback runs on depends on which path produced the result.
        List<OfflineManager.OfflineDownloadListener> list = mlistenerList;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < mlistenerList.size(); i++) {
                mlistenerList.get(i).onCheckUpdate(hasUpdate, name);
            }
        }
    }

    @Override
    public void onDownload(int status, int code, String val) {
        // Status values sent in this class: 1 from onDownloading, 2 from onPause, 5 during
        // extraction, 6 from onDownloadSuccess, 9 from download() at network type 0 and from
        // onError, and 10 on extraction failure. code is a percent, and val is a city name or task
        // id.
        List<OfflineManager.OfflineDownloadListener> list = mlistenerList;
        if (list == null || list.size() <= 0) {
            return;
        }
        for (int i = 0; i < mlistenerList.size(); i++) {
            mlistenerList.get(i).onDownload(status, code, val);
        }
    }

    @Override
    public void onRemove(boolean success, String name, String message) {
        // Called from onCancel once a city's records have been cleared, and passes the result to
        // every registered listener in order.
        List<OfflineManager.OfflineDownloadListener> list = mlistenerList;
        if (list == null || list.size() <= 0) {
            return;
        }
        for (int i = 0; i < mlistenerList.size(); i++) {
            mlistenerList.get(i).onRemove(success, name, message);
        }
    }

    @Override
    public void destroy() {

    }
}
