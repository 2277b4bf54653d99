package com.autonavi.minimap.map;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.autonavi.cmccmap.ui.fragment.MapMainFragment;
import com.autonavi.jalnovio.R;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Locate: after a GPS fix the locate button brings the map to it. */
@RunWith(RobolectricTestRunner.class)
public class MapLocateLayoutTest {

    @Test
    public void locateButtonCentresTheFix() throws Exception {
        MapMainFragment main = MainMap.open();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        MainMap.settle(2);
        main.getAMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.23, 121.47), 10));

        main.getView().findViewById(R.id.gpslocation).performClick();
        MainMap.settle(4);
        CameraPosition camera = main.getAMap().getCameraPosition();
        assertEquals(39.9087, camera.target.latitude, 1e-5);
        assertEquals(116.3975, camera.target.longitude, 1e-5);
        assertEquals(16, camera.zoom, 0);
    }
}
