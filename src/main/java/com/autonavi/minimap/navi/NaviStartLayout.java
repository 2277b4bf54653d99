/*
 * Decides when and how to open NaviActivity for a destination. Simulated mode opens it at once
 * with show_route true. Real mode first checks for GPS hardware and an enabled provider, showing a
 * dialog and stopping if either is missing. It then asks DriveRouteRequestLayout for a route from
 * the latest location, and the notifier opens NaviActivity with show_route true on success and
 * false on failure. onResume repeats the real-mode path when the user comes back, for example from
 * location settings, until doNavi has set mIsStarted.
 */
package com.autonavi.minimap.navi;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.obnofen.api.maps.model.LatLng;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.data.PoiList;
import com.autonavi.minimap.layout.BaseLayout;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.map.POIOverlay;
import com.autonavi.minimap.route.RouteHelper;
import com.autonavi.minimap.route.drive.DriveRouteRequestLayout;
import com.autonavi.minimap.util.VirtualEarthProjection;

public class NaviStartLayout extends BaseLayout {
    private LatLng mEndPoint;

    private boolean mIsStarted;
    private boolean mIsSimMode;

    private PoiList mPoiList;
    private POIOverlay mPOIOverlay;

    private int mStrategy;

    /**
     * Both outcomes open NaviActivity; only the show_route flag differs.
     */
    private DriveRouteRequestLayout.Notifier mDriveRouteRequestNotifier = new DriveRouteRequestLayout.Notifier() {
        @Override
        public void onRequested() {
            doNavi(true);
        }

        @Override
        public void onFailed() {
            doNavi(false);
        }
    };

    /**
     * Only true is assigned in this class, so the route is always requested before NaviActivity
     * opens.
     */
    private boolean mIsCalcRoute = true;

    public NaviStartLayout(Context context) {
        super(context);
    }

    public NaviStartLayout(Activity activity, PoiList poiList) {
        super(activity);
        mPoiList = poiList;
    }

    @Override
    public void onResume() {
        // isGpsAvail checks without showing dialogs. The retry uses the mEndPoint and mStrategy
        // saved by the last start call, and a simulated start never retries here.
        if (!mIsStarted && !mIsSimMode && isGpsAvail()) {
            if (mIsCalcRoute) {
                calcRoute();
            } else {
                doNavi(false);
            }
        }
    }

    public void start(LatLng endPoint, boolean isSimMode) {
        mIsSimMode = isSimMode;
        mEndPoint = endPoint;
        // Simulated mode skips the GPS check and the route request, and mStrategy keeps its
        // earlier value, which starts at 0.
        if (isSimMode) {
            doNavi(true);
        } else {
            start(endPoint);
        }
    }

    public void start(LatLng endPoint) {
        // Reads the saved route preference "pathCalcType", using 0 when it is absent, and formats
        // it with RouteHelper.formatStrategy.
        int strategy = RouteHelper.formatStrategy(mActivity.getSharedPreferences(
                "SharedPreferences", Context.MODE_PRIVATE).getInt("pathCalcType", 0));
        start(endPoint, strategy);
    }

    public void start(LatLng endPoint, int strategy) {
        mEndPoint = endPoint;
        mStrategy = strategy;

        if(checkGpsAvail()) {
            if (mIsCalcRoute) {
                calcRoute();
            } else {
                doNavi(false);
            }
        }
    }

    private boolean isGpsAvail() {
        return (MapStatic.hasGPSDevice(mActivity.getApplicationContext())
                && GpsController.instance().isProviderEnabled());
    }

    /**
     * Both failure cases show a dialog and return false, so start stops there. Only the settings
     * button of the second dialog leads anywhere, and onResume picks up the start afterwards.
     */
    private boolean checkGpsAvail() {
        if (!MapStatic.hasGPSDevice(mActivity.getApplicationContext())) {
            CmccDialogBuilder.buildSimpleDialogWithOneButton(mActivity,
                    R.string.caution,
                    R.string.no_gps_alert,
                    R.string.sns_checkin_ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
            return false;
        } else if (!GpsController.instance().isProviderEnabled()) {
            CmccDialogBuilder
                    .buildCommonDialog(
                            mActivity,
                            R.string.caution,
                            R.string.open_gps,
                            com.valvatec.explain.R.string.cancel,
                            R.string.sure,
                            null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent gpsSettings = new Intent(
                                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    // NEW_TASK is set on the settings intent, which opens the
                                    // system location settings screen.
                                    gpsSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mActivity.startActivity(gpsSettings);
                                }
                            }).show();
            return false;
        }

        return true;
    }

    private void doNavi(boolean lineOK) {
        Intent intent = new Intent(mActivity, NaviActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_route", lineOK);
        bundle.putBoolean("is_sim_mode", mIsSimMode);
        bundle.putParcelable("end_point", mEndPoint);
        bundle.putInt("strategy", mStrategy);
        intent.putExtras(bundle);
        // REORDER_TO_FRONT brings a running NaviActivity to the front instead of stacking a new
        // one, and that activity receives the extras through onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mActivity.startActivity(intent);
        // After this is set, onResume no longer starts navigation again, even after another
        // resume.
        mIsStarted = true;
    }

    private void calcRoute() {
        GeoPoint point = GpsController.instance().getLatestLocation();
        // A missing location, or one with a zero coordinate, counts as no fix: NaviActivity opens
        // without a route.
        if (point == null || point.x == 0 || point.y == 0) {
            doNavi(false);
        } else {
            // The location is held as pixel coordinates at level 20; after conversion, x is the
            // longitude and y is the latitude, so y goes first in LatLng.
            CDPoint cpoint = VirtualEarthProjection.PixelsToLatLong(point.x, point.y, 20);
            LatLng startPoint = new LatLng(cpoint.y, cpoint.x);
            DriveRouteRequestLayout layout = new DriveRouteRequestLayout(mActivity,
                    mDriveRouteRequestNotifier);
            // Start and end names are left empty; only the two points are passed, and the result
            // comes back through the notifier.
            layout.request("", startPoint, "", mEndPoint);
        }
    }
}
