/*
 * Keeps one shared catalogue of cross data items (a country item, hot-city items, and provinces
 * that each hold city items) and runs a download queue with a single active slot. init must store
 * a context and looper before the first instance() call; the constructor then reads the stored
 * catalogue row and item rows and rebuilds the tree. setNewCrossMapInfo merges a fresh catalogue
 * on a worker thread. addDownload, pauseDownload, restartDownload, cancelDownload and
 * successDownload move items between the waiting, paused and downloaded lists around
 * mDownloadingBean. Observers are told of changes on the handler's looper.
 */
package com.autonavi.cmccmap.cross.data;


import com.autonavi.jalnovio.cross.data.CrossDataBeanState;
import com.autonavi.jalnovio.cross.data.CrossDataBean;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.autonavi.baselib.net.http.download.HttpDownloadTask;
import com.autonavi.jalnovio.cross.db.DbCrossDataBean;
import com.autonavi.jalnovio.cross.db.DbCrossMapInfo;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.cmccmap.net.ap.dataentry.rgeocode.RGeoCodeBean;
import com.autonavi.cmccmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.autonavi.cmccmap.net.ap.requester.getcitycode.GetCityinfoRequester;
import com.autonavi.navi.tools.NaviUtilTools;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Lazily created singleton; its synchronized methods and the update thread lock the same instance,
 * so queue changes and catalogue merges do not interleave.
 */
public class CrossDataManager {
    /**
     * Zero-length array used only as the monitor for creating the instance.
     */
    private static final byte[]               lock                   = new byte[0];
    private static       CrossDataManager     instance               = null;
    /**
     * Set by init and read once by the constructor; a later init does not affect an instance that
     * already exists.
     */
    private static       Context              context                = null;
    private static       Looper               handler_looper         = null;
    /**
     * Milliseconds before onError's retry message is handled: 15000 means 15 seconds.
     */
    private static final int                  delay_millions         = 15000;
    /**
     * Count of leading admin-code characters used as a province key, e.g. "110105" gives "11".
     */
    private static final int                  province_code_length   = 2;
    private final        DbCrossMapInfo       mDbCrossMapInfo;
    private final        DbCrossDataBean      mDbCrossDataBean;
    /**
     * City item matched to the device location by setCurrentCityDataBean; updateCrossDataBean
     * moves it to the new item when its old item is replaced.
     */
    private              CrossDataBean        mCurrentCityBean;
    /**
     * The one item now downloading; null means the slot is free, which lets addDownload and
     * restartDownload start the queue head.
     */
    private              CrossDataBean        mDownloadingBean;
    /**
     * FIFO queue; autoDownload takes items from the head.
     */
    private final LinkedList<CrossDataBean>   mWaittingList          = new LinkedList<>();
    private final LinkedList<CrossDataBean>   mPauseList             = new LinkedList<>();
    /**
     * Items in the downloaded or update state; successDownload puts new items at the front.
     */
    private final LinkedList<CrossDataBean>   mDownloadedList        = new LinkedList<>();
    private final LinkedList<CrossDataObserver> mObserverList         = new LinkedList<>();
    private final Handler                     mHandler;
    /**
     * Posted by notifyDataStateChanged so every observer callback runs on mHandler's looper.
     */
    private final Runnable                    mObserverRunnable      = new Runnable() {

        @Override
        public void run() {
            for (CrossDataObserver observer : mObserverList) {
                observer.notifyDataStateChanged();
            }
        }

    };
    /**
     * Current catalogue; null until it is read from the database or the first setNewCrossMapInfo
     * finishes.
     */
    private CrossMapInfo mMapInfo;

