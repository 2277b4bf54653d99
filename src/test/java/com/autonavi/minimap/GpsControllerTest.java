package com.autonavi.minimap;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.autonavi.jalnovio.config.DisclaimerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Location: a GPS fix is broadcast to the screens; a fix at 0,0 is none; losing GPS is told once. */
@RunWith(RobolectricTestRunner.class)
public class GpsControllerTest {

    private static List<String> broadcasts(ShadowApplication app) {
        List<String> actions = new ArrayList<>();
        for (Intent intent : app.getBroadcastIntents()) {
            if (intent.getAction().startsWith("jalnovio.autonavi.location")) {
                actions.add(intent.getAction());
            }
        }
        app.clearBroadcastIntents();
        return actions;
    }

    @Test
    public void gpsFixesAreBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        shadowApp.grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // the user has agreed to the disclaimer, which location waits for
        DisclaimerConfig.instance().setConfig(false);
        GpsController.init(app);
        GpsController.instance().startLocate();
        broadcasts(shadowApp);

        AppStart.locate(0, 116.3975);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), broadcasts(shadowApp));

        // fixes come at the interval the controller asked for
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AppStart.locate(39.9087, 116.3975);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(GpsController.INTENAL_ACTION_LOCATION_OK), broadcasts(shadowApp));
        assertEquals(39.9087, GpsController.instance().getLocation().getLatitude(), 0);

        GpsController.instance().onProviderDisabled(LocationManager.GPS_PROVIDER);
        GpsController.instance().onProviderDisabled(LocationManager.GPS_PROVIDER);
        assertEquals(List.of(GpsController.INTENAL_ACTION_LOCATION_GPS_FAIL), broadcasts(shadowApp));
    }
}
