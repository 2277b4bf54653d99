package com.autonavi.minimap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.autonavi.minimap.map.CDPoint;

import org.junit.Test;

/** The level-20 pixel coordinates every POI is stored in. */
public class VirtualEarthProjectionTest {

    @Test
    public void pixelsAndLatLongConvertBothWays() {
        Point tiananmen = VirtualEarthProjection.LatLongToPixels(39.9087, 116.3975, 20);
        CDPoint back = VirtualEarthProjection.PixelsToLatLong(tiananmen.x, tiananmen.y, 20);
        assertEquals(116.3975, back.x, 1e-5);
        assertEquals(39.9087, back.y, 1e-5);

        // x grows to the east, y to the south; the equator and meridian sit mid-world
        Point north = VirtualEarthProjection.LatLongToPixels(45, 116.3975, 20);
        Point east = VirtualEarthProjection.LatLongToPixels(39.9087, 120, 20);
        assertTrue(north.y < tiananmen.y && north.x == tiananmen.x);
        assertTrue(east.x > tiananmen.x);
        Point origin = VirtualEarthProjection.LatLongToPixels(0, 0, 20);
        assertEquals(1 << 27, origin.x, 1);
        assertEquals(1 << 27, origin.y, 1);
    }
}