    /**
     * Must run before the first instance() call, or the constructor throws
     * IllegalArgumentException.
     */
    public static void init(Context mContext, Looper looper) {
        context = mContext;
        handler_looper = looper;
    }

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both passed the outer check from each creating one.
     */
    public static CrossDataManager instance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CrossDataManager();
                }
            }
        }
        return instance;
    }

    private CrossDataManager() {
        // mkdir creates only the last directory level, so the resources path itself must already
        // exist for this folder to be made.
        String path = NaviUtilTools.getResourcesPath() + "/400_400";
        File tempFile = new File(path);
        if (!tempFile.exists() || !tempFile.isDirectory()) {
            tempFile.mkdir();
        }

        if (context == null) {
            throw new IllegalArgumentException("context cannt be null, init must be called before used");
        }

        if (handler_looper == null) {
            throw new IllegalArgumentException("context cannt be null, init must be called before used");
        }

        // Handles retry messages from onError; an item is restarted only if it is still
        // mDownloadingBean, so a retry for an item paused or cancelled during the delay is
        // dropped.
        mHandler = new Handler(handler_looper) {
            @Override
            public void handleMessage(Message msg) {
                CrossDataBean bean = (CrossDataBean) msg.obj;
                if (bean.equals(mDownloadingBean)) {
                    bean.startDownload();
                }
            }
        };

        mDbCrossMapInfo = new DbCrossMapInfo(context);
        mDbCrossDataBean = new DbCrossDataBean(context);
        // The tree is rebuilt only when a catalogue row and at least one item row exist; otherwise
        // the lists stay empty and the arrays of mMapInfo are not filled.
        mMapInfo = mDbCrossMapInfo.getCrossMapInfo();
        final List<CrossDataBean> crossDataBeans = mDbCrossDataBean.getCrossDataBeanList();
        if (mMapInfo != null && crossDataBeans.size() > 0) {
            makeCrossMapInfo(mMapInfo, crossDataBeans);
        }

    }

    /**
     * Rebuilds the tree from flat item rows by category tag: provinces and cities are grouped by
     * the two-character admin-code prefix, and each item is also sorted into the state lists.
     */
    private void makeCrossMapInfo(CrossMapInfo crossMapInfo, List<CrossDataBean> crossDataBeans) {
        Map<String, CrossMapInfo.ProvinceCrossData> provinceTempMap = new HashMap<String, CrossMapInfo.ProvinceCrossData>();
        Map<String, List<CrossMapInfo.CityCrossData>> cityTempMap = new HashMap<String, List<CrossMapInfo.CityCrossData>>();
        List<CrossMapInfo.CityCrossData> hotCityTempList = new ArrayList<CrossMapInfo.CityCrossData>();
        for (CrossDataBean bean : crossDataBeans) {
            if (CrossMapInfo.COUNTRY.equals(bean.getCategoryTag())) {
                crossMapInfo.setBaseCrossData(bean);
            } else if (CrossMapInfo.PROVINCE.equals(bean.getCategoryTag())) {
                //为方便地级市上级查询
                String adminCode = getProvinceByCode(bean.getAdminCode());
                // Keying by prefix lets a province "110000" and a city "110105" meet under the key
                // "11".
                provinceTempMap.put(adminCode, new CrossMapInfo.ProvinceCrossData(bean));
                List<CrossMapInfo.CityCrossData> cityTempList = new ArrayList<CrossMapInfo.CityCrossData>();
                cityTempMap.put(adminCode, cityTempList);
            } else if (CrossMapInfo.HOTCITY.equals(bean.getCategoryTag())) {
                hotCityTempList.add(new CrossMapInfo.CityCrossData(bean));
            } else if (CrossMapInfo.CITY.equals(bean.getCategoryTag())) {
                String adminCode = getProvinceByCode(bean.getAdminCode());
                List<CrossMapInfo.CityCrossData> cityTempList = cityTempMap.get(adminCode);
                // Creates the city group when no province row has been seen yet for this prefix.
                if (cityTempList == null) {
                    cityTempList = new ArrayList<CrossMapInfo.CityCrossData>();
                    cityTempMap.put(adminCode, cityTempList);
                }
                cityTempList.add(new CrossMapInfo.CityCrossData(bean));
            }
            //list处理
            categoryBean(bean);
        }
        List<CrossMapInfo.ProvinceCrossData> tempProvinceList = new ArrayList<CrossMapInfo.ProvinceCrossData>();
        for (Map.Entry<String, CrossMapInfo.ProvinceCrossData> entry : provinceTempMap.entrySet()) {
            String adminCode = entry.getKey();
            CrossMapInfo.ProvinceCrossData data = entry.getValue();
            // Every province key has a list, because the province branch puts one; cities whose
            // prefix has no province row stay out of the tree but are still in the state lists.
            data.setCityCrossDatas(cityTempMap.get(adminCode).toArray(new CrossMapInfo.CityCrossData[]{}));
            tempProvinceList.add(data);
        }
        //hostCity处理
        crossMapInfo.setHotCityCrossData(hotCityTempList.toArray(new CrossMapInfo.CityCrossData[]{}));
        crossMapInfo.setProvinceCrossData(tempProvinceList.toArray(new CrossMapInfo.ProvinceCrossData[]{}));
    }

    /**
     * Takes the first two characters; a code shorter than two characters throws
     * StringIndexOutOfBoundsException.
     */
    private String getProvinceByCode(String adminCode) {
        return adminCode.substring(0, province_code_length);
    }

    /*
     * state 从db或者更新数据后，对每条记录的state进行排列
     */
    private void categoryBean(CrossDataBean bean) {
        // Update and downloaded both count as downloaded; items in any other state, apart from
        // paused, go into no list here.
        switch (bean.getState()) {
            case update:
            case downloaded:
                mDownloadedList.add(bean);
                break;
            case paused:
                mPauseList.add(bean);
                break;
            default:
                //不需要操作
                break;
        }
    }

    /**
     * No duplicate check: an observer added twice is notified twice.
     */
    public void addObserver(CrossDataObserver observer) {
        mObserverList.add(observer);
    }

    public void removeObserver(CrossDataObserver observer) {
        mObserverList.remove(observer);
    }

    public interface CrossDataObserver {
        /**
         * 通知消息
         */
        void notifyDataStateChanged();
    }

    public CrossMapInfo getCrossMapInfo() {
        return mMapInfo;
    }

    public interface UpdateCrossMapInfoListener {

        void onFinished();
    }

    /**
     * The work runs on a new thread, which holds the manager's lock while it changes the lists,
     * the map info and the stored rows. The listener runs on
     * the given looper, or on the caller's looper when none is given. If neither exists, it runs
     * on the worker thread.
     */
    public synchronized void setNewCrossMapInfo(final CrossMapInfo newMapInfo, final UpdateCrossMapInfoListener listener, Looper looper) {

        // Looper.myLooper() is null on a thread without a looper, which leaves handler null below.
        if (looper == null) {
            looper = Looper.myLooper();
        }

        // Built on the caller's thread before the worker starts, so the listener can be posted
        // back to that looper.
        final Handler handler = (looper != null ? new Handler(looper) : null);

        new Thread("UpdateCrossMapInfo") {

            @Override
            public void run() {
                // Holds the same monitor as the synchronized queue methods, so they wait until the
                // merge is done; the outer synchronized only covers starting the thread.
                synchronized (CrossDataManager.this) {
                // First catalogue: every item is stored as a new row and sorted into the lists.
                if (mMapInfo == null) {
                    mDownloadedList.clear();
                    mPauseList.clear();
                    mMapInfo = newMapInfo;
                    mDbCrossMapInfo.addCrossMapInfo(mMapInfo);
                    final CrossDataBean baseCrossBean = newMapInfo.getBaseCrossData();
                    mDbCrossDataBean.addCrossDataBean(baseCrossBean);
                    categoryBean(baseCrossBean);
                    CrossMapInfo.CityCrossData hotCityBeans[] = newMapInfo.getHotCityCrossData();
                    for (CrossMapInfo.CityCrossData bean : hotCityBeans) {
                        final CrossDataBean crossBean = bean.getCityCrossData();
                        mDbCrossDataBean.addCrossDataBean(crossBean);
                        categoryBean(crossBean);
                    }
                    for (CrossMapInfo.ProvinceCrossData data : newMapInfo.getProvinceCrossData()) {
                        final CrossDataBean crossBean = data.getProvinceCrossData();
                        mDbCrossDataBean.addCrossDataBean(crossBean);
                        categoryBean(crossBean);
                        for (CrossMapInfo.CityCrossData cityData : data.getCityCrossDatas()) {
                            final CrossDataBean cityBean = cityData.getCityCrossData();
                            mDbCrossDataBean.addCrossDataBean(cityBean);
                            categoryBean(cityBean);
                        }
                    }
                } else {
                    // With a null version, only the request time is refreshed; the item rows and
                    // lists are left as they are.
                    if (newMapInfo.getVersion() == null) {
                        //特殊情况
                        mMapInfo.setRequestTime(newMapInfo.getRequestTime());
                        mDbCrossMapInfo.updateCrossMapInfo(mMapInfo);
                    } else {
                        // The lists are cleared, then refilled item by item by updateCrossData;
                        // the old catalogue row is deleted and the merged one inserted.
                        mDownloadedList.clear();
                        mPauseList.clear();
                        mDbCrossMapInfo.deleteCrossMapInfo(mMapInfo);
                        mMapInfo = updateCrossData(mMapInfo, newMapInfo);
                        mDbCrossMapInfo.addCrossMapInfo(mMapInfo);
                    }
                }
                }
                // The listener is posted or called before the observer runnable is posted to
                // mHandler; when the two loopers differ, the order in which they run is not fixed.
                if (handler != null) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFinished();
                            }
                        }
                    });
                } else {
                    if (listener != null) {
                        listener.onFinished();
                    }
                }
                notifyDataStateChanged();
            }

        }.start();

    }

    /**
     * Pairs each new item with an old item by admin code and returns the new catalogue. A
     * different dataVersion marks stored items for update; an equal one carries the old download
     * tasks over to the new items.
     */
    private CrossMapInfo updateCrossData(CrossMapInfo oldCrossMapInfo, CrossMapInfo newCrossMapInfo) {

        boolean isUpdate = !newCrossMapInfo.getDataVersion().equals(oldCrossMapInfo.getDataVersion());
        //国家
        CrossDataBean baseBean = newCrossMapInfo.getBaseCrossData();
        upgradeCrossDataBean(oldCrossMapInfo.getBaseCrossData(), baseBean, isUpdate);
        //热门城市
        for (CrossMapInfo.CityCrossData cityData : newCrossMapInfo.getHotCityCrossData()) {
            String cityAdmincode = cityData.getCityCrossData().getAdminCode();
            CrossMapInfo.CityCrossData oldCityData = findCityByAdminCode(oldCrossMapInfo.getHotCityCrossData(), cityAdmincode);
            if (oldCityData == null) {
                // A hot city missing from the old hot list is looked up in its old province, e.g.
                // city "110105" in province "110000".
                CrossMapInfo.ProvinceCrossData provinceCrossData = findProvinceByCityAdminCode(oldCrossMapInfo.getProvinceCrossData(), cityAdmincode);
                if (provinceCrossData != null) {
                    oldCityData = findCityByAdminCode(provinceCrossData.getCityCrossDatas(), cityAdmincode);
                }
            }
            upgradeCrossDataBean(oldCityData == null ? null : oldCityData.getCityCrossData(), cityData.getCityCrossData(), isUpdate);
        }
        //省份
        for (CrossMapInfo.ProvinceCrossData provinceData : newCrossMapInfo.getProvinceCrossData()) {
            String provinceAdmincode = provinceData.getProvinceCrossData().getAdminCode();
            CrossMapInfo.ProvinceCrossData oldProvinceData = findProvinceByAdminCode(oldCrossMapInfo.getProvinceCrossData(), provinceAdmincode);
            if (oldProvinceData == null) {
                upgradeCrossDataBean(null, provinceData.getProvinceCrossData(), isUpdate);
                //更新所有城市
                for (CrossMapInfo.CityCrossData cityData : provinceData.getCityCrossDatas()) {
                    upgradeCrossDataBean(null, cityData.getCityCrossData(), isUpdate);
                }
            } else {
                upgradeCrossDataBean(oldProvinceData.getProvinceCrossData(), provinceData.getProvinceCrossData(), isUpdate);
                for (CrossMapInfo.CityCrossData cityData : provinceData.getCityCrossDatas()) {
                    String cityAdmincode = cityData.getCityCrossData().getAdminCode();
                    CrossMapInfo.CityCrossData oldCityData = findCityByAdminCode(oldProvinceData.getCityCrossDatas(), cityAdmincode);
                    if (oldCityData == null) {
                        // A province city not found in its old province falls back to the old
                        // hot-city list.
                        oldCityData = findCityByAdminCode(oldCrossMapInfo.getHotCityCrossData(), cityData.getCityCrossData().getAdminCode());
                    }
                    upgradeCrossDataBean(oldCityData == null ? null : oldCityData.getCityCrossData(), cityData.getCityCrossData(), isUpdate);
                }
            }
        }
        return newCrossMapInfo;
    }

    private void upgradeCrossDataBean(CrossDataBean oldCrossDataBean, CrossDataBean newCrossDataBean, boolean isUpdate) {
        if (isUpdate) {
            updateCrossDataBean(oldCrossDataBean, newCrossDataBean);
        } else {
            refreshCrossDataBean(oldCrossDataBean, newCrossDataBean);
        }
    }

    /**
     * With the same data version, the new item takes over the old item's download task and is
     * sorted by its state; an item with no old match is only inserted.
     */
    private void refreshCrossDataBean(CrossDataBean oldBean, CrossDataBean newBean) {
        if (oldBean == null) {
            mDbCrossDataBean.addCrossDataBean(newBean);
        } else {
            newBean.changeHttpDownloadTask(oldBean);
            categoryBean(newBean);
            mDbCrossDataBean.updateCrossDataBean(newBean);
        }
    }

    /**
     * With a new data version, an old downloaded or update item makes the new one a forced update
     * in the downloaded list; a paused old item has its download cancelled and the new item is
     * paused. Items in other states are stored but put in no list.
     */
    private void updateCrossDataBean(CrossDataBean oldBean, CrossDataBean newBean) {
        if (oldBean != null) {
            CrossDataBeanState state = oldBean.getState();
            if (state == CrossDataBeanState.downloaded
                    || state == CrossDataBeanState.update) {
                //完成数据或者更新状态仍然展示为更新数据
                newBean.forceUpdate();
                mDownloadedList.add(newBean);
            } else if (state == CrossDataBeanState.paused) {
                //暂停状态直接中止
                oldBean.cancelDownload();
                mPauseList.add(newBean);
            }
            mDbCrossDataBean.updateCrossDataBean(newBean);
            if (oldBean.equals(mCurrentCityBean)) {
                mCurrentCityBean = newBean;
            }
        } else {
            mDbCrossDataBean.addCrossDataBean(newBean);
        }
    }

    /**
     * Linear search by exact admin code; returns null when nothing matches.
     */
    private CrossMapInfo.CityCrossData findCityByAdminCode(CrossMapInfo.CityCrossData[] datas, String admincode) {
        for (CrossMapInfo.CityCrossData data : datas) {
            if (data.getCityCrossData().getAdminCode().equals(admincode)) {
                return data;
            }
        }
        return null;
    }

    /**
     * Derives the province code from a city code: "110105" gives "11" + "0000" = "110000".
     */
    private CrossMapInfo.ProvinceCrossData findProvinceByCityAdminCode(CrossMapInfo.ProvinceCrossData[] datas, String admincode) {
        String provinceStr = getProvinceByCode(admincode) + "0000";
        for (CrossMapInfo.ProvinceCrossData data : datas) {
            if (data.getProvinceCrossData().getAdminCode().equals(provinceStr)) {
                return data;
            }
        }
        return null;
    }

    private CrossMapInfo.ProvinceCrossData findProvinceByAdminCode(CrossMapInfo.ProvinceCrossData[] datas, String admincode) {
        for (CrossMapInfo.ProvinceCrossData data : datas) {
            if (data.getProvinceCrossData().getAdminCode().equals(admincode)) {
                return data;
            }
        }
        return null;
    }

    /*
     * 通知数据刷新
     * 1,下载状态变更
     * 2,数据更新
     *
     */
    private void notifyDataStateChanged() {
        // Posting makes observers run on mHandler's looper whatever thread changed the data.
        mHandler.post(mObserverRunnable);
    }

    public CrossDataBean getDownloadingBean() {
        return mDownloadingBean;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<CrossDataBean> getDownloadedList() {
        return mDownloadedList;
    }

    public CrossDataBean getCurrentCityCrossDataBean() {
        return mCurrentCityBean;
    }

    public List<CrossDataBean> getWaittingList() {
        return mWaittingList;
    }

    public List<CrossDataBean> getPauseList() {
        return mPauseList;
    }

    /**
     * Reverse-geocodes the location and, on success, takes the first result; onError, onStart and
     * onEnd do nothing, so a failed request leaves mCurrentCityBean unchanged.
     */
    public void requestCurrentCityInfo(Context context, final Location location, Looper looper) {
        GetCityinfoRequester requester = new GetCityinfoRequester(context, location);
        requester.request(new HttpTaskAp.ApListener<RGeoCodeResultBean>() {

            @Override
            public void onError(Exception exception, int errorCode) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
            }

            @Override
            public void onFinished(HttpResponseAp<RGeoCodeResultBean> data) {
                if (data.getInput() != null) {
                    // The status must be non-blank and exactly "success".
                    if (!StringUtils.isBlankWithSpaces(data.getInput().getStatus(), true)
                            && data.getInput().getStatus().equals("success")) {
                        if (data.getInput().getResult() != null && data.getInput().getResult().size() > 0) {
                            RGeoCodeBean bean = data.getInput().getResult().get(0);//默认取第一个
                            setCurrentCityDataBean(bean);
                        }
                    }
                }
            }
        });
    }

    /**
     * Hot cities are searched before province cities, and the first city-code match wins; with no
     * match, the previous current city stays.
     */
    private synchronized void setCurrentCityDataBean(RGeoCodeBean bean) {
        if (mMapInfo != null && bean != null) {
            String citycode = bean.getCitycode();
            for (CrossMapInfo.CityCrossData cityBean : mMapInfo.getHotCityCrossData()) {
                if (citycode.equals(cityBean.getCityCrossData().getCityCode())) {
                    mCurrentCityBean = cityBean.getCityCrossData();
                    return;
                }
            }
            for (CrossMapInfo.ProvinceCrossData provinceBean : mMapInfo.getProvinceCrossData()) {
                for (CrossMapInfo.CityCrossData cityBean : provinceBean.getCityCrossDatas()) {
                    if (citycode.equals(cityBean.getCityCrossData().getCityCode())) {
                        mCurrentCityBean = cityBean.getCityCrossData();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Scans only the downloaded list, where items in the update state are kept.
     */
    public synchronized boolean existUpdateItem() {
        for (CrossDataBean ite : mDownloadedList) {
            if (ite.getState() == CrossDataBeanState.update) {
                return true;
            }
        }
        return false;
    }

    /**
     * Persists the item row only; the lists are not touched.
     */
    public void updateCrossDataBean(CrossDataBean crossDataBean) {
        mDbCrossDataBean.updateCrossDataBean(crossDataBean);
    }

    public void deleteCrossDataBeanDownloadTask(HttpDownloadTask downloadTask) {
        mDbCrossDataBean.deleteCrossDataBeanDownloadTask(downloadTask);
    }

    /**
     * Takes the queue head; an empty queue sets mDownloadingBean to null, which frees the slot.
     */
    public synchronized void autoDownload() {
        mDownloadingBean = mWaittingList.poll();
        if (mDownloadingBean != null) {
            mDownloadingBean.startDownload();
        }
    }

    /**
     * The item is queued and its download created; it starts at once only when no item is
     * downloading.
     */
    public synchronized void addDownload(CrossDataBean crossDataBean) {
        mWaittingList.add(crossDataBean);
        crossDataBean.createDownload(context);

        if (mDownloadingBean == null) {
            autoDownload();
        }

        notifyDataStateChanged();
    }

    /**
     * A waiting item moves to paused. A downloading item is paused and the next queued item takes
     * the slot. Other states are ignored, and observers are not notified here.
     */
    public synchronized void pauseDownload(CrossDataBean crossDataBean) {
        switch (crossDataBean.getState()) {
            case waitting:
                mWaittingList.remove(crossDataBean);
                mPauseList.add(crossDataBean);
                crossDataBean.pauseDownload();
                break;
            case downloading: {
                crossDataBean.pauseDownload();
                mPauseList.add(crossDataBean);
                autoDownload();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Schedules a retry on mHandler after 15 s; handleMessage restarts the item only if it is
     * still the active download.
     */
    public void onError(CrossDataBean bean) {
        Message msg = Message.obtain();
        msg.obj = bean;
        mHandler.sendMessageDelayed(msg, delay_millions);
    }

    /**
     * A paused item goes back to the queue. Otherwise the active item is restarted, after
     * removeCallbacksAndMessages(null) drops every pending message and runnable on mHandler,
     * including retries and observer notifications.
     */
    public synchronized void restartDownload(CrossDataBean crossDataBean) {
        if (mPauseList.remove(crossDataBean)) {
            mWaittingList.add(crossDataBean);
            crossDataBean.setWaitting(true);
            if (mDownloadingBean == null) {
                autoDownload();
            }
        } else {
            if (mDownloadingBean != null) {
                mHandler.removeCallbacksAndMessages(null);
                mDownloadingBean.startDownload();
            }
        }
    }

    /**
     * Cancelling the active item starts the next queued one; any other item is removed from the
     * waiting and paused lists.
     */
    public synchronized void cancelDownload(CrossDataBean crossDataBean) {
        if (crossDataBean.equals(mDownloadingBean)) {
            mDownloadingBean.cancelDownload();
            autoDownload();
        } else {
            mWaittingList.remove(crossDataBean);
            mPauseList.remove(crossDataBean);
            crossDataBean.cancelDownload();
        }
        notifyDataStateChanged();
    }

    /**
     * Frees the slot without starting the next queued item; the contains check keeps the item from
     * being listed twice.
     */
    public synchronized void successDownload(CrossDataBean crossDataBean) {
        mDownloadingBean = null;
        if (!mDownloadedList.contains(crossDataBean)) {
            mDownloadedList.addFirst(crossDataBean);
        }
        notifyDataStateChanged();
    }

}
