package com.autonavi.jalnovio.config;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.autonavi.jalnovio.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.ApServer;

/** Job 1: the server's AP get_config entries replace the settings they name. */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigManagerTest {

    @Test
    public void configRefreshAppliesTheServersEntries() {
        ApServer.start();
        OneKeyNumConfig.getInstance().setConfig("12580");
        UpFrequencyConfig.getInstance().setConfig(0);

        ServerConfigManager.getInstance().requestConfig(Looper.getMainLooper(), RuntimeEnvironment.getApplication());

        Await.until("the one-key number comes from the server",
                () -> "4006125858".equals(OneKeyNumConfig.getInstance().getConfig()));
        assertEquals(Integer.valueOf(30), UpFrequencyConfig.getInstance().getConfig());
    }
}
