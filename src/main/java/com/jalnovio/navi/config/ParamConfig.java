/*
 * Stores runtime parameters addressed by ConfigKey as boolean, text and int fields with built-in
 * defaults. Writes arrive as strings, through setParam() for one key or putAll() for a map, and
 * are converted per key: Integer.parseInt for numbers, Boolean.parseBoolean for flags, and text
 * stored as given. Reads go through getInt(), getString() and getBool(). Each getter knows only
 * its own group of keys and returns 0, "" or false for any other key. ConfigManager owns one
 * instance and forwards its calls here.
 */
package com.jalnovio.navi.config;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public final class ParamConfig {

    private boolean needFlowCount = false;
    private boolean functionWorkDebug = false;
    private boolean trafAvable;
    private boolean imageShow;
    private boolean haveHead;
    private boolean cityInfoShow;
    private boolean trfcSignActive;
    /**
     * The straight and camera flags default to true; the other flags start false.
     */
    private boolean straightActive = true;
    private boolean cameraActive = true;


    private String userAgent = "";
    private String appInfo = "";
    private String imsi = "";
    private String mdn = "";
    private String model = "";
    /**
     * Defaults used until a value is loaded; license starts as three comma-separated -1 values.
     */
    private String license = "-1,-1,-1";
    private String hostIp = "";
    private String mac = "";
    private String cxcc = "-1";
    private String muid = "-1";
    /**
     * Set from the Android release string when the object is built, so it holds the running OS
     * version unless overwritten.
     */
    private String sdk = String.valueOf(Build.VERSION.RELEASE);
    private String imei = "";
    /**
     * Both timeouts start at 10000 until a parsed integer replaces them.
     */
    private int soTimeOut = 10000;
    private int connectionTimeOut = 10000;
    /**
     * Defaults to true, so after ConfigManager.init() requests such as the bind request use HTTPS
     * unless isHTTPS is set to "false". Before init(), getBoolParam returns false.
     */
    private boolean useHttps = true;


    /**
     * Kept as text ("0" by default) and readable only through getString.
     */
    private String dzip = "0";
    /**
     * trDistance defaults to 10000, and the three speed values default to 0.
     */
    private int trDistance = 10000;
    private int hightRoadSpeed = 0;
    private int fastRoadSpeed = 0;
    private int normalRoadSpeed = 0;

    /**
     * Filled only by putAll() for text keys, with each value stored under its own text as the key;
     * a null value is stored under the key "null".
     */
    private Map<String, String> params = new HashMap<String, String>();

    /**
     * Covers only the six numeric keys; any other key, such as IMSI, returns 0.
     */
    public int getInt(ConfigManager.ConfigKey key){
        int value = 0;
        switch (key){
            case TRDistance:
                value =trDistance;
                break;
            case HightRoadSpeed:
                value = hightRoadSpeed;
                break;
            case FastRoadSpeed:
                value = fastRoadSpeed;
                break;
            case NormalRoadSpeed:
                value = normalRoadSpeed;
                break;
            case SoTimeOut:
                value = soTimeOut;
                break;
            case ConnectionTimeOut:
                value = connectionTimeOut;
                break;
        }
        return value;
    }

    /**
     * Covers the text keys plus TRDistance, which is converted to text (10000 becomes "10000").
     * Other numeric keys such as SoTimeOut, and every flag, return "".
     */
    public String getString(ConfigManager.ConfigKey key){
        String value = "";
        switch (key){
            case DZIP:
                value = dzip;
                break;
            case UserAgent:
                value = userAgent;
                break;
            case AppInfo:
                value = appInfo;
                break;
            case IMSI:
                value = imsi;
                break;
            case MDN:
                value = mdn;
                break;
            case Model:
                value = model;
                break;
            case License:
                value = license;
                break;
            case HostIP:
                value = hostIp;
                break;
            case Mac:
                value = mac;
                break;
            case CXCC:
                value = cxcc;
                break;
            case MUID:
                value = muid;
                break;
            case SDK:
                value = sdk;
                break;
            case IMEI:
                value = imei;
                break;
            case TRDistance:
                value = trDistance + "";
                break;
        }
        return value;
    }

    /**
     * Covers the ten flag keys; any other key returns false.
     */
    public boolean getBool(ConfigManager.ConfigKey key){
        boolean value = false;
        switch (key){
            case NeedFlowCount:
                value = needFlowCount;
                break;
            case FunctionWork_Debug:
                value = functionWorkDebug;
                break;
            case isHTTPS:
                value = useHttps;
                break;
            case TrafAvable:
                value = trafAvable;
                break;
            case ImageShow:
                value = imageShow;
                break;
            case HaveHead:
                value = haveHead;
                break;
            case CityInfoShow:
                value = cityInfoShow;
                break;
            case TrfcSignActive:
                value = trfcSignActive;
                break;
            case StraightActive:
                value =  straightActive;
                break;
            case CameraActive:
                value = cameraActive;
                break;
        }
        return value;
    }

    /**
     * Updates one field from text. A numeric key keeps its old value when parsing fails: "abc", "
     * 12" with a leading space, or null all leave trDistance unchanged and only print a stack
     * trace. Flags become true only for "true" in any case, so "1" or "yes" give false. Text keys
     * accept any value, including null.
     */
    public void setParam(ConfigManager.ConfigKey key, String data){
        switch (key) {
            case DZIP:
                dzip = data;
                break;
            case TRDistance:
                try {
                    trDistance = Integer.parseInt(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case HightRoadSpeed:
                try {
                    hightRoadSpeed = Integer.parseInt(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case FastRoadSpeed:
                try {
                    fastRoadSpeed = Integer.parseInt(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case NormalRoadSpeed:
                try {
                    normalRoadSpeed = Integer.parseInt(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SoTimeOut:
                try {
                    soTimeOut = Integer.parseInt(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ConnectionTimeOut:
                try {
                    connectionTimeOut = Integer.parseInt(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case UserAgent:
                userAgent = data;
                break;
            case AppInfo:
                appInfo = data;
                break;
            case IMSI:
                imsi = data;
                break;
            case MDN:
                mdn = data;
                break;
            case Model:
                model = data;
                break;
            case License:
                license = data;
                break;
            case HostIP:
                hostIp = data;
                break;
            case Mac:
                mac = data;
                break;
            case CXCC:
                cxcc = data;
                break;
            case MUID:
                muid = data;
                break;
            case SDK:
                sdk = data;
                break;
            case IMEI:
                imei = data;
                break;
            case NeedFlowCount:
                needFlowCount = Boolean.parseBoolean(data);
                break;
            case FunctionWork_Debug:
                functionWorkDebug = Boolean.parseBoolean(data);
                break;
            case isHTTPS:
                useHttps = Boolean.parseBoolean(data);
                break;
            case TrafAvable:
                trafAvable = Boolean.parseBoolean(data);
                break;
            case ImageShow:
                imageShow = Boolean.parseBoolean(data);
                break;
            case HaveHead:
                haveHead = Boolean.parseBoolean(data);
                break;
            case CityInfoShow:
                cityInfoShow = Boolean.parseBoolean(data);
                break;
            case TrfcSignActive:
                trfcSignActive = Boolean.parseBoolean(data);
                break;
            case StraightActive:
                straightActive = Boolean.parseBoolean(data);
                break;
            case CameraActive:
                cameraActive = Boolean.parseBoolean(data);
                break;
        }
    }

    /**
     * Applies each entry the same way as setParam(), and text keys also record their value in
     * params. Entry order does not matter because each key appears at most once and writes only
     * its own field. A null map throws.
     */
    public void  putAll(Map<ConfigManager.ConfigKey, String> params){
        for (java.util.Map.Entry<ConfigManager.ConfigKey, String> entry : params.entrySet()) {
            ConfigManager.ConfigKey key = entry.getKey();
            String value = entry.getValue();
            switch (key) {
                case DZIP:
                    dzip = value;
                    break;
                case TRDistance:
                    // Same parsing rule as setParam(): a bad number such as "12.5" keeps the
                    // previous value.
                    try {
                        trDistance = Integer.parseInt(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HightRoadSpeed:
                    try {
                        hightRoadSpeed = Integer.parseInt(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case FastRoadSpeed:
                    try {
                        fastRoadSpeed = Integer.parseInt(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NormalRoadSpeed:
                    try {
                        normalRoadSpeed = Integer.parseInt(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SoTimeOut:
                    try {
                        soTimeOut = Integer.parseInt(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ConnectionTimeOut:
                    try {
                        connectionTimeOut = Integer.parseInt(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case UserAgent:
                    userAgent = value;
                    // Because the value is also the key, two different text keys with equal values
                    // share one entry, and the later one replaces the earlier.
                    this.params.put(userAgent + "", userAgent);
                    break;
                case AppInfo:
                    appInfo = value;
                    this.params.put(appInfo + "", appInfo);
                    break;
                case IMSI:
                    imsi = value;
                    this.params.put(imsi + "", imsi);
                    break;
                case MDN:
                    mdn = value;
                    this.params.put(mdn + "", mdn);
                    break;
                case Model:
                    model = value;
                    this.params.put(model + "", model);
                    break;
                case License:
                    license = value;
                    this.params.put(license + "", license);
                    break;
                case HostIP:
                    hostIp = value;
                    this.params.put(hostIp + "", hostIp);
                    break;
                case Mac:
                    mac = value;
                    this.params.put(mac + "", mac);
                    break;
                case CXCC:
                    cxcc = value;
                    this.params.put(cxcc + "", cxcc);
                    break;
                case MUID:
                    muid = value;
                    this.params.put(muid + "", muid);
                    break;
                case SDK:
                    sdk = value;
                    this.params.put(sdk + "", sdk);
                    break;
                case IMEI:
                    imei = value;
                    this.params.put(imei + "", imei);
                    break;
                case NeedFlowCount:
                    needFlowCount = Boolean.parseBoolean(value);
                    break;
                case FunctionWork_Debug:
                    functionWorkDebug = Boolean.parseBoolean(value);
                    break;
                case isHTTPS:
                    useHttps = Boolean.parseBoolean(value);
                    break;
                case TrafAvable:
                    trafAvable = Boolean.parseBoolean(value);
                    break;
                case ImageShow:
                    imageShow = Boolean.parseBoolean(value);
                    break;
                case HaveHead:
                    haveHead = Boolean.parseBoolean(value);
                    break;
                case CityInfoShow:
                    cityInfoShow = Boolean.parseBoolean(value);
                    break;
                case TrfcSignActive:
                    trfcSignActive = Boolean.parseBoolean(value);
                    break;
                case StraightActive:
                    straightActive = Boolean.parseBoolean(value);
                    break;
                case CameraActive:
                    cameraActive = Boolean.parseBoolean(value);
                    break;
            }
        }
    }
}
