package com.autonavi.minimap.save.helper;

import static org.junit.Assert.assertNull;

import android.content.Context;

import com.autonavi.minimap.data.POI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Favourite sync: the changes the server sends back reach the phone's stores. */
@RunWith(RobolectricTestRunner.class)
public class DataSyncRecoderTest {

    @Test
    public void aPlaceDeletedOnTheServerLeavesThePhone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PoiSaveFileCookie places = DataBaseCookiHelper.getPoiDataBaseInstance(context, "13900139000");
        POI place = new POI();
        place.setmName("天安门", false);
        place.setPoint(221206264, 101711372);
        places.addForce(place);

        DataBaseCookiHelper.getSyncRecoderInstance(context, "13900139000").handleDownLoad(new JSONArray()
                .put(new JSONObject().put("id", place.getItemKeyId()).put("ac", ItemAction.DELETE_ACTION)));
        assertNull(places.getPoiItem(place.getItemKeyId()));
    }
}
