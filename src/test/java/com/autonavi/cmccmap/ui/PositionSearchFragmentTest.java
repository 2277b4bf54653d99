package com.autonavi.cmccmap.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.MapClickOfRoutePlanningActivity;
import com.autonavi.jalnovio.ui.RoutePlanManageFragment;
import com.autonavi.jalnovio.ui.fragment.MapRouteManagerFragment;
import com.autonavi.minimap.AppStart;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.save.helper.FavoriteDataBaseHelper;
import com.autonavi.navi.tools.NaviUtilTools;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

/** The route page's point picker: a place said to it is found by a search with one hit, by my location, among the favourites and on the map. */
@RunWith(RobolectricTestRunner.class)
public class PositionSearchFragmentTest {

    @Test
    public void pointsArePickedFourWays() throws Exception {
        List<Activity> passed = AppStart.launch();
        FragmentActivity map = (FragmentActivity) passed.get(passed.size() - 1);
        map.findViewById(R.id.bottomview).findViewById(R.id.btn_navi).performClick();
        Await.until("the route page opens", () -> top(map) instanceof RoutePlanManageFragment);
        RoutePlanManageFragment route = (RoutePlanManageFragment) top(map);

        pick(map, R.id.edit_navistart);
        // the place is said to the voice button
        RecognizerDialog.say("天安门");
        top(map).getView().findViewById(R.id.img_sbox_speak).performClick();
        assertEquals("天安门", ((EditText) top(map).getView().findViewById(R.id.sbox_text)).getText().toString());
        ((PositionSearchFragment) top(map)).onSearch(((EditText) top(map).getView().findViewById(R.id.sbox_text)).getText());
        Await.until("the route page is back", () -> top(map) == route);
        Await.until("the one hit is the start", () -> ((EditText) route.getView().findViewById(R.id.edit_navistart)).getText().toString().equals("天安门"));

        AppStart.locate(39.9087, 116.3975);
        pick(map, R.id.edit_naviend);
        top(map).getView().findViewById(R.id.mylocation).performClick();
        Await.until("my location is the end", () -> top(map) == route && route.mEdit_naviend.getText().toString().equals("我的位置"));

        pick(map, R.id.edit_navistart);
        top(map).getView().findViewById(R.id.choicpoint_layout).performClick();
        ShadowActivity.IntentForResult choice = Shadows.shadowOf(map).getNextStartedActivityForResult();
        MapClickOfRoutePlanningActivity onMap = Robolectric.buildActivity(MapClickOfRoutePlanningActivity.class, choice.intent).setup().get();
        onMap.getAMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.912, 116.404), 16));
        Point at = onMap.getAMap().getProjection().toScreenLocation(new LatLng(39.9141, 116.4108));
        View mapView = onMap.getMapView().getChildAt(0);
        long down = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Await.until("the place is named", () -> ((android.widget.TextView) onMap.findViewById(R.id.mpoiname)).getText().length() > 0);
        onMap.findViewById(R.id.mpoiok).performClick();
        Shadows.shadowOf(map).receiveResult(choice.intent, Shadows.shadowOf(onMap).getResultCode(), Shadows.shadowOf(onMap).getResultIntent());
        Await.until("the place on the map is the start", () -> route.mEdit_navistart.getText().toString().equals("北京市东城区王府井大街255号"));
        // with both ends set the page plans a drive at once
        Await.until("the drive route is shown", () -> top(map) instanceof MapRouteManagerFragment);
        map.onBackPressed();
        Await.until("the route page is back", () -> top(map) == route);

        POI favourite = new POI();
        favourite.setmName("北海", true);
        favourite.setPoint(NaviUtilTools.latLongToPixels(39.926, 116.393));
        FavoriteDataBaseHelper.newInstance().saveFavoriteBean(favourite);
        pick(map, R.id.edit_naviend);
        top(map).getView().findViewById(R.id.mcollection_layout).performClick();
        Await.until("the favourites open", () -> top(map).getView().findViewById(R.id.list_mcollect) != null);
        ListView favourites = top(map).getView().findViewById(R.id.list_mcollect);
        favourites.performItemClick(favourites.getAdapter().getView(0, null, favourites), 0, 0);
        Await.until("the favourite is the end", () -> route.mEdit_naviend.getText().toString().equals("北海"));
        Await.until("the drive route is shown", () -> top(map) instanceof MapRouteManagerFragment);
    }

    private static void pick(FragmentActivity map, int field) {
        long now = SystemClock.uptimeMillis();
        top(map).getView().findViewById(field).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Await.until("the picker opens", () -> top(map) instanceof PositionSearchFragment && top(map).isResumed());
    }

    private static android.support.v4.app.Fragment top(FragmentActivity map) {
        return map.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
