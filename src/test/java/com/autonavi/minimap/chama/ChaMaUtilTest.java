package com.autonavi.minimap.chama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belratix.mandroid.Track;
import com.belratix.mandroid.handle.ConfigHandle;

import localserver.TrackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** The usage-tracking job: the SDK takes its settings from cfg.php and sends a behaviour to mapp.php. */
@RunWith(RobolectricTestRunner.class)
public class ChaMaUtilTest {

    @Test
    public void aSearchPageVisitIsSentWithTheServersSettings() throws Exception {
        TrackServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ChaMaUtil.instance().ChaMaUtilinit(app, false); // as the app's start does
        ConfigHandle.refreshInstance(app); // the settings each start loads (an earlier start in this JVM may have run init)
        waitFor(() -> "2".equals(Track.configHandle.getConfig("SEND_MODE")));
        assertEquals("jalnovio", TrackServer.CONFIG_REQUESTS.get(TrackServer.CONFIG_REQUESTS.size() - 1));

        ChaMaUtil.instance().monEvent(app, "OBSC", "搜索页面", "", "", "", "", "", "");
        waitFor(() -> !TrackServer.events("OBSC").isEmpty());

        Map<String, String> sent = TrackServer.events("OBSC").get(0);
        assertEquals("mapp.php", sent.get("via"));
        assertEquals("jalnovio", sent.get("at"));
        assertEquals(Track.getDeviceId(), sent.get("uuid"));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
