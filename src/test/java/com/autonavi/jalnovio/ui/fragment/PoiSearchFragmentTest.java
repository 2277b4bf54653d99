package com.autonavi.jalnovio.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.AppStart;
import com.autonavi.minimap.MapActivity;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.ApServer;

/** Search again from a result page: a typed keyword is searched on AP and its POIs are shown on the map. */
@RunWith(RobolectricTestRunner.class)
public class PoiSearchFragmentTest {

    @Test
    public void keywordSearchShowsTheMatchingPois() {
        ApServer.start();
        List<Activity> passed = AppStart.launch();
        MapActivity map = (MapActivity) passed.get(passed.size() - 1);
        map.goFragment(PoiSearchFragment.newInstance(""), "PoiSearchFragment", "PoiSearchFragment");
        Await.until("the search page opens", () -> map.getSupportFragmentManager().findFragmentByTag("PoiSearchFragment") != null);

        Fragment search = map.getSupportFragmentManager().findFragmentByTag("PoiSearchFragment");
        ((EditText) search.getView().findViewById(R.id.sbox_text)).setText("王府井");
        search.getView().findViewById(R.id.sbox_speak).performClick();
        Await.until("the results are shown", () -> map.getSupportFragmentManager().findFragmentByTag("MapPoisFragment") != null);
        List<String> names = new ArrayList<>();
        for (POI poi : (PoiList) map.getSupportFragmentManager().findFragmentByTag("MapPoisFragment").getArguments()
                .getSerializable(MapPoisFragment.BUNDLE_POIS)) {
            names.add(poi.getmName());
        }
        assertEquals(Arrays.asList("王府井百货大楼", "东来顺饭庄(王府井店)"), names);
    }
}
