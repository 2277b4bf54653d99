package com.autonavi.minimap.travel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.autonavi.cmccmap.cache.TravelUrlDataCache;
import com.autonavi.cmccmap.ui.fragment.MapMainFragment;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.AppStart;

import localserver.ApServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.List;

/** The travel page: the bundled page at once, then the page the server names for the place, remembered. */
@RunWith(RobolectricTestRunner.class)
public class TravelFragmentTest {

    @Test
    public void travelPageComesFromTheServerAndIsRemembered() throws Exception {
        ApServer.start();
        List<Activity> passed = AppStart.launch();
        FragmentActivity map = (FragmentActivity) passed.get(passed.size() - 1);
        map.getSupportFragmentManager().findFragmentByTag(MapMainFragment.class.getSimpleName())
                .getView().findViewById(R.id.btn_trip).performClick();
        map.getSupportFragmentManager().executePendingTransactions();
        TravelFragment travel = (TravelFragment) map.getSupportFragmentManager().findFragmentByTag("TravelFragment");
        assertEquals(TravelFragment.PRELOAD_TRAVEL, Shadows.shadowOf(travel.getWebView()).getLastLoadedUrl());

        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        String page = "http://127.0.0.1:18080/web/love_car/index.html";
        assertEquals(page, Shadows.shadowOf(travel.getWebView()).getLastLoadedUrl());
        assertEquals(page, TravelUrlDataCache.getInstance().getBean().getUrl());
    }
}
