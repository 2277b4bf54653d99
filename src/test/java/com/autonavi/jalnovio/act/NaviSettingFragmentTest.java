package com.autonavi.jalnovio.act;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.navisetting.NaviSettingSaver;
import com.autonavi.jalnovio.net.ap.dataentry.navisetting.NaviSettingBean;
import com.autonavi.minimap.MapActivity;
import com.autonavi.minimap.navi.NaviRun;
import com.autonavi.minimap.route.drive.DriveRouteRequestLayout;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.MapNavi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Navigation settings: the route type chosen here, or synced from the server, plans the routes after. */
@RunWith(RobolectricTestRunner.class)
public class NaviSettingFragmentTest {

    private static View routeType(MapActivity map) {
        NaviSettingFragment settings = NaviSettingFragment.newInstance();
        map.goFragment(settings, NaviSettingFragment.TAG_FRAGMENT, NaviSettingFragment.TAG_FRAGMENT);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return settings.getView().findViewById(R.id.route_calculation);
    }

    @Test
    public void routeTypeChosenPlansTheNextRoutes() {
        MapActivity map = NaviRun.start();
        View routeType = routeType(map);
        routeType.performClick();
        ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        types.performItemClick(types.getAdapter().getView(2, null, types), 2, 2);
        assertEquals("路程短", ((TextView) routeType.findViewById(R.id.right_text)).getText().toString());

        final List<String> results = new ArrayList<>();
        new DriveRouteRequestLayout(map, new DriveRouteRequestLayout.Notifier() {
            public void onRequested() {
                results.add("requested");
            }

            public void onFailed() {
                results.add("failed");
            }
        }).request("西单", new LatLng(39.9081, 116.3741), "东单", new LatLng(39.9331, 116.4181));
        Await.until("the route", () -> !results.isEmpty());
        assertEquals("[requested]", results.toString());
        assertEquals(MapNavi.DrivingShortDistance, MapNavi.getInstance(map).getNaviPath().getStrategy());
    }

    @Test
    public void settingsSyncedFromTheServerShowHere() {
        MapActivity map = NaviRun.start();
        NaviSettingBean synced = NaviSettingSaver.getInstance().getNaviSetting();
        synced.routeInfo = "3";
        NaviSettingSaver.getInstance().saveNaviSetting(synced);
        assertEquals("躲避拥堵", ((TextView) routeType(map).findViewById(R.id.right_text)).getText().toString());
    }
}
