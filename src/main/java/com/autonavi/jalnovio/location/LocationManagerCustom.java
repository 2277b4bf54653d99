/*
 * Process-wide LocationManagerWrapper built lazily over the LocationServiceCustom singleton.
 */
package com.autonavi.jalnovio.location;

import android.content.Context;

import com.autonavi.baselib.location.LocationManagerWrapper;
import com.autonavi.baselib.location.LocationService;

public class LocationManagerCustom extends LocationManagerWrapper {
    public static final String FPP_PROVIDER = "fpp";
    private static volatile LocationManagerCustom mInstance;
    private static final byte[] lock = new byte[0];

    /**
     * Double-checked locking on a volatile field ensures only one instance is built. The context
     * matters only on the first call, and later calls ignore it.
     */
    public static LocationManagerCustom getInstance(Context context) {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new LocationManagerCustom(LocationServiceCustom.getInstance(context));
                }
            }
        }
        return mInstance;
    }

    private LocationManagerCustom(LocationService service) {
        super(service);
    }
}
