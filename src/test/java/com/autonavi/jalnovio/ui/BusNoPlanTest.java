package com.autonavi.jalnovio.ui;

import static com.autonavi.jalnovio.ui.RoutePlanManageFragmentTest.fragment;
import static com.autonavi.jalnovio.ui.RoutePlanManageFragmentTest.poi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.SeekBar;

import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.interfaces.IFragmentRouter;
import com.autonavi.minimap.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import localserver.ApServer;

/** A bus search that finds no plan is told so, and the route page (or the walk route's mode bar) stays (the page's tab is remembered for the process, so a process of its own). */
@RunWith(RobolectricTestRunner.class)
public class BusNoPlanTest {

    @Test
    public void noBusPlanIsToldAndTheRoutePageStays() {
        ApServer.start();
        List<Activity> passed = AppStart.launch();
        final FragmentActivity map = (FragmentActivity) passed.get(passed.size() - 1);
        AppStart.locate(39.9087, 116.3975);
        // from my location to a station that no bus line of the city reaches
        ((IFragmentRouter) map).goFragment(RoutePlanManageFragment.newInstance(poi("北京西站", 116.322056, 39.894910)),
                "RoutePlanManageFragment", "RoutePlanManageFragment");
        Await.until("the drive route is shown", () -> fragment(map, "MapRouteManagerFragment") != null);
        map.onBackPressed();
        Await.until("the route page is back", () -> fragment(map, "RoutePlanManageFragment").getView() != null);
        View page = fragment(map, "RoutePlanManageFragment").getView();
        ((ViewPager) page.findViewById(R.id.routepager)).setCurrentItem(1);
        page.findViewById(R.id.searchrout_button).performClick();

        Await.until("no plan is told", () -> map.getString(R.string.route_request_null).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(fragment(map, "BusFromToResultFragment"));

        // on the walk route, sliding the mode bar to the bus finds no plan either: the bar is back at walk
        ((ViewPager) page.findViewById(R.id.routepager)).setCurrentItem(2);
        page.findViewById(R.id.searchrout_button).performClick();
        Await.until("the walk route is shown", () -> fragment(map, "MapRouteManagerFragment") != null
                && fragment(map, "MapRouteManagerFragment").getView() != null);
        ShadowToast.reset();
        AllRouteView bar = (AllRouteView) fragment(map, "MapRouteManagerFragment").getView().findViewById(R.id.map_route);
        SeekBar modes = (SeekBar) bar.findViewById(R.id.aseekbar);
        bar.onStartTrackingTouch(modes);
        modes.setProgress(50);
        bar.onStopTrackingTouch(modes);
        Await.until("no plan is told", () -> map.getString(R.string.route_request_null).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, modes.getProgress());
    }
}
