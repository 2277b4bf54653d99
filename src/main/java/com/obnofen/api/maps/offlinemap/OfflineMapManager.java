/*
 * Keeps an in-memory catalogue of offline-map provinces, municipalities, overseas countries and
 * their cities, built from native map-core data, and passes download, remove and update events
 * from the shared DownloadInstance on to an app listener. The constructor creates the status
 * callback, registers it with DownloadInstance, creates the Handler and then loads the catalogue.
 * Every query method reloads the catalogue when it is null or empty. Status callbacks are packed
 * into Messages and handled on the Handler's thread, where the cached entries are updated before
 * the listener is called. Download, pause, remove and update commands are passed by name to
 * DownloadInstance.
 */
package com.obnofen.api.maps.offlinemap;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obnofen.api.maps.MapException;
import com.obnofen.internal.mapcore.MapJni;
import com.obnofen.internal.mapcore.offlinemap.DownloadInstance;
import com.obnofen.internal.mapcore.offlinemap.WebServiceUtil;
import com.obnofen.internal.mapcore.offlinemap.entity.CityInfo;
import com.obnofen.internal.mapcore.offlinemap.entity.ObjectInfo;
import com.obnofen.internal.mapcore.offlinemap.entity.ProvinceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 离线地图下载管理类。
 * @ClassName OfflineMapManager
 */
public class OfflineMapManager {
    /**
     * Holds the application context rather than the Activity passed in, so the manager does not
     * keep the Activity alive.
     */
    private Context mContext;
    /**
     * Static, so the catalogue is shared by every OfflineMapManager instance, and state changes
     * made through one manager are seen by all of them.
     */
    private static List<OfflineMapProvince> mProvinces;
    /**
     * Time in milliseconds of the last progress message sent for state 1; it starts at 0, so the
     * first progress callback always passes the one-second check.
     */
    private long downTime = 0;
    /**
     * Adcodes at or above this value become OfflineMapAbroadCity or OfflineMapAbroadCountry
     * objects in infoToCity and infoToProvince; for example, 8400 is treated as abroad and 8399 as
     * domestic.
     */
    private static final int ABROAD_ADCODE = 8400;
    /**
     * Message.what codes that OmmHandler.handleMessage switches on, one for each DownloadInstance
     * callback it passes on.
     */
    private static final int ON_DOWNLOAD = 11;
    private static final int ON_REMOVE = 12;
    private static final int ON_UPDATE = 13;
    private OfflineMapDownloadListener mListener;
    private DownloadInstance dInstance;
    private OmmHandler mHandler;
    private static final String TAG = OfflineMapManager.class.getName();
    /**
     * Package-private and created in init; it must exist before DownloadInstance.getInstance is
     * called, because the constructor passes this field to it.
     */
    DownloadInstance.OnDownloadStatusChangedListener mDownloadStatusChangedListener = null;

