package com.autonavi.minimap.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.autonavi.jalnovio.R;
import com.autonavi.minimap.update.offlinemap.CmOfflineMapManager;
import com.obnofen.api.maps.offlinemap.OfflineMapCity;
import com.obnofen.internal.mapcore.MapJni;

import localserver.MapServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;

/** Offline city maps: the list comes from the map service and a city's data files are fetched. */
@RunWith(RobolectricTestRunner.class)
public class UpDataAllCityActivityTest {

    @Test
    public void currentCityIsDownloaded() throws Exception {
        MapServer.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE)
                .edit().putString("CenterCityCode", "010").commit();
        UpDataAllCityActivity activity = Robolectric.setupActivity(UpDataAllCityActivity.class);

        activity.findViewById(R.id.layout_group_item_down).performClick();
        CmOfflineMapManager manager = CmOfflineMapManager.getInstance();
        for (int i = 0; i < 100 && manager.getItemByCityName("北京市").getState() != 6; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        OfflineMapCity beijing = manager.getItemByCityName("北京市");
        assertEquals(6, beijing.getState());
        assertEquals(100, beijing.getCompleteCode());
        assertTrue(manager.getDownloadOfflineMapCityList().contains(beijing));
        assertEquals(4096, new File(MapJni.getSavepath(), "10_2.dat.KWI").length());
        assertEquals(2048, new File(MapJni.getSavepath(), "4539002_3.dat.KWI").length());
        assertNotNull(manager.getItemByCityCode("0755"));
    }
}
