package com.autonavi.minimap.save;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.minimap.MapPageActivity;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.save.helper.FavoriteDataBaseHelper;
import com.autonavi.minimap.util.VirtualEarthProjection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Favourites: the saved POIs are listed, one opens on the map, and edit mode deletes them. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

    static POI poi(String id, String name, double lat, double lon) {
        POI poi = new POI();
        poi.setmId(id);
        poi.setmName(name, false);
        Point p = VirtualEarthProjection.LatLongToPixels(lat, lon, 20);
        poi.setPoint(p.x, p.y);
        return poi;
    }

    @Test
    public void savedPoisAreListedOpenedAndDeleted() {
        FavoriteDataBaseHelper helper = FavoriteDataBaseHelper.newInstance();
        helper.saveFavoriteBean(poi("B000A83M61", "天安门", 39.908692, 116.397477));
        helper.saveFavoriteBean(poi("B000A7BD6C", "王府井百货大楼", 39.914176, 116.410829));

        FavoritesActivity activity = Robolectric.setupActivity(FavoritesActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.listView);
        Shadows.shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        String first = ((TextView) list.getChildAt(0).findViewById(R.id.mName)).getText().toString();

        Shadows.shadowOf(list).performItemClick(0);
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MapPageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getExtras().get("MapActivity.mapmode"));
        assertEquals(first, ((POI) opened.getSerializableExtra("MapActivity.poi")).getmName());

        activity.findViewById(R.id.btn_right).performClick();
        activity.findViewById(R.id.bottom_button1).performClick();
        activity.findViewById(R.id.bottom_button3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, helper.getRecordCount());
    }

    @Test
    public void aPlacePickedForTheRoutePageGoesBack() {
        FavoriteDataBaseHelper.newInstance().saveFavoriteBean(poi("B000A83M61", "天安门", 39.908692, 116.397477));
        FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), FavoritesActivity.class).putExtra("EventCategory", 66)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        Shadows.shadowOf(list).populateItems();
        String first = ((TextView) list.getChildAt(0).findViewById(R.id.mName)).getText().toString();
        Shadows.shadowOf(list).performItemClick(0);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals(first, ((POI) Shadows.shadowOf(activity).getResultIntent().getSerializableExtra("POI")).getmName());
    }
}
