package com.autonavi.minimap.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Point;

import com.autonavi.jalnovio.ui.fragment.MapPoisFragment;
import com.autonavi.minimap.AppStart;
import com.autonavi.minimap.MapActivity;
import com.autonavi.minimap.MapPageActivity;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiList;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.internal.maps.KMapView;
import com.obnofen.internal.maps.model.KMarker;
import com.obnofen.internal.maps.model.KShapeOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** POIs on the map: a list of places is shown as markers, all of them in view. */
@RunWith(RobolectricTestRunner.class)
public class MapPoisLayoutTest {

    private static POI poi(String name, double lat, double lon) {
        POI poi = new POI();
        poi.setmName(name, false);
        Point p = VirtualEarthProjection.LatLongToPixels(lat, lon, 20);
        poi.setPoint(p.x, p.y);
        return poi;
    }

    @Test
    public void listIsShownAsMarkersInView() throws Exception {
        AppStart.launch();
        PoiList list = new PoiList();
        list.add(poi("天安门", 39.908692, 116.397477));
        list.add(poi("北京站", 39.902708, 116.427287));
        list.add(poi("西单大悦城", 39.910948, 116.373321));
        MapPageActivity page = Robolectric.buildActivity(MapPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapPageActivity.class)
                        .putExtra(MapActivity.BUNDLE_KEY_MAP_MODE, 2).putExtra(MapActivity.BUNDLE_KEY_POILIST, list)
                        .putExtra(MapActivity.BUNDLE_KEY_INDEX, 1)).setup().get();
        MainMap.settle(10);

        MapPoisFragment pois = (MapPoisFragment) page.getSupportFragmentManager()
                .findFragmentByTag(MapPoisFragment.class.getSimpleName());
        for (POI shown : list) {
            CDPoint at = VirtualEarthProjection.PixelsToLatLong(shown.getX(), shown.getY(), 20);
            Point onScreen = pois.getAMap().getProjection().toScreenLocation(new LatLng(at.y, at.x));
            assertTrue(shown.getmName(), onScreen.x > 0 && onScreen.x < pois.getMapView().getWidth()
                    && onScreen.y > 0 && onScreen.y < pois.getMapView().getHeight());
        }
        int markers = 0;
        for (KShapeOverlay overlay : ((KMapView) pois.getMapView().getChildAt(0)).getMap().getOverlays()) {
            if (!(overlay instanceof KMarker) || !overlay.isVisible()) {
                continue;
            }
            Point p = VirtualEarthProjection.LatLongToPixels(((KMarker) overlay).getPosition().latitude,
                    ((KMarker) overlay).getPosition().longitude, 20);
            for (POI shown : list) {
                if (Math.abs(p.x - shown.getX()) < 2 && Math.abs(p.y - shown.getY()) < 2) {
                    markers++;
                }
            }
        }
        assertEquals(3, markers);
    }
}
