package com.autonavi.jalnovio.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.GridView;

import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.AppStart;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Nearby: the search page's "更多" opens the around search, whose kinds of place are searched around the map's centre. */
@RunWith(RobolectricTestRunner.class)
public class AroundSearchFragmentTest {

    @Test
    public void aKindOfPlaceIsSearchedAround() {
        List<Activity> passed = AppStart.launch();
        FragmentActivity map = (FragmentActivity) passed.get(passed.size() - 1);
        map.findViewById(R.id.searchbox).findViewById(R.id.sbox_text).performClick();
        Await.until("the hot words come", () -> top(map) instanceof com.autonavi.cmccmap.ui.fragment.OneBoxSearchFragment
                && ((GridView) top(map).getView().findViewById(R.id.listhotwords)).getAdapter() != null);
        GridView hotWords = top(map).getView().findViewById(R.id.listhotwords);
        int more = hotWords.getAdapter().getCount() - 1;
        ((ViewGroup) hotWords.getAdapter().getView(more, null, hotWords)).getChildAt(0).performClick();
        Await.until("the around search opens", () -> top(map) instanceof AroundSearchFragment);

        top(map).getView().findViewById(R.id.around_market).performClick();
        assertEquals(Arrays.asList("王府井百货大楼", "西单大悦城"), found(map));

        // a kind of place the server's types do not name word for word, nearest first
        map.onBackPressed();
        Await.until("the around search is back", () -> top(map) instanceof AroundSearchFragment);
        top(map).getView().findViewById(R.id.around_food).performClick();
        assertEquals(Arrays.asList("东来顺饭庄(王府井店)", "全聚德烤鸭店(前门店)"), found(map));
    }

    /** The names of the places shown once the search answers. */
    private static List<String> found(FragmentActivity map) {
        Await.until("the places are shown", () -> top(map) instanceof MapPoisFragment);
        List<String> names = new ArrayList<>();
        for (POI poi : (PoiList) top(map).getArguments().getSerializable(MapPoisFragment.BUNDLE_POIS)) {
            names.add(poi.getmName());
        }
        return names;
    }

    private static Fragment top(FragmentActivity map) {
        return map.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
