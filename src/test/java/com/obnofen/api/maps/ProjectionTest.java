package com.obnofen.api.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.autonavi.jalnovio.ShownTexts;

import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.api.maps.model.MarkerOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** What the map computes from its camera: screen points of places, the camera that fits bounds; and a marker's default window. */
@RunWith(RobolectricTestRunner.class)
public class ProjectionTest {
    private static final LatLng BEIJING = new LatLng(39.9087, 116.3975);
    private Map mMap;
    private MapView mView;

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MapView view = mView = new MapView(activity);
        activity.setContentView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        mMap = view.getMap();
    }

    @Test
    public void screenPointsFollowTheCamera() {
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(BEIJING, 12));
        Projection projection = mMap.getProjection();
        Point center = projection.toScreenLocation(BEIJING);
        assertEquals(240, center.x, 1);
        assertEquals(400, center.y, 1);
        // north is up, east is right
        Point north = projection.toScreenLocation(new LatLng(39.95, 116.3975));
        Point east = projection.toScreenLocation(new LatLng(39.9087, 116.45));
        assertTrue(north.y < center.y && east.x > center.x);

        // facing east (bearing 90), north lies to the left; screen -> map gives the place back
        mMap.moveCamera(CameraUpdateFactory.changeBearing(90));
        Point turned = mMap.getProjection().toScreenLocation(new LatLng(39.95, 116.3975));
        assertTrue(turned.x < 240);
        assertEquals(400, turned.y, 1);
        LatLng back = mMap.getProjection().fromScreenLocation(new Point(100, 700));
        Point again = mMap.getProjection().toScreenLocation(back);
        assertEquals(100, again.x, 1);
        assertEquals(700, again.y, 1);
        assertTrue(mMap.getProjection().getVisibleRegion().latLngBounds.contains(BEIJING));
    }

    @Test
    public void boundsAreFittedInsideThePadding() {
        LatLngBounds bounds = LatLngBounds.builder().include(new LatLng(39.8, 116.2))
                .include(new LatLng(40.1, 116.6)).build();
        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 40));
        CameraPosition fitted = mMap.getCameraPosition();
        Point sw = mMap.getProjection().toScreenLocation(bounds.southwest);
        Point ne = mMap.getProjection().toScreenLocation(bounds.northeast);
        assertTrue(sw.x >= 39 && ne.x <= 441 && ne.y >= 39 && sw.y <= 761);
        // the tighter side touches the padding: one level closer would not fit
        assertTrue(sw.x <= 41 || ne.y <= 41);
        assertEquals(0, fitted.bearing, 0);
        assertEquals((sw.x + ne.x) / 2.0, 240, 1);
        assertEquals((sw.y + ne.y) / 2.0, 400, 1);
    }

    /** With no adapter, a marker's window shows the marker's title and snippet. */
    @Test
    public void theDefaultInfoWindowShowsTheMarkersTitle() {
        mMap.addMarker(new MarkerOptions().position(BEIJING).title("天安门").snippet("东长安街")).showInfoWindow();
        assertEquals(Arrays.asList("天安门", "东长安街"), ShownTexts.of(mView));
    }
}
