package com.autonavi.minimap.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.MapFinger;
import com.autonavi.jalnovio.ShownTexts;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.DriveDetailFragment;
import com.autonavi.jalnovio.ui.NaviDescriptionHelper;
import com.autonavi.jalnovio.ui.fragment.MapRouteManagerFragment;
import com.autonavi.minimap.MapActivity;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.navi.NaviRun;
import com.autonavi.minimap.route.RouteHelper;
import com.autonavi.minimap.route.drive.DriveRouteRequestLayout;
import com.autonavi.minimap.route.walk.WalkRouteRequestLayout;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** Route display: a planned drive route on the map's route card, then step by step in its detail. */
@RunWith(RobolectricTestRunner.class)
public class MapRouteLayoutTest {

    @Test
    public void showsThePlannedRouteAndItsSteps() {
        final MapActivity map = NaviRun.start();
        final LatLng from = new LatLng(39.9081, 116.3741);
        final LatLng to = new LatLng(39.9331, 116.4181);
        final List<String> results = new ArrayList<>();
        // as RoutePlanManageFragment hands a planned route on to the map
        new DriveRouteRequestLayout(map, new DriveRouteRequestLayout.Notifier() {
            public void onRequested() {
                results.add("requested");
                map.onDriveFormRequested("西单", from, "东单", to, poi("西单", from), poi("东单", to));
            }

            public void onFailed() {
                results.add("failed");
            }
        }).request("西单", from, "东单", to);
        Await.until("the route card", () -> map.findViewById(R.id.txt_car_route_desc_tan) != null);

        MapNaviPath path = MapNavi.getInstance(map).getNaviPath();
        assertEquals(RouteHelper.formatDistance(path.getAllLength()), text(map, R.id.txt_car_route_desc_tan));
        assertEquals("约" + RouteHelper.formatTime(path.getAllTime()), text(map, R.id.txt_car_route_desc));

        map.findViewById(R.id.layout_carroute_detail).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.getSupportFragmentManager().findFragmentByTag("DriveDetailFragment") instanceof DriveDetailFragment);
        ListView steps = (ListView) map.findViewById(R.id.lroute_detail);
        // the start, a row per guide (the route's start, its turn, its end), the end
        assertEquals(5, steps.getAdapter().getCount());
        String first = ((TextView) steps.getAdapter().getView(1, null, steps).findViewById(R.id.name)).getText().toString();
        String second = ((TextView) steps.getAdapter().getView(2, null, steps).findViewById(R.id.name)).getText().toString();
        assertTrue(first, first.contains("长安街"));
        assertTrue(second, second.contains("东单北大街"));
    }

    @Test
    public void showsEveryStepOfAPlannedWalkRoute() {
        final MapActivity map = NaviRun.start();
        final LatLng from = new LatLng(39.9081, 116.3741);
        final LatLng to = new LatLng(39.9331, 116.4181);
        // as RoutePlanManageFragment hands a planned walk on to the map
        new WalkRouteRequestLayout(map, new WalkRouteRequestLayout.Notifier() {
            public void onRequested() {
                map.onWalkFormRequested("西单", from, "东单", to, poi("西单", from), poi("东单", to));
            }

            public void onRequestfailed() {
            }
        }).request("西单", from, "东单", to);
        Await.until("the walk card", () -> map.findViewById(R.id.walkstart) != null);

        map.findViewById(R.id.layout_carroute_detail).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListView steps = (ListView) map.findViewById(R.id.walkroute_detail);
        List<MapNaviGuide> guides = MapNavi.getInstance(map).getNaviGuideList();
        String[] texts = NaviDescriptionHelper.getWalkNaviTexts(guides);
        // the start, a row per guide, the end: the last guide has its own row before the end
        assertEquals(guides.size() + 2, steps.getAdapter().getCount());
        assertEquals(texts[guides.size() - 1], step(steps, guides.size()));
        assertTrue(step(steps, guides.size() + 1).startsWith("终点"));
    }

    @Test
    public void theModeWordsOnTheRouteBarSwitchTheRoute() {
        final MapActivity map = NaviRun.start();
        final LatLng from = new LatLng(39.9081, 116.3741);
        final LatLng to = new LatLng(39.9331, 116.4181);
        new DriveRouteRequestLayout(map, new DriveRouteRequestLayout.Notifier() {
            public void onRequested() {
                map.onDriveFormRequested("西单", from, "东单", to, poi("西单", from), poi("东单", to));
            }

            public void onFailed() {
            }
        }).request("西单", from, "东单", to);
        Await.until("the drive card", () -> map.findViewById(R.id.txt_car_route_fromname) != null);

        map.findViewById(R.id.awalkroute).performClick();
        Await.until("the walk card", () -> map.findViewById(R.id.walkstart) != null);
        map.findViewById(R.id.acarroute).performClick();
        Await.until("the drive card again", () -> map.findViewById(R.id.txt_car_route_fromname) != null);
    }

    @Test
    public void aTappedNodeOfTheDriveRouteShowsItsDescription() {
        final MapActivity map = NaviRun.start();
        final LatLng from = new LatLng(39.9081, 116.3741);
        final LatLng to = new LatLng(39.9331, 116.4181);
        new DriveRouteRequestLayout(map, new DriveRouteRequestLayout.Notifier() {
            public void onRequested() {
                map.onDriveFormRequested("西单", from, "东单", to, poi("西单", from), poi("东单", to));
            }

            public void onFailed() {
            }
        }).request("西单", from, "东单", to);
        Await.until("the route card", () -> map.findViewById(R.id.txt_car_route_desc_tan) != null);
        awaitWindowOnTap(map, to, "到达终点");
    }

    @Test
    public void aTappedNodeOfTheWalkRouteShowsItsDescription() {
        final MapActivity map = NaviRun.start();
        final LatLng from = new LatLng(39.9081, 116.3741);
        final LatLng to = new LatLng(39.9331, 116.4181);
        new WalkRouteRequestLayout(map, new WalkRouteRequestLayout.Notifier() {
            public void onRequested() {
                map.onWalkFormRequested("西单", from, "东单", to, poi("西单", from), poi("东单", to));
            }

            public void onRequestfailed() {
            }
        }).request("西单", from, "东单", to);
        Await.until("the walk card", () -> map.findViewById(R.id.walkstart) != null);
        awaitWindowOnTap(map, to, "到达终点东单");
    }

    /** Taps the route's node at the given place until its window shows the text. */
    private static void awaitWindowOnTap(MapActivity map, LatLng at, String text) {
        final MapRouteManagerFragment route = (MapRouteManagerFragment) map.getSupportFragmentManager()
                .findFragmentByTag(MapRouteManagerFragment.TAG_FRAGMENT);
        Await.until("the node's window", () -> MapFinger.tapped(route, at.latitude, at.longitude,
                ShownTexts.of(route.getMapView()).contains(text)));
    }

    private static String step(ListView steps, int row) {
        return ((TextView) steps.getAdapter().getView(row, null, steps).findViewById(R.id.walk_segment_derection)).getText().toString();
    }

    private static String text(MapActivity map, int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    private static POI poi(String name, LatLng at) {
        POI poi = new POI();
        poi.mName = name;
        Point pixels = VirtualEarthProjection.LatLongToPixels(at.latitude, at.longitude, 20);
        poi.setPoint(pixels.x, pixels.y);
        return poi;
    }
}
