package com.calnenix.mobile.analytics;

import static org.junit.Assert.assertTrue;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** Optimize: with an account set, the API manager asks the Optimize server for its tests. */
@RunWith(RobolectricTestRunner.class)
public class WTOptAPIManagerTest {

    @Test
    public void theTestsArePolledOnceTheManagerIsBuilt() throws Exception {
        AtomicInteger polls = new AtomicInteger();
        LocalServer.register("/opt/", exchange -> {
            polls.incrementAndGet();
            LocalServer.reply(exchange, 200, "application/json", "[]".getBytes("UTF-8"));
        });
        // what the app sets up before it builds the API manager
        WTOptimizeManager.getSharedInstance().getStore();
        WTOptimizeManager.getSharedInstance().setHttpClient(new WTCoreHttpClient());
        WTConfig config = WTDataCollector.getInstance().getConfig();
        config.setConfigValue("wt_opt_account_guid", "0a1b2c3d", false);
        config.setConfigValue("wt_opt_project_locations", "home", false);
        new WTOptAPIManager(config);
        for (int i = 0; i < 100 && polls.get() == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(polls.get() > 0);
    }
}
