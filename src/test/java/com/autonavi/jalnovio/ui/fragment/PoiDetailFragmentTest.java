package com.autonavi.jalnovio.ui.fragment;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.locversion.view.viewinterface.JavaScriptInterface;
import com.autonavi.jalnovio.ui.interfaces.IFragmentRouter;
import com.autonavi.minimap.AppStart;
import com.autonavi.minimap.data.POI;
import com.autonavi.navi.tools.NaviUtilTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

/** A found place's detail page asks AP for the place by its id; the page's telephone comes from it. */
@RunWith(RobolectricTestRunner.class)
public class PoiDetailFragmentTest {

    @Test
    public void detailPageGetsThePlaceByItsId() {
        List<Activity> passed = AppStart.launch();
        FragmentActivity map = (FragmentActivity) passed.get(passed.size() - 1);
        POI found = new POI();
        found.setmId("B000A816R6");
        found.setmName("北京站", true);
        found.setPoint(NaviUtilTools.latLongToPixels(39.902708, 116.427287));

        ((IFragmentRouter) map).goFragment(PoiDetailFragment.newInstance("北京站", found), "PoiDetailFragment", "PoiDetailFragment");
        Await.until("the detail page opens", () -> map.getSupportFragmentManager().findFragmentByTag("PoiDetailFragment") != null);
        WebView page = map.getSupportFragmentManager().findFragmentByTag("PoiDetailFragment").getView().findViewById(R.id.webview);
        JavaScriptInterface bridge = (JavaScriptInterface) Shadows.shadowOf(page).getJavascriptInterface("jalnovio");
        bridge.ClientJalnoVio("{\"type\":\"get_has_telnum\",\"callback\":\"onTel\"}");
        Await.until("the page gets the telephone", () -> String.valueOf(Shadows.shadowOf(page).getLastLoadedUrl()).contains("010-51019999"));
    }
}
