/*
 * Drives the platform GPS provider through LocationManager. requestLocationUpdates stores the
 * interval, the distance and the listener; startGps registers them unless the disclaimer config
 * returns true, and stopGps removes the listener and clears mLocation. showGpsDialog asks once per
 * process, when GPS is off, whether to open the system location settings. mGpsOpened and mLocation
 * are public and are only set or cleared here.
 */
package com.autonavi.minimap.location.gpslocation;

import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import com.autonavi.jalnovio.config.DisclaimerConfig;
import com.autonavi.jalnovio.dialog.CustomAlertDialog;
import com.autonavi.framecommon.app.App;

public class AutoNaviGpsLocationProvider {
    
    private Context mContext;
    private LocationManager mLocationManager;
    private LocationListener mLocationListener;

    private long inteval = 1000;
    private float distance = 0;
    public boolean mGpsOpened = false;
    public Location mLocation;
    GpsStatus mGpsStatus;
    /**
     * Static, so all instances share one warning; it is set before the dialog is built, so a
     * failure while building it still stops later prompts.
     */
    private static boolean bWarned = false;
    
    public AutoNaviGpsLocationProvider(Context ctx) {
        mContext = ctx;
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        mLocationListener = null;
    }
    
    public boolean isProviderEnabled() {
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    
    public void showGpsDialog()  {
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !bWarned) {
         // 如果GPS设备没打开
            try {
                bWarned = true;
                CustomAlertDialog alertDlg = (CustomAlertDialog) App.getDialogFactory().getDialog(1, mContext);
                alertDlg.setDlgTitle("注意").setMsg("GPS设备已关闭，现在是否打开?")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Needed to start an activity from a context that may not be an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);//进入GPS设置界面
                    }
                }).setNegativeButton("取消").show();
            } catch (Exception e) {}
        }
    }
    
    public void startGps() {
        // When the config returns true, nothing is registered and mGpsOpened keeps its previous
        // value.
        if(DisclaimerConfig.instance().getConfig()){
            return;
        }
        // Uses whatever requestLocationUpdates stored last, so that call should come first.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, inteval, distance, mLocationListener);
        mGpsOpened = true;
    }
    
    public void requestLocationUpdates(long minTime, float minDistance, LocationListener listener) {
        mLocationListener = listener;
        this.inteval = minTime;
        this.distance = minDistance;
    }
    
    public void stopGps() {
        mLocationManager.removeUpdates(mLocationListener);
        mGpsOpened = false;
        mLocation = null;
    }
}
