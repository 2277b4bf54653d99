package com.melbevex.taojin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.melbevex.taojin.sdk.bean.OffSetCoordBean;
import com.melbevex.taojin.sdk.utils.Constants;
import com.melbevex.taojin.sdk.utils.GeoTrans;
import com.melbevex.taojin.sdk.utils.GpsLocate;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The phone the TaoJin screens run on in the tests: its SD card, GPS and camera. */
public final class TaoJinDevice {
    private static Location sFix;
    private TaoJinDevice() {
    }

    /** An SD card, camera and storage granted, GPS on and no fix yet. */
    public static void prepare() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Constants.GPS_LOCATE_STATE = -1;
        Constants.setDISTANCE(false); // no location check passed yet, as in a new process
        sFix = null;
        Constants.setApiLevel(Build.VERSION.SDK_INT); // as TaoJinSdk.init sets it
        try {
            // FileProvider keeps the storage root of an earlier test's sandbox
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A GPS fix (WGS-84) that the SDK's offset moves to lon, lat. */
    public static void fixAt(double lon, double lat) {
        OffSetCoordBean shifted = GeoTrans.GPointOffset(lat, lon);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(2 * lat - shifted.getLat());
        location.setLongitude(2 * lon - shifted.getLon());
        sFix = location;
        fixAgain();
    }

    /** The GPS goes on reporting the last fix (each resumed screen asks for updates anew). */
    private static void fixAgain() {
        if (sFix != null) {
            sFix.setTime(System.currentTimeMillis());
            Shadows.shadowOf(GpsLocate.getLocationManager()).simulateLocation(new Location(sFix));
        }
    }

    /**
     * The camera the screen started covers it, writes its picture where it was asked to, and
     * returns to it.
     */
    public static void takePhoto(ActivityController<? extends Activity> controller) throws Exception {
        Activity screen = controller.get();
        Intent camera = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        controller.pause();
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "temp.jpg"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        controller.resume();
        fixAgain();
        waitFor(() -> true);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 200 && !met; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }
}
