package com.autonavi.minimap.navi;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.autonavi.minimap.AppStart;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.MapActivity;
import com.jalnovio.navi.locservice.CoordinateTransform;
import com.jalnovio.navi.locservice.LocationManagerUtil;
import com.obnofen.api.navi.MapNavi;

import localserver.NaviServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** Starts the app for a navigation job, with the navigation server stand-in, and sends it GPS fixes. */
public final class NaviRun {
    private NaviRun() {
    }

    /**
     * The main map of a freshly started app with GPS on. The location and navigation singletons an
     * earlier test of the class left behind belong to its app, so they go first.
     */
    public static MapActivity start() {
        ReflectionHelpers.setStaticField(GpsController.class, "mInstance", null);
        ReflectionHelpers.setStaticField(MapNavi.class, "instance", null);
        ReflectionHelpers.setStaticField(LocationManagerUtil.class, "locationManager", null);
        NaviServer.start();
        gps(true);
        List<Activity> passed = AppStart.launch();
        return (MapActivity) passed.get(passed.size() - 1);
    }

    public static void gps(boolean on) {
        Shadows.shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /**
     * A GPS fix that the navigation engine, which offsets every fix (CoordinateTransform), places
     * at lon/lat; then a second passes on the main looper.
     */
    public static void fix(double lon, double lat) {
        double[] raw = {lon, lat};
        for (int i = 0; i < 5; i++) {
            double[] at = CoordinateTransform.applyOffset(raw[0], raw[1]);
            raw[0] += lon - at[0];
            raw[1] += lat - at[1];
        }
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(raw[0]);
        fix.setLatitude(raw[1]);
        fix.setAccuracy(5);
        fix.setSpeed(15);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Shadows.shadowOf(locationManager()).simulateLocation(fix);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
    }
}
