package com.autonavi.cmccmap.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.bean.HotWordBean;
import com.autonavi.jalnovio.ui.bean.SuggestBean;
import com.autonavi.jalnovio.ui.fragment.BusResultFragment;
import com.autonavi.jalnovio.ui.fragment.MapPoisFragment;
import com.autonavi.minimap.AppStart;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.ApServer;

/**
 * Job 9: the one-box search offers hot words and, as a word is typed, suggestions; a keyword is
 * searched on AP and its POIs are shown on the map, named by where they are even with no GPS fix;
 * a keyword with no place is told.
 */
@RunWith(RobolectricTestRunner.class)
public class OneBoxSearchFragmentTest {

    @Test
    public void keywordSearchShowsTheMatchingPois() {
        ApServer.start();
        List<Activity> passed = AppStart.launch();
        final FragmentActivity map = (FragmentActivity) passed.get(passed.size() - 1);

        map.findViewById(R.id.searchbox).findViewById(R.id.sbox_text).performClick();
        Await.until("the search page opens", () -> search(map) != null);
        GridView hotWords = search(map).getView().findViewById(R.id.listhotwords);
        Await.until("the hot words come", () -> hotWords.getAdapter() != null);
        assertEquals(Arrays.asList("风景名胜", "购物服务", "交通设施", "更多"), words(hotWords.getAdapter()));

        ((EditText) search(map).getView().findViewById(R.id.sbox_text)).setText("王府");
        ListAdapter suggestions = ((android.widget.ListView) search(map).getView().findViewById(R.id.historylist)).getAdapter();
        Await.until("the suggestions come", () -> suggestions.getCount() == 2);
        assertEquals("王府井百货大楼", ((SuggestBean) suggestions.getItem(0)).getWord());

        ((EditText) search(map).getView().findViewById(R.id.sbox_text)).setText("王府井");
        search(map).getView().findViewById(R.id.sbox_speak).performClick();
        Await.until("the results are shown", () -> results(map) != null);
        List<String> names = new ArrayList<>();
        for (POI poi : (PoiList) results(map).getArguments().getSerializable(MapPoisFragment.BUNDLE_POIS)) {
            names.add(poi.getmName());
        }
        assertEquals(Arrays.asList("王府井百货大楼", "东来顺饭庄(王府井店)"), names);
        View where = results(map).getView().findViewById(R.id.geo_desc);
        Await.until("the results say where they are", () -> text(where).contains("北京市东城区长安街"));
        // the card of my location shows only when it is tapped
        assertEquals(View.GONE, results(map).getView().findViewById(R.id.poicardview).getVisibility());

        map.getSupportFragmentManager().popBackStackImmediate();
        ((EditText) search(map).getView().findViewById(R.id.sbox_text)).setText("游泳馆");
        search(map).getView().findViewById(R.id.sbox_speak).performClick();
        Await.until("nothing found is told", () -> map.getString(R.string.poi_not_search).equals(ShadowToast.getTextOfLatestToast()));

        // a line number: the first two lines are listed, the others behind "more lines"
        ((EditText) search(map).getView().findViewById(R.id.sbox_text)).setText("1");
        search(map).getView().findViewById(R.id.sbox_speak).performClick();
        Await.until("the lines are shown", () -> results(map) != null && shown(results(map).getView(), R.id.load_more_content) != null);
        shown(results(map).getView(), R.id.load_more_content).performClick();
        Await.until("all the lines are shown", () -> map.getSupportFragmentManager().findFragmentByTag("BusResultFragment") != null);
        List<String> lines = new ArrayList<>();
        for (Bus line : (Bus[]) map.getSupportFragmentManager().findFragmentByTag("BusResultFragment").getArguments()
                .getSerializable(BusResultFragment.BUNDLE_BUS_KEY)) {
            lines.add(line.name);
        }
        assertEquals(Arrays.asList("1路(四惠枢纽站--复兴门内)", "103路(北京站东--西四路口东)", "10路(南菜园--永定门内)"), lines);
    }

    private static View shown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE || view.getId() == id) {
            return view.getVisibility() == View.VISIBLE ? view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> words(ListAdapter hotWords) {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < hotWords.getCount(); i++) {
            words.add(((HotWordBean) hotWords.getItem(i)).getKeyword());
        }
        return words;
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    private static Fragment search(FragmentActivity map) {
        return map.getSupportFragmentManager().findFragmentByTag("OneBoxSearchFragment");
    }

    private static Fragment results(FragmentActivity map) {
        return map.getSupportFragmentManager().findFragmentByTag(MapPoisFragment.class.getSimpleName());
    }
}
