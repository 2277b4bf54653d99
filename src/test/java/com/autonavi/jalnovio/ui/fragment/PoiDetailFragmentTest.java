package com.autonavi.jalnovio.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.locversion.view.viewinterface.JavaScriptInterface;
import com.autonavi.minimap.AppStart;
import com.autonavi.minimap.poidetail.PoiExtraImagActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/**
 * A found place's detail page, opened from the result list, asks AP for the place by its id; the page's telephone
 * and pictures come from it.
 */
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

        // the page's second picture tapped: the picture list opens at it, with both pictures of the place
        bridge.ClientJalnoVio("{\"type\":\"go_extraImage\",\"index\":1}");
        Intent list = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PoiExtraImagActivity.class.getName(), list.getComponent().getClassName());
        ViewPager pictures = Robolectric.buildActivity(PoiExtraImagActivity.class, list).setup().get().findViewById(R.id.horizontalview);
        assertEquals(2, pictures.getAdapter().getCount());
        assertEquals(1, pictures.getCurrentItem());
    }

    private static Fragment fragment(FragmentActivity map, String tag) {
        return map.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
