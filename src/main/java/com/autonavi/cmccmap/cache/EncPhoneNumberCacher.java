/*
 * Data cache bound to the ENC_LOGIN_PHONENUMBER key, whose default is null rather than an empty
 * string; each newInstance call creates a separate cacher.
 */
package com.autonavi.cmccmap.cache;

import com.autonavi.minimap.datacache.BaseDataCache;

public class EncPhoneNumberCacher extends BaseDataCache {

    private EncPhoneNumberCacher() {}

    public static EncPhoneNumberCacher newInstance() {
        return new EncPhoneNumberCacher();
    }

    @Override
    protected String getKey() {
        return CacheDataEntry.ENCPHONENUMBER_CACHE_NAME;
    }

    @Override
    protected String getDefValue() {
        return null;
    }

}
