package com.obnofen.internal.mapcore.offlinemap;

import com.obnofen.internal.services.rtic.ByteHelper;

/**
 * Addresses of the offline map service and helpers for its replies. The service's base address
 * is the setting "obnofen.map.server" (a system property), by default this machine's
 * http://127.0.0.1:18080/map/.
 */
public class WebServiceUtil {
    public enum SERVICE_URL_TYPE {
        getOfflineDataVersion, getCityList, getOfflineFileUrl
    }

    public static String getServerUrl() {
        return System.getProperty("obnofen.map.server", "http://127.0.0.1:18080/map/");
    }

    /**
     * The address of one service. The version service answers a decimal number, the city list
     * service the list, and the file URL service takes the request JSON after "&".
     */
    public static String findServiceUrl(SERVICE_URL_TYPE type, int cityCode, int version) {
        String base = getServerUrl() + "offline/";
        switch (type) {
            case getOfflineDataVersion:
                return base + "version";
            case getCityList:
                return base + "citylist";
            default:
                return base + "fileurl?citycode=" + cityCode + "&version=" + version;
        }
    }

    /**
     * Percent done, rounded down; 0 when the size is unknown.
     */
    public static int getProportion(long downloadsize, long filesize) {
        if (filesize <= 0) {
            return 0;
        }
        return (int) Math.min(100, downloadsize * 100 / filesize);
    }

    public static int byteArrayToInt(byte[] bytes) {
        return ByteHelper.byteArray2Int(bytes, 0);
    }
}
