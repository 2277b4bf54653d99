/*
 * Public facade over the offline map engine. The constructor builds one OfflineManagerImpl from
 * the caller's context and two listeners. Every lookup, list query and command is forwarded
 * unchanged to that instance. Lookups return the OfflineCity and OfflineProvince types from this
 * package, while download, pause, remove and update each take a city code and destroy forwards to
 * the engine's destroy.
 */
package com.obnofen.api.navi.offline;

import android.content.Context;

import com.jalnovio.navi.offline.OfflineManager2;
import com.jalnovio.navi.offline.impl.OfflineManagerImpl;

import java.util.List;

public final class OfflineManager {
    /**
     * Package-private delegate assigned once in the constructor; every public method reads it and
     * none reassigns it.
     */
    OfflineManager2 offline;

    public OfflineManager(Context context, OfflineDownloadListener downloadListener, OfflineLoadedListener onOfflineLoadedListener) {
        offline = new OfflineManagerImpl(context, downloadListener, onOfflineLoadedListener);
    }

    public OfflineCity getCity(String cityName) {
        return offline.getCity(cityName);
    }

    public OfflineProvince getProvince(String proviceName) {
        return offline.getProvince(proviceName);
    }

    public List<OfflineCity> getCityList() {
        return offline.getCityList();
    }

    public List<OfflineProvince> getProvinceList() {
        return offline.getProvinceList();
    }

    public List<OfflineCity> getDownloadingCityList() {
        return offline.getDownloadingCityList();
    }

    public List<OfflineProvince> getDownloadingProvinceList() {
        return offline.getDownloadingProvinceList();
    }

    public List<OfflineCity> getDownloadedCityList() {
        return offline.getDownloadedCityList();
    }

    public List<OfflineProvince> getDownloadedProvinceList() {
        return offline.getDownloadedProvinceList();
    }

    public void download(String cityCode) {
        this.offline.download(cityCode);
    }

    public void pause(String cityCode) {
        this.offline.pause(cityCode);
    }

    public void remove(String cityCode) {
        this.offline.remove(cityCode);
    }

    public void update(String cityCode) {
        this.offline.update(cityCode);
    }

    public void destroy() {
        offline.destroy();
    }

    /**
     * Callbacks handed to the engine at construction for download progress, update checks and
     * removal results.
     */
    public interface OfflineDownloadListener {
        void onDownload(int status, int complete, String name);

        void onCheckUpdate(boolean hasNew, String name);

        void onRemove(boolean success, String name, String code);
    }

    /**
     * Reports through its boolean whether the engine's offline data load is done.
     */
    public interface OfflineLoadedListener {
        void onLoaded(boolean done);
    }
}
