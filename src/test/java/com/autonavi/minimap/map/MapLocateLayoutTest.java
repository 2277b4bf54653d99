package com.autonavi.minimap.map;

import static org.junit.Assert.assertEquals;

import com.autonavi.cmccmap.ui.fragment.MapMainFragment;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.AppStart;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Locate: after a GPS fix the locate button brings the map to it. */
@RunWith(RobolectricTestRunner.class)
public class MapLocateLayoutTest {

    @Test
    public void locateButtonCentresTheFix() throws Exception {
        MapMainFragment main = MainMap.open();
        AppStart.locate(39.9087, 116.3975);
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
