/*
 * Keeps map, navigation, offline-download, push and city settings in one private SharedPreferences
 * file, behind a single instance created when the class loads. init must run first: it binds the
 * application context, opens the file, and re-saves a fixed set of keys so later reads find stored
 * values. Most other methods are typed getters and setters over that same file, keyed by
 * AutoNaviSettingDataEntry constants or by literal strings. The switch city is stored as a JSON
 * string through Jackson. Listeners for the map-in-China flag are kept in a plain list.
 */
package com.autonavi.jalnovio.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.minimap.route.RouteHelper;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 主要用于记忆地图信息配置类
 */
public class AutoNaviSettingConfig {

    /**
     * Until init runs, mAutonaviConfig stays null, so every getter, setter or openEditor call made
     * before init throws NullPointerException.
     */
    private static AutoNaviSettingConfig self = new AutoNaviSettingConfig();
    /**
     * Set only by init and used only there to open the preferences file.
     */
    private Context mContext = null;
    private SharedPreferences mAutonaviConfig = null;
    /**
     * add keeps duplicates, so a listener added twice sits in the list twice; remove drops only
     * the first matching entry.
     */
    private List<Notifier> mNotifiers = new ArrayList<Notifier>();

    /**
     * 地图是否在国内的变化通知
     */
    public interface Notifier {
        void onMapInChinaChanged();
    }

    public static AutoNaviSettingConfig instance() {
        return self;
    }

