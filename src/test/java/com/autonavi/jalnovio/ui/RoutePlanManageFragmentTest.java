package com.autonavi.jalnovio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.autonavi.cmccmap.net.ap.requester.realtime_bus.CalcBusRouteRequester;
import com.autonavi.cmccmap.net.utils.CalcBusRouteHelper;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.ap.builder.realtime_bus.CalcBusRouteRequestBuilder;
import com.autonavi.jalnovio.ui.interfaces.IFragmentRouter;
import com.autonavi.minimap.AppStart;
import com.autonavi.minimap.data.BusPaths;
import com.autonavi.minimap.data.POI;
import com.autonavi.navi.tools.NaviUtilTools;
import com.obnofen.api.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import localserver.ApServer;

/** Job 10: on the route page a drive, a bus and a walk route are planned and shown; the bus search is logged. */
@RunWith(RobolectricTestRunner.class)
public class RoutePlanManageFragmentTest {

    @Test
    public void driveBusAndWalkRoutesArePlannedAndShown() {
        ApServer.start();
        List<Activity> passed = AppStart.launch();
        final FragmentActivity map = (FragmentActivity) passed.get(passed.size() - 1);
        final int logs = ApServer.posted("log_upload", "bus_route_calc").size();

        ((IFragmentRouter) map).goFragment(RoutePlanManageFragment.newInstance(poi("北京站", 116.427287, 39.902708),
                poi("北海", 116.393, 39.926)), "RoutePlanManageFragment", "RoutePlanManageFragment");
        // with both ends given, the page plans at once in the last mode, driving; the user comes back for the bus
        Await.until("the drive route is shown", () -> fragment(map, "MapRouteManagerFragment") != null);
        // the route's mode: 1 drive, 2 walk
        assertEquals(1, fragment(map, "MapRouteManagerFragment").getArguments().getInt("BUNDLE_ROUTE_MODE"));
        map.onBackPressed();
        Await.until("the route page opens", () -> fragment(map, "RoutePlanManageFragment") != null
                && fragment(map, "RoutePlanManageFragment").getView() != null);
        View page = fragment(map, "RoutePlanManageFragment").getView();
        ((ViewPager) page.findViewById(R.id.routepager)).setCurrentItem(1);
        page.findViewById(R.id.searchrout_button).performClick();

        Await.until("the bus plans are shown", () -> fragment(map, "BusFromToResultFragment") != null);
        BusPaths plans = (BusPaths) fragment(map, "BusFromToResultFragment").getArguments()
                .getSerializable("BusFromToResultFragment.buspath");
        assertEquals("103路(北京站东--西四路口东)", plans.mBusPaths[0].mPathSections[0].mSectionName);
        assertEquals("北海", plans.mBusPaths[0].mPathSections[0].mEndName);
        Await.until("the bus search is logged", () -> ApServer.posted("log_upload", "bus_route_calc").size() > logs);

        map.onBackPressed();
        Await.until("the route page is back", () -> fragment(map, "RoutePlanManageFragment").getView() != null);
        page = fragment(map, "RoutePlanManageFragment").getView();
        ((ViewPager) page.findViewById(R.id.routepager)).setCurrentItem(2);
        page.findViewById(R.id.searchrout_button).performClick();
        Await.until("the walk route is shown", () -> fragment(map, "MapRouteManagerFragment") != null);
        assertEquals(2, fragment(map, "MapRouteManagerFragment").getArguments().getInt("BUNDLE_ROUTE_MODE"));
    }

    static POI poi(String name, double lon, double lat) {
        POI poi = new POI();
        poi.setmName(name, true);
        poi.setPoint(NaviUtilTools.latLongToPixels(lat, lon));
        return poi;
    }

    static Fragment fragment(FragmentActivity map, String tag) {
        return map.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void aPlanStartsWithTheWalkToItsFirstBus() throws Exception {
        JSONObject plan = new JSONObject().put("sxy", new JSONArray("[116.427,39.902]")).put("exy", new JSONArray("[116.393,39.926]"))
                .put("taxiCost", "20").put("cityCode", "010").put("lines", new JSONArray().put(new JSONObject()
                        .put("walkLine", new JSONObject().put("length", "50").put("time", "40"))
                        .put("segments", new JSONArray().put(segment(300)).put(segment(120)).put(segment(80)))));

        BusPaths plans = CalcBusRouteHelper.jsonToBusPath(plan);

        assertEquals(300, plans.mBusPaths[0].mStartWalkLength);
    }

    @Test
    public void aBusRouteIsAskedInItsCity() throws Exception {
        ApServer.start();
        CalcBusRouteRequester requester = new CalcBusRouteRequestBuilder(RuntimeEnvironment.getApplication())
                .setStartPoint(new LatLng(39.902708, 116.427287)).setEndPoint(new LatLng(39.926, 116.393)).setCityCode("010").build();

        requester.request();

        assertTrue(requester.getHttpRequest().getUrl(), requester.getHttpRequest().getUrl().contains("&cityCode=010"));
    }

    static JSONObject segment(int walk) throws Exception {
        return new JSONObject().put("busName", "103路").put("length", "2000").put("busType", "1")
                .put("xys", new JSONArray("[116.40,39.91,116.41,39.92]"))
                .put("walkLine", new JSONObject().put("length", String.valueOf(walk)).put("time", "60"))
                .put("passStations", new JSONArray().put(new JSONObject().put("name", "北京站").put("xy", new JSONArray("[116.40,39.91]"))));
    }
}
