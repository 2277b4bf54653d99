package com.autonavi.minimap.map;

import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Map marker icons by marker id. */
@RunWith(RobolectricTestRunner.class)
public class OverlayMarkerTest {

    @Test
    public void recommendationMarkersHaveTheirIcons() {
        Context context = RuntimeEnvironment.getApplication();
        assertNotNull(OverlayMarker.getIconDrawable(context, OverlayMarker.MARKER_RECOMMEND_BUSINESS));
        assertNotNull(OverlayMarker.getIconDrawable(context, OverlayMarker.MARKER_RECOMMEND_VIEWGUIDE));
    }
}