    /**
     * 构造函数
     * @param context   Activity的上下文。
     * @param listener  地图下载、删除的回调接口。
     */
    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        // init must run first, because it builds the callback that the next line hands to
        // DownloadInstance.
        init(context,listener);
        // DownloadInstance is obtained through a getInstance call with the application context, so
        // the same download engine may be shared beyond this manager.
        dInstance = DownloadInstance.getInstance(context.getApplicationContext(),
                mDownloadStatusChangedListener);
        // The no-argument Handler binds to the Looper of the constructing thread, so the listener
        // callbacks arrive on that thread, normally the UI thread.
        mHandler = new OmmHandler();
        // Loads the catalogue now, unless another instance has already filled the static list.
        getInternalProvinceList();
    }

    /**
     * Sets the listener and context only when they are still unset, and always creates a new
     * status callback. That callback posts Messages to mHandler instead of touching the catalogue
     * directly.
     */
    private void init(Context context,OfflineMapDownloadListener listener) {
        if (mListener == null){
            mListener = listener;
        }
        if (mContext == null){
            mContext = context.getApplicationContext();
        }

        mDownloadStatusChangedListener = new DownloadInstance.OnDownloadStatusChangedListener() {

            @Override
            public void onDownload(ObjectInfo info) {
                // The Message carries the ObjectInfo as a Parcelable under the key "info", which
                // handleMessage reads back.
                Message message = Message.obtain();
                message.what = ON_DOWNLOAD;
                message.getData().putParcelable("info",info);
                // Progress callbacks in state 1 are throttled. For example, with downTime at 5000,
                // callbacks at 5400 and 5900 are dropped and one at 6000 is sent. Every other
                // state is always sent, so final states are not lost.
                if (info.getState() == 1) {
                    // 下载中的进度回调最多每秒发送一次
                    long cTime = System.currentTimeMillis();
                    if ((cTime - downTime) >= 1000) {
                        mHandler.sendMessage(message);
                        // The time is read again after sending rather than reusing cTime, so the
                        // time spent in sendMessage counts towards the next interval.
                        downTime = System.currentTimeMillis();
                    }
                } else {
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onRemove(ObjectInfo info) {
                Message message = Message.obtain();
                message.what = ON_REMOVE;
                message.getData().putParcelable("info",info);
                mHandler.sendMessage(message);
            }

            @Override
            public void onUpdate(ObjectInfo info) {
                Message message = Message.obtain();
                message.what = ON_UPDATE;
                message.getData().putParcelable("info",info);
                mHandler.sendMessage(message);
            }

            @Override
            public void onVersionUpdate() {
                Log.i(TAG, " onVersionUpdate:");
                updateProvinceList();
            }

            @Override
            public void onError(MapException e) {

            }
        };
    }

    /**
     * Copies the state and completion percentage from a status callback into the cached catalogue.
     * A ProvinceInfo updates the matching province; the scan stops there unless the code is 1000,
     * in which case it goes on to look at the cities as well. Any city with a matching adcode is
     * updated, and its parent province's state is then recomputed.
     */
    private void updateInfoByAdCode(ObjectInfo info) {
        for (int i = 0; i < mProvinces.size(); i++) {
            OfflineMapProvince province = mProvinces.get(i);
            if (info instanceof ProvinceInfo && province.mCode == info.getAdCode()){
                province.mState = info.getState();
                province.mComplete = WebServiceUtil.getProportion(
                                info.getDownloadsize(), info.getFilesize());
                // Code 1000 is the only province code that also has its cities checked after the
                // province itself is updated.
                if (province.mCode != 1000) {
                    return;
                }
            }
            List<OfflineMapCity> cityList = mProvinces.get(i).getCityList();
            for (int j = 0; j < cityList.size(); j++) {
                if (cityList.get(j).mAdcode == info.getAdCode()) {
                    cityList.get(j).mState = info.getState();
                    int proportion = WebServiceUtil.getProportion(
                            info.getDownloadsize(), info.getFilesize());
                    cityList.get(j).mComplete = proportion;
                    updateProvinceStatus(info,mProvinces.get(i));
                    // Stops at the first matching city in this province, but the outer loop goes
                    // on to the remaining provinces.
                    break;
                }
            }
        }
    }

    /**
     * Recomputes a province's aggregate state after one of its cities changed, ranks the states of
     * its cities, and saves the result through MapJni. Any city in state 1 makes the province 1;
     * after that the order is 2, then 3, then 0, then 6, as far as each case checks. A city state
     * outside 0, 1, 2, 3 and 6 leaves the province state unchanged, but it is still saved.
     */
    private void updateProvinceStatus(ObjectInfo info, OfflineMapProvince province) {
        HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
        switch (info.getState()){
            // For example, a city reaches 0 while its siblings hold one city in 2 and the rest in
            // 6: the counts give 1→0 and 2→1, so the province becomes 2.
            case 0:
                // Counting is skipped when the province already has the incoming state, because
                // the incoming state is then the result.
                if (province.getState() != 0) {
                    checkCityList(province,map);
                    if (map != null) {
                        if (map.get(1) > 0) {
                            province.mState = 1;
                        } else if (map.get(2) > 0) {
                            province.mState = 2;
                        } else if (map.get(3) > 0) {
                            province.mState = 3;
                        } else {
                            province.mState = 0;
                        }
                    }
                }
                break;
            // One city in state 1 is enough for the province to be in state 1, so no counting is
            // needed.
            case 1:
                province.mState = 1;
                break;
            case 2:
                if (province.getState() != 2) {
                    checkCityList(province,map);
                    if (map != null) {
                        if (map.get(1) > 0) {
                            province.mState = 1;
                        } else {
                            province.mState = 2;
                        }
                    }
                }
                break;
            case 3:
                if (province.getState() != 3) {
                    checkCityList(province,map);
                    if (map != null) {
                        if (map.get(1) > 0) {
                            province.mState = 1;
                        } else if (map.get(2) > 0) {
                            province.mState = 2;
                        } else {
                            province.mState = 3;
                        }
                    }
                }
                break;
            // State 6 is kept for the province only when no city is in 1, 2, 3 or 0; cities in
            // other states, such as 5 or 7, are not counted and do not block it.
            case 6:
                if (province.getState() != 6) {
                    checkCityList(province,map);
                    if (map != null) {
                        if (map.get(1) > 0) {
                            province.mState = 1;
                        } else if (map.get(2) > 0) {
                            province.mState = 2;
                        } else if (map.get(3) > 0) {
                            province.mState = 3;
                        } else if (map.get(0) > 0) {
                            province.mState = 0;
                        } else {
                            province.mState = 6;
                        }
                    }
                }
                break;
        }
        // The province is looked up by name in DownloadInstance, and its updated state is saved
        // through the native layer, so the aggregate survives a reload from JNI.
        ObjectInfo infoByName = dInstance.getInfoByName(province.mName);
        infoByName.setState(province.mState);
        com.obnofen.internal.mapcore.MapJni.saveInfo(infoByName);
    }

    /**
     * Counts the province's cities by state into the map under keys 0, 1, 2, 3 and 6. All five
     * keys are always written, even with a count of 0, so the unboxing map.get calls in
     * updateProvinceStatus never see null. Other states are ignored.
     */
    private void checkCityList(OfflineMapProvince province, HashMap<Integer, Integer> map) {
        if (map == null) {
            return;
        }
        List<OfflineMapCity> cityList = province.getCityList();
        int state6 = 0;
        int state1 = 0;
        int state2 = 0;
        int state3 = 0;
        int state0 = 0;
        for (int i = 0; i < cityList.size(); i++) {
            switch (cityList.get(i).getState()) {
                case 6:
                    state6++;
                    break;
                case 1:
                    state1++;
                    break;
                case 2:
                    state2++;
                    break;
                case 3:
                    state3++;
                    break;
                case 0:
                    state0++;
                    break;
            }
        }
        map.put(6, state6);
        map.put(1, state1);
        map.put(2, state2);
        map.put(3, state3);
        map.put(0, state0);
    }

    /**
     * 根据城市名获取该城市信息。
     * @param name
     * @return  返回该城市数据，未找到则返回null。
     */
    public OfflineMapCity getCity(String name) {
        // Reloads once if the catalogue is empty; if it is still empty after that, there is no
        // data and null is returned.
        if (mProvinces == null || mProvinces.isEmpty()) {
            getInternalProvinceList();
        }
        if (mProvinces == null || mProvinces.isEmpty()) {
            return null;
        }
        // A linear search over every province, including overseas countries, returning the first
        // city whose name matches exactly.
        for (int i = 0; i < mProvinces.size(); i++) {
            List<OfflineMapCity> cityList = mProvinces.get(i).getCityList();
            for (int j = 0; j < cityList.size(); j++) {
                if (cityList.get(j).getName().equals(name)) {
                    return cityList.get(j);
                }
            }
        }
        return null;
    }

    /**
     * 根据城市名获取该城市信息。
     * @param name
     * @return  返回该城市数据，未找到则返回null。
     */
    public OfflineMapAbroadCity getAbroadCity(String name) {
        // Searches the whole catalogue by name and returns the result only when it is an overseas
        // city; a domestic match gives null.
        OfflineMapCity city = getCity(name);
        if (city instanceof OfflineMapAbroadCity) {
            return (OfflineMapAbroadCity) city;
        }
        return null;
    }

    /**
     * 根据省名获取省的信息。
     * @param name
     * @return    返回该省的数据，未找到则返回null。
     */
    public OfflineMapProvince getProvince(String name) {
        if (mProvinces == null || mProvinces.isEmpty()) {
            getInternalProvinceList();
        }
        if (mProvinces == null || mProvinces.isEmpty()) {
            return null;
        }
        for (int i = 0; i < mProvinces.size(); i++) {
            if (mProvinces.get(i).getName().equals(name)) {
                return mProvinces.get(i);
            }
        }
        return null;
    }

    /**
     * 根据国家名获取海外国家的信息。
     * @param name
     * @return    返回海外国家的数据，未找到则返回null。
     */
    public OfflineMapAbroadCountry getAbroadCountry(String name) {
        // Searches all provinces by name and returns the result only when it is an overseas
        // country.
        OfflineMapProvince province = getProvince(name);
        if (province instanceof OfflineMapAbroadCountry) {
            return (OfflineMapAbroadCountry) province;
        }
        return null;
    }


    /**
     * 开始下载离线地图。
     * @param name  省名、直辖市名或者城市名
     */
    public void download(String name) {
        // Any level can be requested by name, whether province, municipality or city, and
        // DownloadInstance decides what that name covers.
        dInstance.downloadByName(name);
    }

    /**
     * 按城市代码下载离线地图。
     * @param cityCode  城市代码，与OfflineMapCity.getCode()相同
     * @throws MapException 没有该代码的城市
     */
    public void downloadByCityCode(String cityCode) throws MapException {
        // The code is resolved to a name through getCityList, which leaves out overseas cities, so
        // an overseas city's code throws MapException here.
        download(getCityByCode(cityCode).getName());
    }

    /**
     * 按城市代码更新离线地图。
     * @throws MapException 没有该代码的城市
     */
    public void updateOfflineCityByCode(String cityCode) throws MapException {
        update(getCityByCode(cityCode).getName());
    }

    /**
     * Turns a lookup miss into a MapException that carries the rejected code, so callers by code
     * get an exception instead of a null name.
     */
    private OfflineMapCity getCityByCode(String cityCode) throws MapException {
        OfflineMapCity city = getItemByCityCode(cityCode);
        if (city == null) {
            throw new MapException("无效的城市代码:" + cityCode);
        }
        return city;
    }

    /**
     * 根据城市代码获取该城市信息。
     * @return  返回该城市数据，未找到则返回null。
     */
    public OfflineMapCity getItemByCityCode(String cityCode) {
        // Only domestic cities are searched, and a null list (no catalogue) gives null.
        List<OfflineMapCity> cityList = getCityList();
        if (cityList != null) {
            for (OfflineMapCity city : cityList) {
                if (city.getCode().equals(cityCode)) {
                    return city;
                }
            }
        }
        return null;
    }

    /**
     * 暂停正在下载的城市，等待中的城市随后开始下载。
     */
    public void pause() {
        // Goes through the domestic cities that getDownloadingCityList returns and pauses only
        // those in state 1; cities in the other states of that list are left alone.
        List<OfflineMapCity> list = getDownloadingCityList();
        if (list != null) {
            for (OfflineMapCity city : list) {
                if (city.getState() == 1) {
                    pause(city.getName());
                }
            }
        }
    }

    /**
     * 停止所有下载：正在下载和等待中的城市都转为暂停。
     */
    public void stop() {
        // Does the same as destroy(): both call DownloadInstance.onDestroy.
        dInstance.onDestroy();
    }

    /**
     * 重新开始所有暂停的下载。
     */
    public void restart() {
        // Resumes every domestic city in state 2 by calling download for it again by name.
        List<OfflineMapCity> list = getDownloadingCityList();
        if (list != null) {
            for (OfflineMapCity city : list) {
                if (city.getState() == 2) {
                    download(city.getName());
                }
            }
        }
    }

    /**
     * 获取正在下载状态的城市列表
     * @return 城市列表, 如果没有城市处于下载状态，则返回一个空列表。
     */
    public List<OfflineMapCity> getDownloadingCityList() {
        // Returns null when no catalogue can be loaded, and an empty list only when data exists
        // but no city matches.
        if (mProvinces == null || mProvinces.isEmpty()) {
            getInternalProvinceList();
        }
        if (mProvinces == null || mProvinces.isEmpty()) {
            return null;
        }
        List<OfflineMapCity> list = new ArrayList<>();
        for (int i = 0; i < mProvinces.size(); i++) {
            List<OfflineMapCity> cityList = mProvinces.get(i).getCityList();
            for (int j = 0; j < cityList.size(); j++) {
                // States 1, 2, 3, 5 and 7 together form the set counted as downloading here; the
                // same set is used by the three other getDownloading lists.
                if ((cityList.get(j).getState() == 1
                        || cityList.get(j).getState() == 3
                        || cityList.get(j).getState() == 5
                        || cityList.get(j).getState() == 2
                        || cityList.get(j).getState() == 7)
                        && !(cityList.get(j) instanceof OfflineMapAbroadCity)) {
                    list.add(cityList.get(j));
                }
            }
        }
        return list;
    }

    /**
     * 获取正在下载状态的海外城市列表
     * @return 城市列表, 如果没有城市处于下载状态，则返回一个空列表。
     */
    public List<OfflineMapAbroadCity> getDownloadingAbroadCityList() {
        // The same selection as getDownloadingCityList, keeping only overseas cities.
        if (mProvinces == null || mProvinces.isEmpty()) {
            getInternalProvinceList();
        }
        if (mProvinces == null || mProvinces.isEmpty()) {
            return null;
        }
        List<OfflineMapAbroadCity> list = new ArrayList<>();
        for (int i = 0; i < mProvinces.size(); i++) {
            List<OfflineMapCity> cityList = mProvinces.get(i).getCityList();
            for (int j = 0; j < cityList.size(); j++) {
                if ((cityList.get(j).getState() == 1
                        || cityList.get(j).getState() == 3
                        || cityList.get(j).getState() == 5
                        || cityList.get(j).getState() == 2
                        || cityList.get(j).getState() == 7)) {
                    OfflineMapCity city = cityList.get(j);
                    if (city instanceof OfflineMapAbroadCity) {
                        list.add((OfflineMapAbroadCity)city);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 获取正在下载的省的信息。
     * @return 省列表，如果没有省处于下载状态，则返回一个空列表。
     */
    public List<OfflineMapProvince> getDownloadingProvinceList() {
        // Filters on the province's own aggregate state, which updateProvinceStatus keeps in step
        // with its cities.
        if (mProvinces == null || mProvinces.isEmpty()) {
            getInternalProvinceList();
        }
        if (mProvinces == null || mProvinces.isEmpty()) {
            return null;
        }
        List<OfflineMapProvince> list = new ArrayList<>();
        for (int i = 0; i < mProvinces.size(); i++) {
            if ((mProvinces.get(i).getState() == 1
                    || mProvinces.get(i).getState() == 3
                    || mProvinces.get(i).getState() == 5
                    || mProvinces.get(i).getState() == 2
                    || mProvinces.get(i).getState() == 7)
                    && !(mProvinces.get(i) instanceof OfflineMapAbroadCountry)) {
                list.add(mProvinces.get(i));
            }
        }
        return list;
    }

    /**
     * 获取正在下载的海外国家的信息。
     * @return 海外国家列表，如果没有海外国家处于下载状态，则返回一个空列表。
     */
    public List<OfflineMapAbroadCountry> getDownloadingAbroadCountryList() {
        // The same state filter as getDownloadingProvinceList, keeping only overseas countries.
        if (mProvinces == null || mProvinces.isEmpty()) {
            getInternalProvinceList();
        }
        if (mProvinces == null || mProvinces.isEmpty()) {
            return null;
        }
        List<OfflineMapAbroadCountry> list = new ArrayList<>();
        for (int i = 0; i < mProvinces.size(); i++) {
            if ((mProvinces.get(i).getState() == 1
                    || mProvinces.get(i).getState() == 3
                    || mProvinces.get(i).getState() == 5
                    || mProvinces.get(i).getState() == 2
                    || mProvinces.get(i).getState() == 7)
                    && mProvinces.get(i) instanceof OfflineMapAbroadCountry) {
                list.add((OfflineMapAbroadCountry) mProvinces.get(i));
            }
        }
        return list;
    }

    /**
     * 获取已下载的城市列表。
     * @return 已下载的城市列表，如果没有城市处于已下载的状态，则返回一个空列表。
     */
    public List<OfflineMapCity> getDownloadedCityList() {
        // State 6 is the only state counted as downloaded; only domestic cities are kept.
        if (mProvinces == null || mProvinces.isEmpty()) {
            getInternalProvinceList();
        }
        if (mProvinces == null || mProvinces.isEmpty()) {
            return null;
        }
        List<OfflineMapCity> list = new ArrayList<>();
        for (int i = 0; i < mProvinces.size(); i++) {
            List<OfflineMapCity> cityList = mProvinces.get(i).getCityList();
            for (int j = 0; j < cityList.size(); j++) {
                OfflineMapCity city = cityList.get(j);
                if ((city.getState() == 6) && !(city instanceof OfflineMapAbroadCity)) {
                    list.add(cityList.get(j));
                }
            }
        }
        return list;
    }

    /**
     * 获取已下载的海外城市列表。
     * @return 已下载的城市列表，如果没有城市处于已下载的状态，则返回一个空列表。
     */
    public List<OfflineMapAbroadCity> getDownloadedAbroadCityList() {
        // The same state-6 filter as getDownloadedCityList, keeping only overseas cities.
        if (mProvinces == null || mProvinces.isEmpty()) {
            getInternalProvinceList();
        }
        if (mProvinces == null || mProvinces.isEmpty()) {
            return null;
        }
        List<OfflineMapAbroadCity> list = new ArrayList<>();
        for (int i = 0; i < mProvinces.size(); i++) {
            List<OfflineMapCity> cityList = mProvinces.get(i).getCityList();
            for (int j = 0; j < cityList.size(); j++) {
                OfflineMapCity city = cityList.get(j);
                if ((city.getState() == 6) && city instanceof OfflineMapAbroadCity) {
                    list.add((OfflineMapAbroadCity) city);
                }
            }
        }
        return list;
    }

    /**
     * 获取已下载的省的信息。
     * @return    省列表, 如果没有省处于数据已下载的状态，则返回一个空列表。
     */
    public List<OfflineMapProvince> getDownloadedProvinceList() {
        // Keeps provinces whose aggregate state is 6, leaving out overseas countries.
        if (mProvinces == null || mProvinces.isEmpty()) {
            getInternalProvinceList();
        }
        if (mProvinces == null || mProvinces.isEmpty()) {
            return null;
        }
        List<OfflineMapProvince> list = new ArrayList<>();
        for (int i = 0; i < mProvinces.size(); i++) {
            OfflineMapProvince province = mProvinces.get(i);
            if((province.getState() == 6) && !(province instanceof OfflineMapAbroadCountry)){
                list.add(mProvinces.get(i));
            }
        }
        return list;
    }

    /**
     * 获取已下载的海外国家的信息。
     * @return    海外国家列表, 如果没有海外国家处于数据已下载的状态，则返回一个空列表。
     */
    public List<OfflineMapAbroadCountry> getDownloadedAbroadCountyList() {
        // The same state-6 filter as getDownloadedProvinceList, keeping only overseas countries.
        if (mProvinces == null || mProvinces.isEmpty()) {
            getInternalProvinceList();
        }
        if (mProvinces == null || mProvinces.isEmpty()) {
            return null;
        }
        List<OfflineMapAbroadCountry> list = new ArrayList<>();
        for (int i = 0; i < mProvinces.size(); i++) {
            OfflineMapProvince province = mProvinces.get(i);
            if((province.getState() == 6) && province instanceof OfflineMapAbroadCountry){
                list.add((OfflineMapAbroadCountry) province);
            }
        }
        return list;
    }

    /**
     * 获取所有的城市信息列表
     * @return  信息列表
     */
    public List<OfflineMapCity> getCityList() {
        // Flattens every province's city list into a new list and leaves out overseas cities. The
        // list is new, but its elements are the cached objects, so later status updates show
        // through them.
        if (mProvinces == null || mProvinces.isEmpty()) {
            getInternalProvinceList();
        }
        if (mProvinces == null || mProvinces.isEmpty()) {
            return null;
        }

        List<OfflineMapCity> list = new ArrayList<>();
        for (int i = 0; i < mProvinces.size(); i++) {
            List<OfflineMapCity> cityList = mProvinces.get(i).getCityList();
            for (int j = 0; j < cityList.size(); j++) {
                OfflineMapCity city = cityList.get(j);
                if (!(city instanceof OfflineMapAbroadCity)) {
                    list.add(city);
                }
            }
        }
        return list;
    }

    /**
     * 获取所有的海外城市信息列表
     * @return  信息列表
     */
    public List<OfflineMapAbroadCity> getAbroadCityList() {
        // Flattens the cities of all provinces and keeps only overseas cities.
        if (mProvinces == null || mProvinces.isEmpty()) {
            getInternalProvinceList();
        }
        if (mProvinces == null || mProvinces.isEmpty()) {
            return null;
        }

        List<OfflineMapAbroadCity> list = new ArrayList<>();
        for (int i = 0; i < mProvinces.size(); i++) {
            List<OfflineMapCity> cityList = mProvinces.get(i).getCityList();
            for (int j = 0; j < cityList.size(); j++) {
                OfflineMapCity city = cityList.get(j);
                if (city instanceof OfflineMapAbroadCity) {
                    list.add((OfflineMapAbroadCity)city);
                }
            }
        }
        return list;
    }

    /**
     * 内部接口方法
     */
    public List<OfflineMapProvince> getInternalProvinceList() {
        // A non-empty static list is returned as is, so JNI is read only when the catalogue is
        // null or empty, and an empty JNI result is retried on each call.
        if (mProvinces != null && mProvinces.isEmpty() == false) {
            return mProvinces;
        }
        // Building the list also pauses every item that JNI reports in state 1 or 3.
        List<OfflineMapProvince> list = getProvinceListFromJni();
        mProvinces = new ArrayList<OfflineMapProvince>();
        mProvinces.addAll(list);
        return mProvinces;
    }

    /**
     * 获取省的信息，不包括海外国家
     */
    public List<OfflineMapProvince> getProvinceList() {
        // Returns a new list of the cached province objects, leaving out overseas countries.
        if (mProvinces == null || mProvinces.isEmpty()) {
            getInternalProvinceList();
        }
        if (mProvinces == null || mProvinces.isEmpty()) {
            return null;
        }
        List<OfflineMapProvince> list = new ArrayList<OfflineMapProvince>();
        for (int i = 0; i < mProvinces.size(); i++) {
            OfflineMapProvince province = mProvinces.get(i);
            if (!(province instanceof OfflineMapAbroadCountry)) {
                list.add(province);
            }
        }
        return list;
    }

    /**
     * 获取海外国家信息。
     * @return        如果出错返回null。
     */
    public List<OfflineMapAbroadCountry> getAbroadCountryList() {
        // Keeps only the overseas countries, in catalogue order.
        if (mProvinces == null || mProvinces.isEmpty()) {
            getInternalProvinceList();
        }
        if (mProvinces == null || mProvinces.isEmpty()) {
            return null;
        }
        List<OfflineMapAbroadCountry> list = new ArrayList<OfflineMapAbroadCountry>();
        for (int i = 0; i < mProvinces.size(); i++) {
            OfflineMapProvince province = mProvinces.get(i);
            if (province instanceof OfflineMapAbroadCountry) {
                list.add((OfflineMapAbroadCountry) province);
            }
        }
        return list;
    }

    /**
     * 内部接口方法
     */
    protected void updateProvinceList() {
        // Reads a fresh snapshot and copies state, version, completion and size into the cached
        // objects that match by code. Cities are matched by adcode, and their URI and file size
        // are copied as well. Entries that appear only in the snapshot are not added, and cached
        // entries without a match keep their old values.
        List<OfflineMapProvince> list = getProvinceListFromJni();
        // Reads mProvinces without checking it for null, so this relies on the catalogue having
        // been loaded, which the constructor does.
        for (int i = 0; i < mProvinces.size(); i++) {
            OfflineMapProvince province = mProvinces.get(i);
            for (int j = 0; j < list.size(); j++) {
                OfflineMapProvince province2 = list.get(j);
                if (province.mCode == province2.mCode) {
                    province.mState = province2.mState;
                    province.mVersion = province2.mVersion;
                    province.mComplete = province2.mComplete;
                    province.mSize = province2.mSize;
                    List<OfflineMapCity> provinceCityList = province.getCityList();
                    List<OfflineMapCity> cityList = province2.getCityList();
                    for (int k = 0; k < provinceCityList.size(); k++) {
                        OfflineMapCity city1 = provinceCityList.get(k);
                        for (int m = 0; m < cityList.size(); m++) {
                            OfflineMapCity city2 = cityList.get(m);
                            if (city1.mAdcode == city2.mAdcode) {
                                city1.mState = city2.mState;
                                city1.mComplete = city2.mComplete;
                                city1.mVersion = city2.mVersion;
                                city1.mFilesize = city2.mFilesize;
                                city1.mUri = city2.mUri;
                                break;
                            }
                        }
                    }
                    // Each cached province takes its values from the first snapshot province with
                    // the same code.
                    break;
                }
            }

        }
    }

    /**
     * Builds the catalogue from native data while holding DownloadInstance.OfflineDataLock. The
     * order is: the "ALLDATA" entry (only when its adcode is 1000), then municipalities each
     * wrapped as a one-city province, then the ordinary provinces, then the 香港 and 澳门 entries
     * wrapped in the same way. Items in state 1 or 3 are collected and paused by name before the
     * list is returned.
     */
    List<OfflineMapProvince> getProvinceListFromJni() {
        List<OfflineMapProvince> templist = new ArrayList<OfflineMapProvince>();
        ArrayList<ObjectInfo> downlist = new ArrayList<>();
        synchronized (DownloadInstance.OfflineDataLock) {
            ProvinceInfo publicdatainfo = com.obnofen.internal.mapcore.MapJni
                    .getNationdatainfo("ALLDATA");
            ArrayList<CityInfo> municipalitylist = com.obnofen.internal.mapcore.MapJni.GetAllMunicipality();
            ArrayList<CityInfo> hklist = new ArrayList<>();
            // Moves any municipality whose name contains 香港 or 澳门 into hklist so it ends up last
            // in the catalogue; i-- re-examines the index after remove shifts the next element
            // into it.
            for (int i = 0; i < municipalitylist.size(); i++) {
                if (municipalitylist.get(i).getName().contains("香港")
                        || municipalitylist.get(i).getName().contains("澳门")) {
                    hklist.add(municipalitylist.get(i));
                    municipalitylist.remove(i);
                    i--;
                }
            }
            ArrayList<ProvinceInfo> provinclelist = com.obnofen.internal.mapcore.MapJni.getProvincelist();
            OfflineMapProvince publicProvince = infoToProvince(publicdatainfo);
            // The "ALLDATA" entry is added only when its adcode is 1000, the same code that
            // updateInfoByAdCode treats specially.
            if (publicdatainfo.getAdCode() == 1000) {
                if (publicdatainfo.getState() == 1
                        || publicdatainfo.getState() == 3)
                    downlist.add(publicdatainfo);
                templist.add(publicProvince);
            }

            for (int i = 0; i < municipalitylist.size(); i++) {
                if (municipalitylist.get(i).getState() == 1
                        || municipalitylist.get(i).getState() == 3)
                    downlist.add(municipalitylist.get(i));
                ProvinceInfo city2Province = cityInfoAddProvince(municipalitylist.get(i));
                templist.add(infoToProvince(city2Province));
            }
            for (int i = 0; i < provinclelist.size(); i++) {
                // A province's cities are checked for state 1 or 3 only when the province itself
                // is in state 1 or 3; the province entry itself is never added to downlist.
                if (provinclelist.get(i).getState() == 1
                        || provinclelist.get(i).getState() == 3) {
                    ArrayList<CityInfo> citylist = provinclelist.get(i).getCitylist();
                    for (int j = 0; j < citylist.size(); j++) {
                        CityInfo info = citylist.get(j);
                        if (info.getState() == 1
                                || info.getState() == 3) {
                            downlist.add(info);
                        }
                    }
                }

                templist.add(infoToProvince(provinclelist.get(i)));
            }
            for (int i = 0; i < hklist.size(); i++) {
                if (hklist.get(i).getState() == 1
                        || hklist.get(i).getState() == 3)
                    downlist.add(hklist.get(i));
                ProvinceInfo hk2Province = cityInfoAddProvince(hklist.get(i));
                templist.add(infoToProvince(hk2Province));
            }
            // Pauses every collected item while the lock is still held, so every catalogue load,
            // including the one that follows a version update, stops downloads that were in
            // progress.
            for (int i = 0; i < downlist.size(); i++) {
                pause(downlist.get(i).getName());
            }
            return templist;
        }
    }

    /**
     * Picks the overseas or domestic city class by the adcode threshold and copies the fields
     * across. mComplete is worked out from the downloaded size and the file size rather than taken
     * from a stored percentage.
     */
    OfflineMapCity infoToCity(CityInfo info) {
        OfflineMapCity city = null;
        if (info.getAdCode() >= ABROAD_ADCODE) {
            city = new OfflineMapAbroadCity();
        } else {
            city = new OfflineMapCity();
        }
        city.mAdcode = info.getAdCode();
        city.mCode = info.getmCityCode();
        city.mComplete = WebServiceUtil.getProportion(info.getDownloadsize(), info.getFilesize());
        city.mFilesize = info.getFilesize();
        city.mJianpin = info.getJianpin();
        city.mName = info.getName();
        city.mPinyin = info.getPinyin();
        city.mState = info.getState();
        city.mUri = info.getUrl();
        city.mVersion = info.getVersion();
        return city;
    }

    /**
     * Wraps a single CityInfo as a ProvinceInfo whose city list holds only that city, so
     * municipalities and 香港/澳门 appear at province level with one child city. The city code and
     * version are converted to Integer for the constructor.
     */
    ProvinceInfo cityInfoAddProvince(CityInfo city) {
        ArrayList<CityInfo> cityList = new ArrayList<>();
        cityList.add(city);
        ProvinceInfo province = new ProvinceInfo(city.getName(), city.getPinyin(), city.getJianpin(),
                city.getUrl(), cityList, Integer.valueOf(city.getmCityCode()), Integer.valueOf(city.getVersion()),
                city.getState(), city.getDownloadsize(), city.getFilesize(), city.getType());
        return province;
    }

    /**
     * Picks the overseas or domestic province class by the adcode threshold, copies the fields and
     * converts each CityInfo with infoToCity into a new list.
     */
    OfflineMapProvince infoToProvince(ProvinceInfo info) {
        OfflineMapProvince province = null;
        if (info.getAdCode() >= ABROAD_ADCODE) {
            province = new OfflineMapAbroadCountry();
        } else {
            province = new OfflineMapProvince();
        }
        province.mCode = info.getAdCode();
        province.mComplete = WebServiceUtil.getProportion(info.getDownloadsize(), info.getFilesize());
        province.mJianpin = info.getJianpin();
        province.mName = info.getName();
        province.mPinyin = info.getPinyin();
        province.mSize = info.getFilesize();
        province.mState = info.getState();
        province.mUrl = info.getUrl();
        province.mVersion = info.getVersion();
        ArrayList<OfflineMapCity> cityList = new ArrayList<OfflineMapCity>();
        ArrayList<CityInfo> cityInfos = info.getCitylist();
        for (int i = 0; i < info.getCitylist().size(); i++) {
            cityList.add(infoToCity(cityInfos.get(i)));
        }
        province.mCitylist = cityList;
        return province;
    }

    /**
     * 暂停下载
     * @param name
     */
    public void pause(String name) {
        // Pauses by name only; the cached state changes when DownloadInstance reports back through
        // onDownload.
        dInstance.pause(name);
    }

    /**
     * 删除已下载的离线地图
     * @param name
     */
    public void remove(String name) {
        // Measures how long the call to DownloadInstance.remove takes and writes it to the log;
        // the result reaches the listener through the onRemove callback.
        long time0 = System.currentTimeMillis();
        dInstance.remove(name);
        long time1 = System.currentTimeMillis();
        Log.i(TAG,  " timeMillis:" + (time1 - time0));
    }

    /**
     * 更新离线地图
     * @param name 城市名
     */
    public void update(String name) {
        // Passes the request to DownloadInstance; the outcome reaches the listener as
        // onCheckUpdate through the ON_UPDATE message.
        dInstance.update(name);
    }

    /**
     * 销毁离线地图管理器，释放下载实例
     */
    public void destroy() {
        // Releases the shared download instance; stop() makes the same call.
        dInstance.onDestroy();
    }

    /**
     * 离线地图下载回调接口
     * @ClassName OfflineMapDownloadListener
     */
    public interface OfflineMapDownloadListener {
        /**
         * 下载中和下载完成状态时回调的方法
         * @param status        下载状态
         * @param completeCode  下载完成百分比
         * @param name          下载项的名称
         */
        void onDownload(int status, int completeCode, String name);

        /**
         * 删除离线地图时回调的方法
         * @param state         删除是否成功
         * @param name          已下载离线地图名
         * @param describe      描述
         */
        void onRemove(boolean state, String name, String describe);

        /**
         * 检查更新时回调的方法
         * @param hasNew        是否更新
         * @param name          已下载地图的名称
         */
        void onCheckUpdate(boolean hasNew, String name);

    }

    /**
     * Runs on the constructing thread's Looper and turns queued status Messages into catalogue
     * updates and listener calls, so the listener is never called on the thread that sent the
     * callback.
     */
    class OmmHandler extends Handler {
        /**
         * hasNew is true only for state 7; every other state reports false.
         */
        private void onUpdate(ObjectInfo downloadinfo) {
            if (mListener == null) {
                return;
            }
            int state = downloadinfo.getState();
            String cityname = downloadinfo.getName();
            if (state == 7) {
                mListener.onCheckUpdate(true, cityname);
            } else {
                mListener.onCheckUpdate(false, cityname);
            }
        }

        /**
         * completeCode is a percentage of the downloaded size over the file size, worked out fresh
         * from the ObjectInfo rather than read from the cache.
         */
        private void OnDownload(ObjectInfo downloadinfo) {
            if (mListener == null) {
                return;
            }
            int state = downloadinfo.getState();
            int completecode = WebServiceUtil.getProportion(downloadinfo.getDownloadsize(),
                    downloadinfo.getFilesize());
            String cityname = downloadinfo.getName();
            mListener.onDownload(state, completecode, cityname);
        }

        /**
         * A removal counts as successful only when the reported state is 0; any other state is
         * reported as failure with the no-local-data description.
         */
        private void onRemove(ObjectInfo downloadinfo) {
            if (mListener == null) {
                return;
            }
            boolean state = false;
            if (downloadinfo.getState() == 0) {
                state = true;
            }
            if (state) {
                mListener.onRemove(state, downloadinfo.getName(), "删除成功");
            } else {
                mListener.onRemove(state, downloadinfo.getName(), "本地无数据无法执行删除");
            }
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle != null) {
                // Reads back the Parcelable stored under "info" by the status callback; a message
                // without it would pass null on to the handlers.
                ObjectInfo objectInfo = (ObjectInfo) bundle.get("info");
                switch (msg.what) {
                    case ON_REMOVE:
                        updateInfoByAdCode(objectInfo);
                        onRemove(objectInfo);
                        break;
                    case ON_DOWNLOAD:
                        updateInfoByAdCode(objectInfo);
                        OnDownload(objectInfo);
                        break;
                    case ON_UPDATE:
                        onUpdate(objectInfo);
                        break;
                }
            }
        }
    }

}
