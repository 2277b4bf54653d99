package com.obnofen.api.database;

import android.content.Context;

import com.obnofen.api.location.CmccLocation;

/**
 * Keeps the last location reported; before the first one, a location at time 0.
 */
public class GPSDataManager {
    private static GPSDataManager sInstance;
    private CmccLocation mLocation = new CmccLocation();

    public static synchronized GPSDataManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GPSDataManager();
        }
        return sInstance;
    }

    public CmccLocation getLocation() {
        return mLocation;
    }

    public void setLocation(CmccLocation location) {
        mLocation = location;
    }
}
