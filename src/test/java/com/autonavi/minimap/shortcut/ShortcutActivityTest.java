package com.autonavi.minimap.shortcut;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.cmccmap.act.PermissionInitProcessor;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.DisclaimerConfig;
import com.autonavi.minimap.GpsController;

import localserver.ApServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The desktop travel panel: the AP server's tiles for where the phone is; a search tile opens the map's search. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutActivityTest {

    @Test
    public void tilesOfThePlaceComeFromTheServerAndOpenTheirSearch() {
        ApServer.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionInitProcessor.INIT_PERMISSONS);
        // the map has run in this process, its disclaimer accepted, and has a GPS fix in Shanghai
        DisclaimerConfig.instance().setConfig(false);
        GpsController.init(RuntimeEnvironment.getApplication());
        GpsController.instance().startLocate();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.230416);
        fix.setLongitude(121.473701);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShortcutActivity activity = Robolectric.setupActivity(ShortcutActivity.class);
        LinearLayout first = (LinearLayout) activity.findViewById(R.id.shortcut_linear01);
        Await.until("the tiles are shown", () -> first.getVisibility() == View.VISIBLE);
        assertEquals("美食", ((TextView) first.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shortcut_linear04).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.shortcut_linear05).getVisibility());

        first.performClick();
        Intent search = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(101, search.getIntExtra("MapActivity.mapmode", 0));
        assertEquals(0, search.getIntExtra("MapActivity.routemode", -1));
        assertEquals("餐饮服务", search.getStringExtra("MapActivity.keyword"));
        assertEquals("021", search.getStringExtra("MapActivity.citycode"));
    }
}
