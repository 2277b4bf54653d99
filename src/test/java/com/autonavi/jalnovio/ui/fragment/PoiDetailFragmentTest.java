package com.autonavi.jalnovio.ui.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.locversion.view.viewinterface.JavaScriptInterface;
import com.autonavi.minimap.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

/** A found place's detail page, opened from the result list, asks AP for the place by its id; the page's telephone comes from it. */
@RunWith(RobolectricTestRunner.class)
public class PoiDetailFragmentTest {

    @Test
    public void detailPageGetsThePlaceByItsId() {
        List<Activity> passed = AppStart.launch();
        FragmentActivity map = (FragmentActivity) passed.get(passed.size() - 1);
        map.findViewById(R.id.searchbox).findViewById(R.id.sbox_text).performClick();
        Await.until("the search page opens", () -> fragment(map, "OneBoxSearchFragment") != null);
        ((EditText) fragment(map, "OneBoxSearchFragment").getView().findViewById(R.id.sbox_text)).setText("北京站");
        fragment(map, "OneBoxSearchFragment").getView().findViewById(R.id.sbox_speak).performClick();
        Await.until("the results are listed", () -> fragment(map, "MapPoisFragment") != null
                && ((ViewGroup) fragment(map, "MapPoisFragment").getView().findViewById(R.id.recycler_view)).getChildCount() > 0);
        ((ViewGroup) fragment(map, "MapPoisFragment").getView().findViewById(R.id.recycler_view)).getChildAt(0)
                .findViewById(R.id.poi_detail).performClick();

        Await.until("the detail page opens", () -> fragment(map, "PoiDetailFragment") != null);
        WebView page = fragment(map, "PoiDetailFragment").getView().findViewById(R.id.webview);
        JavaScriptInterface bridge = (JavaScriptInterface) Shadows.shadowOf(page).getJavascriptInterface("jalnovio");
        bridge.ClientJalnoVio("{\"type\":\"get_has_telnum\",\"callback\":\"onTel\"}");
        Await.until("the page gets the telephone", () -> String.valueOf(Shadows.shadowOf(page).getLastLoadedUrl()).contains("010-51019999"));
    }

    private static Fragment fragment(FragmentActivity map, String tag) {
        return map.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
