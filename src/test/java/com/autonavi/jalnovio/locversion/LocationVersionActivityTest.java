package com.autonavi.jalnovio.locversion;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.locversion.util.LocVersionHelper;
import com.autonavi.jalnovio.locversion.view.viewinterface.JavaScriptInterface;
import com.autonavi.minimap.MapPageActivity;
import com.autonavi.minimap.MapPoiActivity;
import com.autonavi.minimap.data.POI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Job 14: a local-life page asks the app through ClientJalnoVio for its facts and to show a place on the map. */
@RunWith(RobolectricTestRunner.class)
public class LocationVersionActivityTest {

    @Test
    public void pageCommandsReachTheApp() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LocVersionHelper.openNewPage(host, "http://127.0.0.1:18080/web/locallife/index.html");
        Intent page = Shadows.shadowOf(host).getNextStartedActivity();
        LocationVersionActivity activity = Robolectric.buildActivity(LocationVersionActivity.class, page).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1:18080/web/locallife/index.html", LocVersionHelper.urlRemoveKu(web.getUrl()));
        JavaScriptInterface bridge = (JavaScriptInterface) Shadows.shadowOf(web).getJavascriptInterface("jalnovio");

        assertEquals("Android", new JSONObject(bridge.ClientJalnoVio("{\"type\":\"get_appinfo\"}")).getString("system"));
        bridge.ClientJalnoVio("{\"type\":\"pois\",\"data\":[{\"title\":\"全聚德烤鸭店(前门店)\",\"longitude\":116.39793,"
                + "\"latitude\":39.897614,\"newtype\":\"050000\",\"summary\":\"东城区前门大街30号\"}]}");

        Intent map = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MapPageActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("全聚德烤鸭店(前门店)", ((POI) map.getSerializableExtra("MapActivity.poi")).getmName());
    }

    /** A page with the map button: a tap before the page has listed any place still opens the map. */
    @Test
    public void mapButtonBeforeAnyPlaceOpensTheMap() {
        WebPoiSaveClass.getInstance().saveWebPois(null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LocVersionHelper.openNewPageStatus(host, "http://127.0.0.1:18080/web/locallife/index.html", null,
                LocationVersionActivity.LOADING_STATUS_MAPBUTTON);
        Intent page = Shadows.shadowOf(host).getNextStartedActivity();
        LocationVersionActivity activity = Robolectric.buildActivity(LocationVersionActivity.class, page).setup().get();
        activity.findViewById(R.id.img_right).performClick();
        Intent map = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MapPoiActivity.class.getName(), map.getComponent().getClassName());
    }
}