    public void init(Context contex) {
        // Taking the application context lets callers pass an Activity or Service without the
        // singleton holding on to it.
        mContext = contex.getApplicationContext();

        // Every method in this class reads and writes this one file, so literal keys and
        // AutoNaviSettingDataEntry keys share a single namespace.
        mAutonaviConfig = mContext.getSharedPreferences(
                "SharedPreferences", Context.MODE_PRIVATE);

        // 读取已有配置(无则取默认值)并写回,保证各配置项都存在
        // 导航3D开关状态
        boolean bIsNaviMapMode = mAutonaviConfig
                .getBoolean(AutoNaviSettingDataEntry.JALNOVIO_NAVI_MAPMODE,
                        true);
        // Default map centre used when no position was saved; like the other values it is stored
        // back below.
        int iDefaultXPos = mAutonaviConfig.getInt(
                AutoNaviSettingDataEntry.JALNOVIO_MAP_X, 221010326);
        int iDefaultYPos = mAutonaviConfig.getInt(
                AutoNaviSettingDataEntry.JALNOVIO_MAP_Y, 101713397);
        // On first launch Z is absent, so getInt returns 4 and the put below stores 4; from then
        // on reads of Z see 4 whatever default they pass.
        int iDefaultZoom = mAutonaviConfig.getInt(
                AutoNaviSettingDataEntry.JALNOVIO_MAP_ZOOM, 4);
        int iDefaultBearing = mAutonaviConfig.getInt(
                AutoNaviSettingDataEntry.JALNOVIO_MAP_BEARING, 0);
        int iDefaultTilt = mAutonaviConfig.getInt(
                AutoNaviSettingDataEntry.JALNOVIO_MAP_TILT, 0);
        boolean bTraffic = mAutonaviConfig.getBoolean(
                AutoNaviSettingDataEntry.JALNOVIO_OVERLAY_TRAFFIC, false);
        boolean satellite = mAutonaviConfig
                .getBoolean(AutoNaviSettingDataEntry.JALNOVIO_OVERLAY_SATELLITE,
                        false);
        boolean isSaveOverLay = mAutonaviConfig
                .getBoolean(AutoNaviSettingDataEntry.JALNOVIO_OVERLAY_SAVEOVERLAY,
                        false);

        // The only string read here; once stored, getCurrentLocateCityCode returns it instead of
        // its own defValue.
        String DefaultCity = mAutonaviConfig.getString(
                AutoNaviSettingDataEntry.JALNOVIO_CURRENT_CITYCODE, "010");

        boolean screenon = mAutonaviConfig
                .getBoolean(
                        AutoNaviSettingDataEntry.JALNOVIO_NAVI_KEEP_SCREENON,
                        true);
        int emulatorSpeedIndex = mAutonaviConfig
                .getInt(AutoNaviSettingDataEntry.JALNOVIO_NAVI_EMULATORSPEEDINDEX,
                        1);
        boolean RoadStatus_isTTSPlay = mAutonaviConfig
                .getBoolean(
                        AutoNaviSettingDataEntry.JALNOVIO_NAVI_ROADSTATUSPLAY,
                        true);

        boolean RoadStatus_isScreenMode = mAutonaviConfig
                .getBoolean(AutoNaviSettingDataEntry.JALNOVIO_NAVI_SCREENMODE,
                        false);

        boolean tmc_flag = mAutonaviConfig.getBoolean(
                AutoNaviSettingDataEntry.JALNOVIO_ISOPENTMC, true);

        // Stored back below, so getPathStrategy's fallback of 0 only matters if the key is later
        // removed.
        int pathCalcType = mAutonaviConfig.getInt(
                AutoNaviSettingDataEntry.JALNOVIO_PATHCALCTYPE, 0);

        boolean bLocalMapDownload = mAutonaviConfig.getBoolean(
                AutoNaviSettingDataEntry.JALNOVIO_LOCALMAP_DOWNLOAD, false);

        boolean bOneKeyShake = mAutonaviConfig.getBoolean(
                AutoNaviSettingDataEntry.JALNOVIO_ONEKEYSHAKE, false);

        boolean showFloatGuideMap = mAutonaviConfig.getBoolean(
                AutoNaviSettingDataEntry.JALNOVIO_SHOWFLOATGUIDEMAP, true);
        boolean showFloatGuideShr = mAutonaviConfig.getBoolean(
                AutoNaviSettingDataEntry.JALNOVIO_SHOWFLOATGUIDESHR, true);
        boolean showFloatGuideRec = mAutonaviConfig.getBoolean(
                AutoNaviSettingDataEntry.JALNOVIO_SHOWFLOATGUIDEREC, true);

        // One editor collects every put so all values land in one apply, which updates memory at
        // once and writes the file in the background.
        SharedPreferences.Editor editor = mAutonaviConfig.edit();
        editor.putBoolean(AutoNaviSettingDataEntry.JALNOVIO_NAVI_MAPMODE,
                bIsNaviMapMode);
        editor.putInt(AutoNaviSettingDataEntry.JALNOVIO_MAP_X, iDefaultXPos);
        editor.putInt(AutoNaviSettingDataEntry.JALNOVIO_MAP_Y, iDefaultYPos);
        editor.putInt(AutoNaviSettingDataEntry.JALNOVIO_MAP_ZOOM, iDefaultZoom);
        editor.putInt(AutoNaviSettingDataEntry.JALNOVIO_MAP_BEARING,
                iDefaultBearing);
        editor.putInt(AutoNaviSettingDataEntry.JALNOVIO_MAP_TILT, iDefaultTilt);
        editor.putBoolean(AutoNaviSettingDataEntry.JALNOVIO_OVERLAY_TRAFFIC,
                bTraffic);
        editor.putBoolean(AutoNaviSettingDataEntry.JALNOVIO_OVERLAY_SATELLITE,
                satellite);
        editor.putBoolean(AutoNaviSettingDataEntry.JALNOVIO_OVERLAY_SAVEOVERLAY,
                isSaveOverLay);
        editor.putString(AutoNaviSettingDataEntry.JALNOVIO_CURRENT_CITYCODE,
                DefaultCity);
        editor.putBoolean(
                AutoNaviSettingDataEntry.JALNOVIO_NAVI_KEEP_SCREENON, screenon);
        editor.putInt(AutoNaviSettingDataEntry.JALNOVIO_NAVI_EMULATORSPEEDINDEX,
                emulatorSpeedIndex);
        editor.putBoolean(
                AutoNaviSettingDataEntry.JALNOVIO_NAVI_ROADSTATUSPLAY,
                RoadStatus_isTTSPlay);
        editor.putBoolean(
                AutoNaviSettingDataEntry.JALNOVIO_NAVI_SCREENMODE,
                RoadStatus_isScreenMode);
        editor.putBoolean(AutoNaviSettingDataEntry.JALNOVIO_ISOPENTMC, tmc_flag);

        editor.putInt(AutoNaviSettingDataEntry.JALNOVIO_PATHCALCTYPE, pathCalcType);

        editor.putBoolean(
                AutoNaviSettingDataEntry.JALNOVIO_LOCALMAP_DOWNLOAD,
                bLocalMapDownload);

        editor.putBoolean(AutoNaviSettingDataEntry.JALNOVIO_ONEKEYSHAKE, bOneKeyShake);

        editor.putBoolean(
                AutoNaviSettingDataEntry.JALNOVIO_SHOWFLOATGUIDEMAP,
                showFloatGuideMap);
        editor.putBoolean(
                AutoNaviSettingDataEntry.JALNOVIO_SHOWFLOATGUIDESHR,
                showFloatGuideShr);
        editor.putBoolean(
                AutoNaviSettingDataEntry.JALNOVIO_SHOWFLOATGUIDEREC,
                showFloatGuideRec);

        // After this, each key read above exists in the file, so getters on those keys return the
        // stored value, not the caller's default, unless the key is removed through openEditor.
        editor.apply();
    }

