package com.autonavi.minimap.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.autonavi.cmccmap.ui.fragment.MapMainFragment;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.fragment.PoiDetailFragment;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Poi;

import localserver.ApServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** POI card: a map POI the user taps gets a card, and its detail button opens the POI's details. */
@RunWith(RobolectricTestRunner.class)
public class MapClickPoiLayoutTest {

    @Test
    public void tappedPoiOpensItsCardAndDetails() throws Exception {
        ApServer.start();
        MapMainFragment main = MainMap.open();
        // what the map engine reports for a tap on one of its POIs
        main.onPOIClick(new Poi("北京站", new LatLng(39.902708, 116.427287), "B000A816R6"));
        View card = main.getView().findViewById(R.id.poicardview);
        Await.until("the card opens", () -> card.getVisibility() == View.VISIBLE);
        assertEquals("北京站", ((TextView) card.findViewById(R.id.txt_poi_name)).getText().toString());

        card.findViewById(R.id.poi_detail).performClick();
        MainMap.settle(2);
        Fragment detail = main.getActivity().getSupportFragmentManager().findFragmentByTag("PoiDetailFragment");
        assertTrue(detail instanceof PoiDetailFragment);
    }
}
