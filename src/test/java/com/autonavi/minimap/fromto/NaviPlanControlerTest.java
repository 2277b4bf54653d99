package com.autonavi.minimap.fromto;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.autonavi.cmccmap.ui.fragment.MapMainFragment;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.locversion.view.viewinterface.JavaScriptInterface;
import com.autonavi.jalnovio.ui.RoutePlanManageFragment;
import com.autonavi.minimap.AppStart;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.travel.TravelFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

/** A web page's naviplan (here the travel page's) plans on the map's route page. */
@RunWith(RobolectricTestRunner.class)
public class NaviPlanControlerTest {

    /** The route page plans between the page's points, or from the fix when it gives no start. */
    @Test
    public void naviplanShowsThePlanOnTheRoutePage() {
        List<Activity> passed = AppStart.launch();
        AppStart.locate(39.9087, 116.3975);
        Await.until("the fix", () -> GpsController.instance().getLatestLocation() != null);
        FragmentActivity map = (FragmentActivity) passed.get(passed.size() - 1);
        map.getSupportFragmentManager().findFragmentByTag(MapMainFragment.class.getSimpleName())
                .getView().findViewById(R.id.btn_trip).performClick();
        map.getSupportFragmentManager().executePendingTransactions();
        TravelFragment travel = (TravelFragment) map.getSupportFragmentManager().findFragmentByTag("TravelFragment");
        JavaScriptInterface bridge = (JavaScriptInterface) Shadows.shadowOf(travel.getWebView()).getJavascriptInterface("jalnovio");

        // walk (3) from 北京站 to 北海
        bridge.ClientJalnoVio("{\"type\":\"naviplan\",\"data\":{\"navitype\":3,\"s_longtitude\":116.427287,\"s_latitude\":39.902708,"
                + "\"s_name\":\"北京站\",\"e_longtitude\":116.393,\"e_latitude\":39.926,\"e_name\":\"北海\"}}");
        Await.until("the walk route is shown", () -> map.getSupportFragmentManager().findFragmentByTag("MapRouteManagerFragment") != null);
        assertEquals(2, map.getSupportFragmentManager().findFragmentByTag("MapRouteManagerFragment").getArguments().getInt("BUNDLE_ROUTE_MODE"));
        RoutePlanManageFragment route = (RoutePlanManageFragment) map.getSupportFragmentManager().findFragmentByTag("RoutePlanManageFragment");
        assertEquals("北京站", route.mFromPoi.getmName());
        assertEquals("北海", route.mToPoi.getmName());

        // drive with no start: from the fix
        map.onBackPressed();
        map.onBackPressed();
        bridge.ClientJalnoVio("{\"type\":\"naviplan\",\"data\":{\"navitype\":2,\"e_longtitude\":116.393,\"e_latitude\":39.926,\"e_name\":\"北海\"}}");
        Await.until("the drive route is shown", () -> map.getSupportFragmentManager().findFragmentByTag("MapRouteManagerFragment") != null
                && map.getSupportFragmentManager().findFragmentByTag("MapRouteManagerFragment").getArguments().getInt("BUNDLE_ROUTE_MODE") == 1);
        route = (RoutePlanManageFragment) map.getSupportFragmentManager().findFragmentByTag("RoutePlanManageFragment");
        assertEquals(GpsController.instance().getLatestLocation().x, route.mFromPoi.getPoint().x);
    }
}