    /**
     * 
     * 申请editor,自己使用完毕需要调用commit();
     * 
     * @return
     */
    public SharedPreferences.Editor openEditor() {
        // The lock covers only creating the editor; the caller fills it, and its changes are
        // dropped unless it reaches closeEditor or the caller applies it.
        synchronized (this) {
            return mAutonaviConfig.edit();
        }
    }

    public void closeEditor(SharedPreferences.Editor editor) {
        synchronized (this) {
            // commit writes to disk on the calling thread and returns a success flag, which is
            // ignored here; the typed setters use apply instead.
            editor.commit();
        }
    }

    public void setBoolean(String strKey, boolean value) {
        // Each setter opens a fresh editor for one key and applies it, so a read right after sees
        // the new value even before the disk write ends.
        SharedPreferences.Editor editor = mAutonaviConfig.edit();
        editor.putBoolean(strKey, value);
        editor.apply();
    }

    public boolean getBoolean(String strKey, boolean defValue) {
        // SharedPreferences throws ClassCastException when a key holds another type, so one key
        // must keep one type across setBoolean, setString and setInt.
        return mAutonaviConfig.getBoolean(strKey, defValue);
    }

    public void setString(String strKey, String value) {
        SharedPreferences.Editor editor = mAutonaviConfig.edit();
        editor.putString(strKey, value);
        editor.apply();
    }

    public String getString(String strKey, String defValue) {
        return mAutonaviConfig.getString(strKey, defValue);
    }

    public void setInt(String strKey, int value) {
        SharedPreferences.Editor editor = mAutonaviConfig.edit();
        editor.putInt(strKey, value);
        editor.apply();
    }

    public int getInt(String strKey, int defValue) {
        return mAutonaviConfig.getInt(strKey, defValue);
    }

    /**
     * 导航路线计算偏好,转换为导航策略
     */
    public int getPathStrategy() {
        // Reads the stored preference, falling back to 0, and returns whatever
        // RouteHelper.formatStrategy maps that number to.
        return RouteHelper.formatStrategy(getInt(AutoNaviSettingDataEntry.JALNOVIO_PATHCALCTYPE, 0));
    }

    /**
     * 导航中实时路况图层
     */
    public boolean getTrafficState() {
        return getBoolean(AutoNaviSettingDataEntry.JALNOVIO_OVERLAY_TRAFFIC, false);
    }

    public void setTrafficState(boolean value) {
        setBoolean(AutoNaviSettingDataEntry.JALNOVIO_OVERLAY_TRAFFIC, value);
    }

