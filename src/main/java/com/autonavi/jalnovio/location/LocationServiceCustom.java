/*
 * Holds one process-wide LocationService and hands its provider list to the base class.
 */
package com.autonavi.jalnovio.location;

import android.content.Context;

import com.autonavi.baselib.location.LocationProviderEx;
import com.autonavi.baselib.location.LocationService;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton service whose only provider is FppLocationProvider; the fpp client starts when
 * location updates are requested from it.
 */
public class LocationServiceCustom extends LocationService {
    private static volatile LocationServiceCustom mInstance;
    private static final byte[] lock = new byte[0];
    private final List<LocationProviderEx> mProviderList = new ArrayList();

    /**
     * Double-checked locking on the volatile field builds one instance, and only the first
     * caller's context is used.
     */
    public static LocationServiceCustom getInstance(Context context) {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new LocationServiceCustom(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns the live list itself, so changes made through it affect the service.
     */
    protected List<LocationProviderEx> getProviderList() {
        return this.mProviderList;
    }

    private LocationServiceCustom(Context context) {
        super(context);
        this.mProviderList.add(new FppLocationProvider(context));
    }
}
