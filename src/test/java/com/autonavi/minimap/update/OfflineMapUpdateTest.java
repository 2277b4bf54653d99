package com.autonavi.minimap.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A city downloaded from the 全部 tab is offered its update once newer map data is published,
 * and takes the new data from the same row.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapUpdateTest {

    @Test
    public void downloadedCityTakesNewerData() throws Exception {
        Intent offline = UpDataAllCityActivityTest.offlinePage();
        UpDataAllCityActivity activity = Robolectric.buildActivity(UpDataAllCityActivity.class, offline).setup().get();
        CmOfflineMapManager manager = CmOfflineMapManager.getInstance();
        shenzhenRow(cityList(activity)).findViewById(R.id.layout_child_item_down).performClick();
        Await.until("Shenzhen is fetched", () -> manager.getItemByCityName("深圳市").getState() == 6);

        MapServer.publish(0x01030000);
        activity.finish();
        // the page checks its downloaded cities for newer data as it opens
        UpDataAllCityActivity again = Robolectric.buildActivity(UpDataAllCityActivity.class, offline).setup().get();
        ExpandableListView list = cityList(again);
        Await.until("Shenzhen is offered its update", () -> again.getString(R.string.download_stateupdate)
                .equals(((TextView) shenzhenRow(list).findViewById(R.id.child_item_down)).getText().toString()));
        shenzhenRow(list).findViewById(R.id.layout_child_item_down).performClick();
        Await.until("Shenzhen takes the new data", () -> manager.getItemByCityName("深圳市").getState() == 6);
        assertEquals("1.3.0.0", manager.getItemByCityName("深圳市").getVersion());
        String data = new String(Files.readAllBytes(new File(MapJni.getSavepath(), "755_2.dat.KWI").toPath()), StandardCharsets.UTF_8);
        assertEquals(4096, data.length());
        assertTrue(data.startsWith("map data 755 level 2 version " + 0x01030000));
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

    /** 深圳市's row in the drawn list. */
    private static View shenzhenRow(ExpandableListView list) {
        UpDataAllCityActivityTest.rows(list, R.id.category_child_item);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.category_child_item);
            if (name != null && name.getText().toString().equals("深圳市")) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("深圳市 is not listed");
    }
}
