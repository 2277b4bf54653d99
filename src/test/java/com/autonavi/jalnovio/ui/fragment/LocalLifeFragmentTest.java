package com.autonavi.jalnovio.ui.fragment;

import android.app.Activity;
import android.webkit.WebView;

import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

/** Local life: the page the server gives for the city replaces the bundled one. */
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
    }
}
