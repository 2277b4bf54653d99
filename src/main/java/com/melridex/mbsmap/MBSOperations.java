/*
 * Static entry points for the host app. initMapCtlWithAppContext sets up the shared cookie store,
 * the token manager's secret and the storage root. The other methods read that state or build
 * relative request paths. The path builders return paths with no base URL and no token;
 * buildRequestUrl in MBSConnection adds those.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;

import java.util.List;

public class MBSOperations {

    public static boolean checkGPRSEnable() {
        return AppSupport.cookieStore.isGprsEnabled();
    }

    public static boolean checkWirelessEnable() {
        return AppSupport.cookieStore.isWirelessEnabled();
    }

    public static String getBrandLogoBaseUrl() {
        CookieStore cookieStore = AppSupport.cookieStore;
        return cookieStore.getBrandLogoBaseUrl();
    }

    public static String getCityListUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append("citycode?");
        return builder.toString();
    }

    /**
     * The path is a decoded fixed prefix, then spid; "&city=" is added only for a non-null
     * cityName.
     */
    public static String getGroupedStoreListUrl(String cityName, String spid) {
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder.decode("c3BzdG9yZT9zcGlkPQ"));
        builder.append(spid);
        if(cityName != null) {
            builder.append("&city=").append(cityName);
        }
        return builder.toString();
    }

    public static String getMallLogoBaseUrl() {
        return AppSupport.cookieStore.getMallLogoBaseUrl();
    }

    public static String getSDKVersion() {
        return "2012122601";
    }

    public static String getShopListUrl(String cityName, String floorName) {
        return MapUtils2.buildUrl(cityName, null, floorName);
    }

    /**
     * Returns null when nt is null. Otherwise the path is a decoded prefix, "?ntid=", nt, then
     * "&city=" when cityName is given.
     */
    public static String getStoreDetailUrl(String cityName, String nt) {
        if(nt == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder.decode("c3RvcmVkZXRhaWw")).append("?ntid=").append(nt);
        if(cityName != null) {
            builder.append("&city=").append(cityName);
        }
        return builder.toString();
    }

    /**
     * Saves "id&client_secret=secret" in the token manager and in the "singleton_values"
     * preferences (mode 0, private) when a manager exists. A null packageName falls back to the
     * cookie store context's package name.
     */
    public static void initMapCtlWithAppContext(Context context, String id, String secret, String packageName) {
        CookieStore cookieStore = AppSupport.cookieStore;
        cookieStore.init(context);
        AccessTokenManager manager = AccessTokenHolder.tokenManager;
        if(manager != null) {
            String accessIdSecret = new StringBuilder(id).append("&client_secret=").append(secret).toString();
            manager.accessSecret = accessIdSecret;
            Context cookieContext = cookieStore.getContext();
            if(cookieContext != null) {
                SharedPreferences sp = cookieContext.getSharedPreferences("singleton_values", 0);
                sp.edit().putString("access_id_secret", accessIdSecret).commit();
            }
        }

        if(packageName == null) {
            packageName = cookieStore.getContext().getPackageName();
        }
        StorageHelper.getInstance().setRootDir(context, packageName);
    }

    /**
     * True when any location provider other than the passive one is enabled, not only GPS.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = manager.getProviders(true);
        // Example: providers [gps, passive] gives size 2 > 1, so true; [passive] alone gives
        // false; [network] gives 1 > 0, so true.
        return providers != null && providers.size() > (providers.contains(LocationManager.PASSIVE_PROVIDER) ? 1 : 0);
    }

    public static boolean isNetWorkConnected() {
        return AppSupport.cookieStore.isNetworkConnected();
    }
}