    /**
     * 导航中是否播报电子眼
     */
    public boolean electronicEyePlay() {
        // Same key that init stores from RoadStatus_isTTSPlay, with the same default of true.
        return getBoolean(AutoNaviSettingDataEntry.JALNOVIO_NAVI_ROADSTATUSPLAY, true);
    }

    /**
     * 日夜模式 0: 自动, 1: 白天, 2: 夜间
     */
    public int dayAndNightModel() {
        // These literal keys are not in AutoNaviSettingDataEntry and init does not write them, so
        // the default returned here (0) applies until something stores a value.
        return getInt("dayAndNightModel", 0);
    }

    /**
     * 导航面板 0: 经典, 1: 简约
     */
    public int naviPanel() {
        return getInt("naviPanel", 0);
    }

    /**
     * 导航播报时音乐 0: 压低音量, 1: 暂停
     */
    public int naviMusicCommand() {
        return getInt("naviMusicCommand", 0);
    }

    /**
     * 是否简洁播报
     */
    public boolean isBroadcastModeCONCISE() {
        // Not written by init; false until stored.
        return getBoolean("broadcastModeConcise", false);
    }

    /**
     * 是否显示路口放大图
     */
    public boolean showCrossImg() {
        // Not written by init; true until stored.
        return getBoolean("showCrossImg", true);
    }

    /**
     * 导航路线是否已刷新
     */
    public void setIsRefreshRoute(boolean value) {
        setBoolean("isRefreshRoute", value);
    }

    /**
     * 推送注册id
     */
    public void setPushRegId(String regId) {
        setString("push_reg_id", regId);
    }

    public String getPushRegId() {
        // Returns an empty default when no id was ever stored.
        return getString("push_reg_id", "");
    }

    /**
     * 后台收到的推送页面地址，由闪屏后处理
     */
    public void setPushUrl(String url) {
        setString("push_url", url);
    }

    /***
     * 设置离线开关
     * 
     * @param value
     */
    public void setOfflineMapAutoDownLoadStatus(boolean value) {
        setBoolean(AutoNaviSettingDataEntry.JALNOVIO_LOCALMAP_DOWNLOAD, value);
    }

    /***
     * 
     * @param defValue
     *            默认值，若有设置，则跟随设置
     * @return
     */
    public boolean getOfflineMapAutoDownLoadStatus(boolean defValue) {
        // init stores this key as false when absent, so after init defValue is returned only if
        // the key was removed.
        return getBoolean(AutoNaviSettingDataEntry.JALNOVIO_LOCALMAP_DOWNLOAD, defValue);
    }

    /***
     * 在本版本首次进入高德
     * @param value
     */
    public void setFirstStartThisVersion(boolean value) {
        setBoolean(AutoNaviSettingDataEntry.APPVERSION_KEY, value);
    }


    /***
     * 在本版本首次进入高德
     * @param defValue
     * @return
     */
    public boolean isFirstStartThisVersion(boolean defValue) {
        // init does not write APPVERSION_KEY, so defValue decides the result until
        // setFirstStartThisVersion stores a value.
        return getBoolean(AutoNaviSettingDataEntry.APPVERSION_KEY, defValue);
    }


    /***
     * 设置是否提示更新，如果不提示同开关操作
     * @param value
     */
    public void setOfflineMapAutoDownLoadNoMorePrompt(boolean value) {
        setBoolean(AutoNaviSettingDataEntry.OFFLINEMAP_AUTODOWNLOAD_PROMPT, value);
    }


    /***
     * 获取是否不再提示更新
     * @param defValue
     * @return
     */
    public boolean getOfflineMapAutoDownLoadNoMorePrompt(boolean defValue) {
        // Neither offline-prompt key is written by init, so both getters return the caller's
        // defValue until the matching setter runs.
        return getBoolean(AutoNaviSettingDataEntry.OFFLINEMAP_AUTODOWNLOAD_PROMPT, defValue);
    }

    /***
     * 已经提示第一次
     * @param value
     */
    public void setOfflineMapAutoDownLoadFirst(boolean value) {
        setBoolean(AutoNaviSettingDataEntry.OFFLINEMAP_AUTODOWNLOAD_FIRST, value);
    }


