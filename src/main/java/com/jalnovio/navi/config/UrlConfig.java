/*
 * Holds nine service URLs, one per UrlKey, in public fields. load() copies them from a map, and
 * getUrl() reads one back. Once init() has run, ConfigManager.getUrl() forwards here, so callers
 * see whatever the last load() set for that key.
 */
package com.jalnovio.navi.config;

import java.util.Map;

public final class UrlConfig {

    /**
     * All URL fields start null and stay null until load() receives their key.
     */
    public String naviUrl;

    public String logUploadUrl;

    public String imageUrl;

    public String bindUrl;

    public String usJspUrl;

    public String trafficUrl;

    public String naviDownUrl;

    public String tmcInfoUrl;

    public String mpUrl;

    /**
     * Overwrites only the keys present in the map. A key mapped to null sets its field to null,
     * and a null map throws.
     */
    public void load (Map<ConfigManager.UrlKey, String> urlIds) {
        for (java.util.Map.Entry<ConfigManager.UrlKey, String> entry : urlIds.entrySet()){
            switch (entry.getKey()){
                case NaviURL:
                    naviUrl = entry.getValue();
                    break;
                case LogUploadURL:
                    logUploadUrl = entry.getValue();
                    break;
                case ImageURL:
                    imageUrl = entry.getValue();
                    break;
                case BindURL:
                    bindUrl = entry.getValue();
                    break;
                case USJspURL:
                    usJspUrl = entry.getValue();
                    break;
                case TrafficURL:
                    trafficUrl = entry.getValue();
                    break;
                case NaviDownURL:
                    naviDownUrl = entry.getValue();
                    break;
                case TmcInfoURL:
                    tmcInfoUrl = entry.getValue();
                    break;
                case MPURL:
                    mpUrl = entry.getValue();
                    break;
            }
        }
    }

    /**
     * Every UrlKey has a case, so the result is exactly the stored field: null for a URL that was
     * never loaded, such as TrafficURL when the map held only BindURL.
     */
    public String getUrl(ConfigManager.UrlKey urlId){
        String url = null;
        switch (urlId){
            case NaviURL:
                url = naviUrl;
                break;
            case LogUploadURL:
                url = logUploadUrl;
                break;
            case ImageURL:
                url = imageUrl;
                break;
            case BindURL:
                url = bindUrl;
                break;
            case USJspURL:
                url = usJspUrl;
                break;
            case TrafficURL:
                url = trafficUrl;
                break;
            case NaviDownURL:
                url = naviDownUrl;
                break;
            case TmcInfoURL:
                url = tmcInfoUrl;
                break;
            case MPURL:
                url = mpUrl;
                break;
        }
        return url;
    }

}
