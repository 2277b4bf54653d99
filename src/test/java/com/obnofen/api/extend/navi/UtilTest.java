package com.obnofen.api.extend.navi;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.obnofen.api.maps.MapView;
import com.obnofen.api.navi.model.MapNaviLocation;
import com.obnofen.api.navi.model.NaviLatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Points placed along a route segment for drawing, and the route layer that draws them. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void aPointOnASegmentOfZeroLengthIsItsStart() {
        NaviLatLng p = new NaviLatLng(39.9087, 116.3975);
        NaviLatLng point = Util.calcLatLngForRouteLatLngWithDistance(p, new NaviLatLng(39.9087, 116.3975), 10);
        assertEquals(39.9087, point.getLatitude(), 1e-9);
        assertEquals(116.3975, point.getLongitude(), 1e-9);
    }

    /** Overview with the car's place known and no route yet turns the map north up and fits nothing. */
    @Test
    public void anOverviewWithoutARouteTurnsTheMapNorthUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RelativeLayout parent = new RelativeLayout(activity);
        MapView view = new MapView(activity);
        parent.addView(view);
        activity.setContentView(parent);
        RouteLayout route = new RouteLayout(parent, false, view.getMap());
        route.onMapLoaded();
        MapNaviLocation location = new MapNaviLocation();
        location.setCoord(new NaviLatLng(39.9087, 116.3975));
        location.setBearing(90);
        route.updateLocation(location);

        route.setOverviewMode(true);
        assertEquals(0, view.getMap().getCameraPosition().bearing, 0);
        route.onDestroy();
    }
}
