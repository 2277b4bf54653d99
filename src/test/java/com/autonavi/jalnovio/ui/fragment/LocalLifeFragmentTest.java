package com.autonavi.jalnovio.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.locversion.view.viewinterface.JavaScriptInterface;
import com.autonavi.minimap.AppStart;
import com.autonavi.minimap.MapPoiActivity;
import com.obnofen.api.maps.MapView;
import com.obnofen.internal.maps.KMapView;
import com.obnofen.internal.maps.model.KMarker;
import com.obnofen.internal.maps.model.KShapeOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/** Local life: the page the server gives for the city replaces the bundled one; the places it shows go on a map. */
@RunWith(RobolectricTestRunner.class)
public class LocalLifeFragmentTest {

    @Test
    public void cityPageReplacesTheBundledOne() {
        List<Activity> passed = AppStart.launch();
        Activity map = passed.get(passed.size() - 1);
        map.findViewById(R.id.btn_local).performClick();
        Await.until("the city's page", () -> {
            WebView page = (WebView) map.findViewById(R.id.webview);
            return page != null && "http://127.0.0.1:18080/web/locallife/beijing/index.html".equals(Shadows.shadowOf(page).getLastLoadedUrl());
        });

        // the page shows two restaurants on the map
        JavaScriptInterface bridge = (JavaScriptInterface) Shadows.shadowOf((WebView) map.findViewById(R.id.webview))
                .getJavascriptInterface("jalnovio");
        bridge.ClientJalnoVio("{\"type\":\"pois\",\"data\":[{\"title\":\"全聚德\",\"longitude\":116.3976,\"latitude\":39.899},"
                + "{\"title\":\"东来顺\",\"longitude\":116.4105,\"latitude\":39.9145}]}");
        Intent[] started = new Intent[1];
        Await.until("the map of the places opens", () -> (started[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null && started[0].getComponent().getClassName().equals(MapPoiActivity.class.getName()));
        Activity pois = Robolectric.buildActivity(MapPoiActivity.class, started[0]).setup().get();
        KMapView shown = (KMapView) ((MapView) pois.findViewById(R.id.atmapsView)).getChildAt(0);
        Await.until("both places are marked", () -> marked(shown, 39.899, 116.3976) && marked(shown, 39.9145, 116.4105));
    }

    private static boolean marked(KMapView map, double lat, double lon) {
        for (KShapeOverlay overlay : map.getMap().getOverlays()) {
            if (overlay instanceof KMarker && overlay.isVisible()
                    && Math.abs(((KMarker) overlay).getPosition().latitude - lat) < 1e-4
                    && Math.abs(((KMarker) overlay).getPosition().longitude - lon) < 1e-4) {
                return true;
            }
        }
        return false;
    }
}
