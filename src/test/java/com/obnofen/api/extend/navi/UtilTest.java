package com.obnofen.api.extend.navi;

import static org.junit.Assert.assertEquals;

import com.obnofen.api.navi.model.NaviLatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Points placed along a route segment for drawing. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void aPointOnASegmentOfZeroLengthIsItsStart() {
        NaviLatLng p = new NaviLatLng(39.9087, 116.3975);
        NaviLatLng point = Util.calcLatLngForRouteLatLngWithDistance(p, new NaviLatLng(39.9087, 116.3975), 10);
        assertEquals(39.9087, point.getLatitude(), 1e-9);
        assertEquals(116.3975, point.getLongitude(), 1e-9);
    }
}
