package com.calnenix.mobile.analytics;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The optimize wait: a progress dialog covers the first screen until the tests are applied. */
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
}
