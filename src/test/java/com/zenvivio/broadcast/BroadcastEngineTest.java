package com.zenvivio.broadcast;

import static org.junit.Assert.assertEquals;

import com.zenvivio.entity.geo.BroadCastBean;
import com.zenvivio.entity.geo.EyeLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Spoken camera alerts: the same camera reached again within ten seconds is announced once. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastEngineTest {

    @Test
    public void theSameCameraTwiceInARowIsAnnouncedOnce() {
        final List<String> spoken = new ArrayList<String>();
        BroadcastEngine engine = BroadcastEngine.getInstance(RuntimeEnvironment.getApplication());
        engine.setListener(new EyeDataListener() {
            public void onNearDataChanged(ArrayList<EyeLocation> neardata) {
            }

            public void onVoiceText(String text) {
                spoken.add(text);
            }
        });
        engine.start();
        for (int pass = 0; pass < 2; pass++) {
            // a red-light camera 143 m ahead
            BroadCastBean bcb = new BroadCastBean();
            bcb.code = 6;
            bcb.count = 5;
            bcb.level = 143;
            engine.postBroadcast(bcb);
        }
        ShadowLooper.idleMainLooper();
        engine.stop();

        assertEquals(1, spoken.size());
        assertEquals("前方140米闯红灯电子眼", spoken.get(0));
    }
}
