package com.autonavi.jalnovio.ui.fragment;

import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;

import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.ShownTexts;
import com.autonavi.minimap.MapActivity;
import com.autonavi.minimap.navi.NaviRun;
import com.autonavi.minimap.route.walk.WalkRouteRequestLayout;
import com.obnofen.api.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Walk route detail: the planned walk's segments as cards, from the start to the end. */
@RunWith(RobolectricTestRunner.class)
public class MapWalkRouteDetailFragmentTest {

    @Test
    public void detailGivenByNamesShowsTheRouteCards() {
        MapActivity map = NaviRun.start();
        List<String> results = new ArrayList<>();
        new WalkRouteRequestLayout(map, new WalkRouteRequestLayout.Notifier() {
            public void onRequested() {
                results.add("requested");
            }

            public void onRequestfailed() {
                results.add("failed");
            }
        }).request("西单", new LatLng(39.9081, 116.3741), "东单", new LatLng(39.9079, 116.4181));
        Await.until("the route", () -> !results.isEmpty());

        map.goFragment(MapWalkRouteDetailFragment.newInstance("西单", new LatLng(39.9081, 116.3741), "东单",
                new LatLng(39.9079, 116.4181), 0, new String[] {"沿长安街向东"}), "MapWalkRouteDetailFragment", "MapBusDetailFragment");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View detail = map.getSupportFragmentManager().findFragmentByTag("MapWalkRouteDetailFragment").getView();
        assertTrue(ShownTexts.of(detail).containsAll(Arrays.asList("长安街", "全览")));
    }
}
