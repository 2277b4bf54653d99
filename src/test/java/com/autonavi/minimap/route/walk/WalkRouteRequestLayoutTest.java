package com.autonavi.minimap.route.walk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.autonavi.jalnovio.Await;
import com.autonavi.minimap.navi.NaviRun;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Walk route planning: WalkRouteRequestLayout asks MapNavi.calculateWalkRoute, which asks the route server. */
@RunWith(RobolectricTestRunner.class)
public class WalkRouteRequestLayoutTest {
    private final List<String> mResults = new ArrayList<>();

    private WalkRouteRequestLayout layout(Activity activity) {
        return new WalkRouteRequestLayout(activity, new WalkRouteRequestLayout.Notifier() {
            public void onRequested() {
                mResults.add("requested");
            }

            public void onRequestfailed() {
                mResults.add("failed");
            }
        });
    }

    @Test
    public void plansAWalkRoute() {
        Activity map = NaviRun.start();
        layout(map).request("西单", new LatLng(39.9081, 116.3741), "东单", new LatLng(39.9079, 116.4181));
        Await.until("the route", () -> mResults.contains("requested"));

        MapNaviPath path = MapNavi.getInstance(map).getNaviPath();
        assertEquals(Arrays.asList("长安街"), path.getMainRoads());
        assertEquals(2, MapNavi.getInstance(map).getNaviGuideList().size());
        // about 3.7 km at a walker's 5 km/h
        assertTrue(path.getAllLength() > 3700 && path.getAllLength() < 3800);
        assertEquals(path.getAllLength() / (5 / 3.6), path.getAllTime(), 5);
    }

    @Test
    public void refusesAWalkOfOverAHundredKilometres() {
        Activity map = NaviRun.start();
        layout(map).request("西单", new LatLng(39.9081, 116.3741), "天津", new LatLng(39.0842, 117.2010));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("您规划的步行线路过长，请重新选择起终点", ShadowToast.getTextOfLatestToast());
        assertEquals("[failed]", mResults.toString());
        assertNull(MapNavi.getInstance(map).getNaviPath());
    }
}
