package com.autonavi.jalnovio.action_recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;

import com.autonavi.cmccmap.action_recommend.ActionRecommendDialog;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.config.DisclaimerConfig;
import com.autonavi.jalnovio.service.SupportService;
import com.autonavi.minimap.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import localserver.ApServer;
import localserver.MspServer;

/** Job 2 (background sync): it downloads the promotions running now, and the next start shows them. */
@RunWith(RobolectricTestRunner.class)
public class ActionRecommendManagerTest {

    @Test
    public void runningPromotionsAreDownloadedAndShownAtTheNextStart() {
        ApServer.start();
        MspServer.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        DisclaimerConfig.instance().setConfig(false);
        Robolectric.buildService(SupportService.class).create().startCommand(0, 1);
        Await.until("the promotions are downloaded", () -> ActionRecommendManager.getInstance().isAvailable());
        // of the three promotions, the one of 2017 has ended
        assertEquals(2, ActionRecommendManager.getInstance().getCells().size());
        assertTrue(ActionRecommendManager.getInstance().getLinkUrl().endsWith("/msp/recommend/r2099.html"));

        AppStart.launch();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof ActionRecommendDialog && shown.isShowing());
    }
}
