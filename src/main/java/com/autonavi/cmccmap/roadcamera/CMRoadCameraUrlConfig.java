/*
 * Holds a single String setting under the key "dianziyan_update_url", with a default string
 * resource, for ConfigSettingBase to use. There is one shared instance, which is built lazily by a
 * holder class.
 */
package com.autonavi.cmccmap.roadcamera;

import com.autonavi.cmccmap.R;
import com.autonavi.jalnovio.config.ConfigSettingBase;

public class CMRoadCameraUrlConfig extends
ConfigSettingBase<String>{
    @Override
    protected Integer getResId() {
        return R.string.dianziyan_update_url;
    }

    @Override
    protected String getKey() {
        return "dianziyan_update_url";
    }

    @Override
    protected String getSpecialKey() {
        return "dianziyan_update_url";
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    /**
     * Private, so instance() is the only way to get this object.
     */
    private CMRoadCameraUrlConfig () {

    }

    public static CMRoadCameraUrlConfig instance() {
        return CMRoadCameraUrlConfigHolder._instance;
    }

    /**
     * The JVM initialises this holder on the first instance() call, which creates the singleton
     * once and thread-safely without locking.
     */
    static class CMRoadCameraUrlConfigHolder {
        public static final CMRoadCameraUrlConfig _instance = new CMRoadCameraUrlConfig();

        private CMRoadCameraUrlConfigHolder() {

        }
    }
}
