package com.autonavi.minimap.update.offlinemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.obnofen.api.maps.offlinemap.OfflineMapManager.OfflineMapDownloadListener;
import com.obnofen.internal.mapcore.MapJni;

import localserver.MapServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The states a province download and a removal pass through, as the screens hear them. */
@RunWith(RobolectricTestRunner.class)
public class CmOfflineMapManagerTest {
    private final List<String> mEvents = new ArrayList<>();
    private final OfflineMapDownloadListener mListener = new OfflineMapDownloadListener() {
        @Override
        public void onDownload(int status, int completeCode, String name) {
            mEvents.add(name + " " + status);
        }

        @Override
        public void onRemove(boolean success, String name, String info) {
            mEvents.add(name + " removed " + success);
        }

        @Override
        public void onCheckUpdate(boolean hasNew, String name) {
        }
    };

    @Test
    public void provinceIsQueuedCityByCityAndACityIsRemoved() throws Exception {
        MapServer.start();
        CmOfflineMapManager manager = CmOfflineMapManager.getInstance();
        manager.addOfflineMapDownloadListener(mListener);
        int doneBefore = manager.getDownloadOfflineMapCityList().size();
        try {
            manager.downloadByProvinceName("广东省");
            for (int i = 0; i < 100 && !mEvents.contains("深圳市 6"); i++) {
                Thread.sleep(50);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            // waiting (3), then done (6), one city after the other
            assertTrue(mEvents.indexOf("广州市 3") < mEvents.indexOf("广州市 6"));
            assertTrue(mEvents.indexOf("深圳市 3") < mEvents.indexOf("广州市 6"));
            assertTrue(mEvents.indexOf("广州市 6") < mEvents.indexOf("深圳市 6"));
            assertEquals(2, manager.getDownloadOfflineMapCityList().size() - doneBefore);

            manager.remove("广州市");
            manager.remove("上海市");
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertTrue(mEvents.contains("广州市 removed true"));
            assertFalse(mEvents.contains("上海市 removed true") || mEvents.contains("上海市 removed false"));
            assertEquals(0, manager.getItemByCityName("广州市").getState());
            assertFalse(new File(MapJni.getSavepath(), "20_2.dat.KWI").exists());
            assertEquals(6, manager.getItemByCityName("深圳市").getState());
            assertTrue(new File(MapJni.getSavepath(), "755_2.dat.KWI").exists());
        } finally {
            manager.removeOfflineMapDownloadListener(mListener);
        }
    }
}
