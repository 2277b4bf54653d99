/*
 * Data cache bound to the LIVE_USER_INFO key with an empty-string default; newInstance returns a
 * new object on each call rather than a shared one.
 */
package com.autonavi.cmccmap.cache;

import com.autonavi.minimap.datacache.BaseDataCache;

public class UserInfoCache extends BaseDataCache {
    private UserInfoCache() {
    }

    public static UserInfoCache newInstance() {
        return new UserInfoCache();
    }

    @Override
    protected String getKey() {
        return CacheDataEntry.LIVE_USER_INFO_CACHE_NAME;
    }

    @Override
    protected String getDefValue() {
        return "";
    }
}
