package com.autonavi.minimap.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.update.offlinemap.CmOfflineMapManager;
import com.obnofen.internal.mapcore.MapJni;

import localserver.MapServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A city downloaded from the 全部 tab is offered its update once newer map data is published,
 * and takes the new data from the same row; a municipality's row says 更新 with the update image too.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapUpdateTest {

    @Test
    public void downloadedCityTakesNewerData() throws Exception {
        Intent offline = UpDataAllCityActivityTest.offlinePage();
        UpDataAllCityActivity activity = Robolectric.buildActivity(UpDataAllCityActivity.class, offline).setup().get();
        CmOfflineMapManager manager = CmOfflineMapManager.getInstance();
        row(cityList(activity), R.id.category_child_item, "深圳市").findViewById(R.id.layout_child_item_down).performClick();
        Await.until("Shenzhen is fetched", () -> manager.getItemByCityName("深圳市").getState() == 6);
        activity.findViewById(R.id.layout_group_item_down).performClick();
        Await.until("Beijing is fetched", () -> manager.getItemByCityName("北京市").getState() == 6);

        MapServer.publish(0x01030000);
        activity.finish();
        // the page checks its downloaded cities for newer data as it opens
        UpDataAllCityActivity again = Robolectric.buildActivity(UpDataAllCityActivity.class, offline).setup().get();
        ExpandableListView list = cityList(again);
        Await.until("Shenzhen is offered its update", () -> again.getString(R.string.download_stateupdate)
                .equals(((TextView) row(list, R.id.category_child_item, "深圳市").findViewById(R.id.child_item_down)).getText().toString()));
        assertEquals(R.drawable.offline_update_img, imageOf(row(list, R.id.category_child_item, "深圳市"), R.id.btn_child_item_down));
        View beijing = row(list, R.id.category_group_item, "北京市");
        assertEquals("更新", ((TextView) beijing.findViewById(R.id.group_item_down)).getText().toString());
        assertEquals(R.drawable.offline_update_img, imageOf(beijing, R.id.btn_group_item_down));
        row(list, R.id.category_child_item, "深圳市").findViewById(R.id.layout_child_item_down).performClick();
        Await.until("Shenzhen takes the new data", () -> manager.getItemByCityName("深圳市").getState() == 6);
        assertEquals("1.3.0.0", manager.getItemByCityName("深圳市").getVersion());
        String data = new String(Files.readAllBytes(new File(MapJni.getSavepath(), "755_2.dat.KWI").toPath()), StandardCharsets.UTF_8);
        assertEquals(4096, data.length());
        assertTrue(data.startsWith("map data 755 level 2 version " + 0x01030000));
    }

    /** the resource that the row's image was made from. */
    private static int imageOf(View row, int id) {
        return Shadows.shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** the 全部 tab's list, every province opened. */
    private static ExpandableListView cityList(UpDataAllCityActivity activity) {
        ExpandableListView list = (ExpandableListView) UpDataAllCityActivityTest.fragment(activity, AllCityFragment.class)
                .getView().findViewById(R.id.cityList);
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            list.expandGroup(i);
        }
        return list;
    }

    /** the city's row in the drawn list, found by the name in its view of that id. */
    private static View row(ExpandableListView list, int id, String city) {
        UpDataAllCityActivityTest.rows(list, id);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(id);
            if (name != null && name.getText().toString().equals(city)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(city + " is not listed");
    }
}
