package com.autonavi.minimap.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.autonavi.jalnovio.util.MapDownloadKit;

import localserver.ApServer;
import localserver.AssServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Offline navigation data: the city packages come from the list, one is fetched and unpacked. */
@RunWith(RobolectricTestRunner.class)
public class MapDownloadManagerTest {

    private static void settle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void cityPackageIsDownloadedAndUnpacked() throws Exception {
        AssServer.start();
        ApServer.start();
        // a phone with a memory card and Wi-Fi
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));

        final JSONObject[] list = new JSONObject[1];
        MapDownloadKit kit = new MapDownloadKit(app, new MapDownloadKit.OnMapDownloadConfigListener() {
            @Override
            public void onFinish(int type, JSONObject json) {
                list[0] = json;
            }
        });
        kit.getDownAllCity();
        for (int i = 0; i < 200 && list[0] == null; i++) {
            settle(1);
        }
        MapDownloadManager manager = kit.getDownloadMgr();
        manager.ResolveHttpAllCityData(list[0]);
        assertEquals(2, manager.mUpdateAllCity.size());

        kit.startDownload(kit.getDownCityByName("北京市"));
        List<String> states = new ArrayList<>();
        for (int i = 0; i < 60 && !states.contains("SUCCESS"); i++) {
            settle(1);
            for (Intent sent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if (sent.getAction().startsWith("com.autonavi.jalnovio.update.UpdateMsg.") && "010".equals(sent.getStringExtra("params"))) {
                    states.add(sent.getAction().substring("com.autonavi.jalnovio.update.UpdateMsg.".length()));
                }
            }
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        }
        assertTrue(states.toString(), states.indexOf("UNZIP") < states.indexOf("SUCCESS") && states.contains("LOADING"));
        File roads = new File(manager.getDirMap(), "010/roads.dat");
        assertTrue(roads.length() > 0);
        assertFalse(new File(MapDownloadManager.GetDIR(), "010.zip").exists());
    }
}
