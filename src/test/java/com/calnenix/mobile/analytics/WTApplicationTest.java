package com.calnenix.mobile.analytics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Optimize start-up: the tests are fetched from the Optimize server, and a progress dialog covers
 * the first screen until they are applied.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WTApplication.class)
public class WTApplicationTest {

    @Test
    public void theDialogClosesWhenTheScreenOpensAfterTheLoadingTimeout() throws Exception {
        // the 3000 ms loading timeout runs out before any screen is up
        Thread.sleep(3500);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(Activity.class).setup();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theOptimizeServerIsAskedForTestsOnceAnAccountIsSet() throws Exception {
        AtomicInteger polls = new AtomicInteger();
        LocalServer.register("/opt/", exchange -> {
            polls.incrementAndGet();
            LocalServer.reply(exchange, 200, "application/json", "[]".getBytes("UTF-8"));
        });
        WTConfig config = WTOptimizeManager.getSharedInstance().getConfig();
        config.setConfigValue("wt_opt_account_guid", "0a1b2c3d", false);
        config.setConfigValue("wt_opt_project_locations", "home", false);
        for (int i = 0; i < 100 && polls.get() == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(polls.get() > 0);
    }
}