    /***
     * 探测是否提示过自动下载更新
     * @param defValue
     * @return
     */
    public boolean getOfflineMapAutoDownLoadFirst(boolean defValue) {
        return getBoolean(AutoNaviSettingDataEntry.OFFLINEMAP_AUTODOWNLOAD_FIRST, defValue);
    }

    /**
     * 获取当前城市的citycode
     *
     * @return
     */
    public String getCurrentLocateCityCode(String defValue) {
        // init stores this key, with "010" when it was absent, so defValue is used only if the key
        // was removed.
        return getString(AutoNaviSettingDataEntry.JALNOVIO_CURRENT_CITYCODE, defValue);
    }

    /**
     * 设置当前城市的citycode
     *
     * @param value
     */
    public void setCurrentLocateCityCode(String value) {
        setString(AutoNaviSettingDataEntry.JALNOVIO_CURRENT_CITYCODE,value);
    }

    public void setOfflineMapDownloadShowed(boolean value) {
        setBoolean(AutoNaviSettingDataEntry.JALNOVIO_OFFLINEDOWNLOAD_SHOWTIP, value);
    }

    /***
     * 
     * @param defValue
     *            默认值，若有设置，则跟随设置 是否弹出过离线下载提示框
     * @return
     */
    public boolean getOfflineMapDownloadShowed(boolean defValue) {
        // Not written by init, so defValue applies until setOfflineMapDownloadShowed runs.
        return getBoolean(AutoNaviSettingDataEntry.JALNOVIO_OFFLINEDOWNLOAD_SHOWTIP,
                defValue);
    }

    /***
     * 是否显示过移动的提示
     * 
     * @return
     */
    public boolean isCMCCLeaded() {
        // Not written by init; false until setCMCCLeaded stores a value.
        return getBoolean(AutoNaviSettingDataEntry.JALNOVIO_GUIDE_LEAD, false);
    }

    /***
     * 设置移动的提示已经显示
     * 
     * @param value
     */
    public void setCMCCLeaded(boolean value) {
        setBoolean(AutoNaviSettingDataEntry.JALNOVIO_GUIDE_LEAD, value);
    }

    /***
     * 获取切换城市
     * 
     * @return
     */
    public City getSwitchCity() {
        // A missing key and a stored empty value both return null before any JSON parse.
        String switchCityName = getString(
                AutoNaviSettingDataEntry.JALNOVIO_SWITCH_CITY, "");
        if ("".equals(switchCityName)) {
            return null;
        }
        ObjectMapper mapper = new ObjectMapper();
        City city = null;
        try {
            // Parses the stored JSON back into City; an IOException from malformed text is
            // swallowed, and the method then returns null through city.
            return mapper.readValue(switchCityName, City.class);
        } catch (IOException e) {
        }
        return city;
    }

    /***
     * 保存切换城市
     * 
     * @param city
     */
    public void setSwitchCity(City city) {
        // A new ObjectMapper is made per call; if serialization throws, nothing is written and the
        // previously saved city stays.
        ObjectMapper mapper = new ObjectMapper();
        try {
            setString(AutoNaviSettingDataEntry.JALNOVIO_SWITCH_CITY,
                    mapper.writeValueAsString(city));
        } catch (JsonProcessingException e) {
        }
    }

    public void addNotifier(Notifier notifier) {
        mNotifiers.add(notifier);
    }

    public void removeNotifier(Notifier notifier) {
        mNotifiers.remove(notifier);
    }

    /**
     * 地图是否在国内，默认在国内
     */
    public boolean mapInChina() {
        // Literal key that init does not write, so the default of true applies until a value is
        // stored.
        return getBoolean("mapInChina", true);
    }

    /**
     * 地图文字大小的缩放比例，默认1
     */
    public float getMapTextSize() {
        // Read directly with getFloat, with 1.0 meaning unscaled text; a value stored under
        // mapTextSize with another type would throw ClassCastException.
        return mAutonaviConfig.getFloat("mapTextSize", 1.0f);
    }
}
