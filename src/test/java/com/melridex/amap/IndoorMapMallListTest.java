package com.melridex.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;

import com.melridex.mbsmap.AppSupport;
import com.melridex.mbsmap.MBSMallItemInfo;
import com.melridex.mbsmap.MallListDataUpdatedCallback;
import com.melridex.mbsmap.SingletonFloorManager;
import com.melridex.mbsmap.FloorDataUpdatedCallback;

import localserver.MbsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The indoor layer's mall list and the floor list, from the MBS server and from its page cache. */
@RunWith(RobolectricTestRunner.class)
public class IndoorMapMallListTest {
    private final List<String> mUpdated = new ArrayList<>();
    private final MallListDataUpdatedCallback mListener = new MallListDataUpdatedCallback() {
        @Override
        public void onMallListDataUpdateSuccess(String cityCode) {
            mUpdated.add(cityCode);
        }

        @Override
        public void onMallListDataUpdateFailure(String cityCode) {
        }

        @Override
        public int getClassTag() {
            return 0;
        }
    };

    @Before
    public void setUp() {
        MbsServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // nothing cached yet
        AppSupport.cookieStore.getContext().getSharedPreferences("mbs_cache", 0).edit().clear().commit();
    }

    @Test
    public void theCitysMallsAreCachedForADay() throws Exception {
        ArrayList<MBSMallItemInfo> malls = loadMalls();
        assertEquals(2, malls.size());
        assertEquals("新世界百货", malls.get(0).mNm);
        assertEquals(1, MbsServer.count("allmall"));

        age(23 * 3600); // the app starts again within the day
        loadMalls();
        assertEquals(1, MbsServer.count("allmall"));

        age(3600);
        assertEquals(2, loadMalls().size());
        assertEquals(2, MbsServer.count("allmall"));
    }

    @Test
    public void aMallsFloorsAreCachedForAWeek() throws Exception {
        assertEquals(2, loadFloors("1001"));
        assertEquals(1, MbsServer.count("spfloor2"));
        age(6 * 24 * 3600);
        assertEquals(2, loadFloors("1001"));
        assertEquals(1, MbsServer.count("spfloor2"));
        age(2 * 24 * 3600);
        assertEquals(2, loadFloors("1001"));
        assertEquals(2, MbsServer.count("spfloor2"));
    }

    private ArrayList<MBSMallItemInfo> loadMalls() throws InterruptedException {
        MallListConnectionManager.mMallListManager = null; // what a new start of the app has
        mUpdated.clear();
        IndoorMapMallList list = IndoorMapMallList.getInstance();
        list.setCallbackListener(mListener);
        assertNull(list.getCityMallList("010"));
        waitFor(() -> !mUpdated.isEmpty());
        return list.getCityMallList("010");
    }

    private int loadFloors(String mallId) throws InterruptedException {
        SingletonFloorManager floors = SingletonFloorManager.getInstance();
        boolean[] done = new boolean[1];
        FloorDataUpdatedCallback listener = new FloorDataUpdatedCallback() {
            @Override
            public void onFloorDataUpdateSucess(String id) {
                done[0] = true;
            }

            @Override
            public void onFloorDataUpdateFailure(String id) {
            }
        };
        floors.setCityCode("010");
        floors.setMallid("none");
        floors.setMallid(mallId);
        floors.addToFloorDataListeners(listener);
        floors.initData(mallId);
        waitFor(() -> done[0]);
        floors.removeFromDataListeners(listener);
        return floors.getFloorList().size();
    }

    /** Moves the time every cached page was written back by the given seconds. */
    private static void age(int seconds) {
        SharedPreferences cache = AppSupport.cookieStore.getContext().getSharedPreferences("mbs_cache", 0);
        SharedPreferences.Editor editor = cache.edit();
        for (Map.Entry<String, ?> e : cache.getAll().entrySet()) {
            String[] stamp = e.getValue().toString().split(",");
            editor.putString(e.getKey(), (Integer.parseInt(stamp[0]) - seconds) + "," + stamp[1]);
        }
        editor.commit();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }
}
