package com.cmcc.phonealert.dialreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.gson.JsonObject;

import localserver.DialReportServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The dial report: with the server's rescue numbers loaded, dialling one reports where the phone is. */
@RunWith(RobolectricTestRunner.class)
public class DialReportTest {

    @Test
    public void dialingARescueNumberReportsThePhonesPositionAndOtherNumbersAreNot() throws Exception {
        DialReportServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ReflectionHelpers.setStaticField(DialReport.class, "instance", null); // a new process
        DialReport.getInstance().init(app); // as the splash screen does
        DialReport.getInstance().setReportEnabled(true);
        waitFor(() -> ReflectionHelpers.getField(DialReport.getInstance(), "mConfig") != null);

        dial(app, "13912345678");
        dial(app, "110");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(116.3975);
        here.setLatitude(39.9087);
        gps.simulateLocation(here);
        waitFor(() -> !DialReportServer.REPORTS.isEmpty());

        JsonObject report = DialReportServer.REPORTS.get(0);
        assertEquals("110", report.get("phone").getAsString());
        assertEquals("116.3975,39.9087", report.get("pos").getAsString());
        Thread.sleep(200);
        assertEquals(1, DialReportServer.REPORTS.size());
    }

    private static void dial(Application app, String number) {
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }
}
