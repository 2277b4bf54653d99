package com.autonavi.minimap.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.cmccmap.ui.fragment.MapMainFragment;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.ScaleLineView;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main map's controls: zoom buttons with their limits, the scale bar, the compass. */
@RunWith(RobolectricTestRunner.class)
public class MapZoomLayoutTest {

    @Test
    public void zoomButtonsScaleAndCompassFollowTheCamera() throws Exception {
        MapMainFragment main = MainMap.open();
        Map map = main.getAMap();
        View root = main.getView();
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(39.9087, 116.3975), 15, 30, 60)));

        root.findViewById(R.id.btn_zoomin).performClick();
        MainMap.settle(2);
        assertEquals(16, map.getCameraPosition().zoom, 0);
        ScaleLineView scale = (ScaleLineView) root.findViewById(R.id.scrollLine);
        scale.draw(new Canvas(Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888)));
        assertEquals("100米", scale.getZoomDes());
        root.findViewById(R.id.btn_zoomout).performClick();
        assertEquals(15, map.getCameraPosition().zoom, 0);

        // the compass turns the map north up and flat, keeping place and zoom
        ((ViewGroup) root.findViewById(R.id.compass)).getChildAt(0).performClick();
        MainMap.settle(10);
        CameraPosition camera = map.getCameraPosition();
        assertEquals(0, camera.bearing, 0);
        assertEquals(0, camera.tilt, 0);
        assertEquals(15, camera.zoom, 0);
        assertEquals(39.9087, camera.target.latitude, 1e-6);

        map.moveCamera(CameraUpdateFactory.zoomTo(map.getMaxZoomLevel()));
        MainMap.settle(2);
        assertFalse(root.findViewById(R.id.btn_zoomin).isEnabled());
        assertTrue(root.findViewById(R.id.btn_zoomout).isEnabled());
    }
}
