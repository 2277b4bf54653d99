/*
 * Builds a ShortCutInfoRequester from a location, a screen density name and a cache flag.
 * useLocation takes the latest GPS fix and falls back to one fixed map point when there is no
 * controller or no fix, so after it runs the location is never null. useDeviceDensity reads the
 * display metrics from the context and turns the density into a bucket name. The cache flag starts
 * true, and build passes all three values.
 */
package com.autonavi.jalnovio.net.ap.builder.short_cut;

import android.content.Context;
import android.util.DisplayMetrics;

import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.cmccmap.net.ap.requester.short_cut.ShortCutInfoRequester;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.map.GeoPoint;

public class ShortCutInfoRequesterBuilder extends BaseApRequesterBuilder<ShortCutInfoRequester> {

    /**
     * Stays null until useLocation or setLocation runs, and build passes it that way.
     */
    private GeoPoint mLocation=null;
    private String mDensity=null;
    /**
     * True unless setSupportChache turns it off.
     */
    private boolean mSupportChache=true;

    public ShortCutInfoRequesterBuilder(Context context) {
        super(context);
    }

    public ShortCutInfoRequesterBuilder useLocation() {
        // Without a known location, a fixed default map point is used
        if(GpsController.instance()!=null){
            GeoPoint local=GpsController.instance().getLatestLocation();
            if(local!=null){
                setLocation(local);
            }else {
                // The same fixed point is used in both fallback branches.
                setLocation(new GeoPoint(221033065, 101712647));
            }
        }else {
            setLocation(new GeoPoint(221033065, 101712647));
        }
        return this;
    }

    public ShortCutInfoRequesterBuilder useDeviceDensity(){
        // The context must be non-null, since its resources are read directly.
        DisplayMetrics metrics=mContext.getResources().getDisplayMetrics();
        String density;
        // Only exact bucket values match, so a 420 dpi screen, which lies between the xhdpi and
        // xxhdpi values, falls to the default.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                density = "ldpi";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                density = "mdpi";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                density = "hdpi";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                density = "xhdpi";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                density = "xxhdpi";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                density = "xxxhdpi";
                break;
            default:
                // Any unlisted density ends up as "hdpi".
                density="hdpi";
        }

        setDensity(density);
        return this;
    }

    public GeoPoint getLocation() {
        return mLocation;
    }

    public ShortCutInfoRequesterBuilder setLocation(GeoPoint mLocation) {
        this.mLocation = mLocation;
        return this;
    }

    public String getDensity() {
        return mDensity;
    }

    public ShortCutInfoRequesterBuilder setDensity(String mDensity) {
        this.mDensity = mDensity;
        return this;
    }

    public boolean isSupportChache() {
        return mSupportChache;
    }

    public ShortCutInfoRequesterBuilder setSupportChache(boolean mSupportChache) {
        this.mSupportChache = mSupportChache;
        return this;
    }

    @Override
    public ShortCutInfoRequester build() {
        return new ShortCutInfoRequester(mContext,mLocation,mDensity,mSupportChache);
    }
}
