package com.autonavi.minimap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.autonavi.jalnovio.R;

import localserver.StreetViewServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The street view job: a city from the list opens street view, whose key check refuses it. */
@RunWith(RobolectricTestRunner.class)
public class StreetViewRecommendTest {

    @Test
    public void streetViewRefusesToSetUpWithoutAVerifiedKey() throws Exception {
        StreetViewServer.start();
        StreetViewRecommend cities = Robolectric.buildActivity(StreetViewRecommend.class).setup().get();
        GridView grid = (GridView) cities.findViewById(R.id.streetview_grid);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 0, 0);
        Intent open = Shadows.shadowOf(cities).getNextStartedActivity();
        assertEquals(StreetViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("000288-0-200907090052165932", open.getStringExtra("sid"));

        StreetViewActivity streetView = Robolectric.buildActivity(StreetViewActivity.class, open).setup().get();
        waitFor(() -> "验证未通过！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(streetView.findViewById(R.id.btn_route).isEnabled());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }
}
