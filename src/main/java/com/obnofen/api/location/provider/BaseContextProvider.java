package com.obnofen.api.location.provider;

import android.content.Context;

import com.obnofen.api.database.GPSDataManager;
import com.obnofen.api.location.CmccLocation;
import com.obnofen.api.location.CmccLocationListener;

/**
 * A source of locations bound to a context. Each location it reports becomes the last known one
 * and goes to its listener.
 */
public abstract class BaseContextProvider {
    protected Context mContext;
    private CmccLocationListener mListener;

    public BaseContextProvider(Context context) {
        mContext = context;
    }

    public void setLocationListener(CmccLocationListener listener) {
        mListener = listener;
    }

    public abstract void startLocation();

    public abstract void stopLocation();

    public abstract void destory();

    protected void notifyLocationChange(CmccLocation location) {
        GPSDataManager.getInstance(mContext).setLocation(location);
        if (mListener != null) {
            mListener.onLocationChanged(location);
        }
    }
}
