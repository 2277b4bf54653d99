/*
 * Process-wide configuration facade: getInstance() gives one shared object, init() creates empty
 * holders for URLs, paths, parameters and environment flags, and updateAll() fills them from maps.
 * The typed getters and setParam() forward to the matching holder. Before init() has run they fall
 * back to "", 0 or false, so early calls read defaults instead of failing.
 */
package com.jalnovio.navi.config;

import java.util.Map;

public final class ConfigManager {

    private static ConfigManager instance;
    private UrlConfig urlConfig = null;
    private PathConfig pathConfig = null;
    private ParamConfig paramConfig = null;
    private EnvFlags envFlags = null;

    public enum EnvType {
        YANFA,
        CESHI,
        ZHENGSHI,
        LINE,
        UPLOAD
    }

    /**
     * Only the pre-init case returns "". Afterwards a key that was never loaded comes back as null
     * from UrlConfig.
     */
    public String getUrl(UrlKey urlId) {
        return urlConfig != null ? urlConfig.getUrl(urlId) : "";
    }

    public String  getParam(ConfigKey key) {
        return paramConfig != null ? paramConfig.getString(key) : "";
    }


    public int getIntParam(ConfigKey key) {
        return paramConfig != null ? paramConfig.getInt(key) : 0;
    }

    public boolean getBoolParam(ConfigKey key) {
        return paramConfig != null ? paramConfig.getBool(key) : false;
    }


    /**
     * As with getUrl, "" is returned only before init(); after it an unloaded path is null.
     */
    public String getPath(PathKey pathKey) {
        return pathConfig != null ? pathConfig.getPath(pathKey) : "";
    }


    /**
     * Ignored before init(). Unlike updateAll, text values set here are not added to ParamConfig's
     * internal map.
     */
    public void setParam(ConfigKey key, String value){
        if (paramConfig != null) paramConfig.setParam(key, value);
    }

    /**
     * Does nothing before init(). After it, each map must be non-null because every holder
     * iterates its map, and keys missing from a map keep their current values.
     */
    public void updateAll(Map<UrlKey, String> urls, Map<PathKey, String> paths, Map<ConfigKey, String> params, Map<EnvType, String> envs) {
        if (urlConfig!= null) urlConfig.load(urls);
        if (pathConfig != null) pathConfig.loadPaths(paths);
        if (paramConfig != null) paramConfig.putAll(params);
        if(envFlags != null) envFlags.loadFlags(envs);
    }

    /**
     * Calling this again discards everything loaded so far and restores each holder's defaults.
     */
    public void init() {
        urlConfig = new UrlConfig();
        pathConfig = new PathConfig();
        paramConfig = new ParamConfig();
        envFlags = new EnvFlags();
    }



    public enum UrlKey {
        NaviURL,
        LogUploadURL,
        ImageURL,
        BindURL,
        USJspURL,
        TrafficURL,
        NaviDownURL,
        TmcInfoURL,
        MPURL
    }

    public enum PathKey {
        NaviPath,
        NaviLogPath,
        ImagePath,
        PolyPath,
        UsJspPath,
        TestPath,
        ResearchPath,
        OfflinePath
    }

    // the order matters: ParamConfig.getString relies on it
    public enum ConfigKey {
            /**
             * Each constant is matched by name in ParamConfig's switches. A key without a case
             * there reads as its type's default, and writes to it are ignored.
             */
            NeedFlowCount,
            FunctionWork_Debug,
            DZIP,
            TrafAvable,
            ImageShow,
            HaveHead,
            CityInfoShow,
            TrfcSignActive,
            UserAgent,
            AppInfo,
            IMSI,
            MDN,
            Model,
            License,
            HostIP,
            Mac,
            CXCC,
            MUID,
            SDK,
            IMEI,
            TRDistance,
            HightRoadSpeed,
            FastRoadSpeed,
            NormalRoadSpeed,
            StraightActive,
            CameraActive,
            SoTimeOut,
            ConnectionTimeOut,
            isHTTPS
    }

    /**
     * Created lazily on the first call; the instance has no holders until init() is called on it.
     */
    public static ConfigManager getInstance() {
        if (null == instance) {
            instance = new ConfigManager();
        }
        return instance;
    }

}
