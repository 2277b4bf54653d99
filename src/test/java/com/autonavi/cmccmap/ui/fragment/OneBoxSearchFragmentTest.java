package com.autonavi.cmccmap.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.fragment.MapPoisFragment;
import com.autonavi.minimap.AppStart;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.ApServer;

/** Job 9: a keyword typed in the one-box search is searched on AP and its POIs are shown on the map. */
@RunWith(RobolectricTestRunner.class)
public class OneBoxSearchFragmentTest {

    @Test
    public void keywordSearchShowsTheMatchingPois() {
        ApServer.start();
        List<Activity> passed = AppStart.launch();
        final FragmentActivity map = (FragmentActivity) passed.get(passed.size() - 1);

        map.findViewById(R.id.searchbox).findViewById(R.id.sbox_text).performClick();
        Await.until("the search page opens", () -> search(map) != null);
        ((EditText) search(map).getView().findViewById(R.id.sbox_text)).setText("王府井");
        search(map).getView().findViewById(R.id.sbox_speak).performClick();

        Await.until("the results are shown", () -> results(map) != null);
        List<String> names = new ArrayList<>();
        for (POI poi : (PoiList) results(map).getArguments().getSerializable(MapPoisFragment.BUNDLE_POIS)) {
            names.add(poi.getmName());
        }
        assertEquals(Arrays.asList("王府井百货大楼", "东来顺饭庄(王府井店)"), names);
    }

    private static Fragment search(FragmentActivity map) {
        return map.getSupportFragmentManager().findFragmentByTag("OneBoxSearchFragment");
    }

    private static Fragment results(FragmentActivity map) {
        return map.getSupportFragmentManager().findFragmentByTag(MapPoisFragment.class.getSimpleName());
    }
}
