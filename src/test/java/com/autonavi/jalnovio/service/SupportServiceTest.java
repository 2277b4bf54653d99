package com.autonavi.jalnovio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import com.autonavi.cmccmap.login.GetOrRequestKeySync;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.config.DisclaimerConfig;
import com.autonavi.jalnovio.splashy.SplashyImageManager;
import com.obdetra.jalnovio.html_template.HtmlTemplateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;

import localserver.ApServer;
import localserver.MspServer;

/**
 * Jobs 2, 8 and 24: the background sync runs only once the disclaimer is accepted; it refreshes the
 * config, downloads the splash image of the current time window and the newer POI page templates.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportServiceTest {

    @Test
    public void syncRunsOnlyAfterTheDisclaimerIsAccepted() throws Exception {
        ApServer.start();
        MspServer.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        DisclaimerConfig.instance().setConfig(true);
        int configs = ApServer.posted("commen", "get_config").size();

        Robolectric.buildService(SupportService.class).create().startCommand(0, 1);
        assertEquals(configs, ApServer.posted("commen", "get_config").size());

        DisclaimerConfig.instance().setConfig(false);
        // as after the app's first start, the AP key is bound (the sync's parallel requests would each bind it anew)
        new GetOrRequestKeySync().getOrRequest(false);
        Robolectric.buildService(SupportService.class).create().startCommand(0, 2);
        Await.until("the config is fetched", () -> ApServer.posted("commen", "get_config").size() > configs);
        Await.until("the current splash image is downloaded",
                () -> SplashyImageManager.instance().getCurrentTimeSplashyBitMap() != null);
        Await.until("the newer POI page template is downloaded",
                () -> !HtmlTemplateManager.getInstance().getTemplateUrl().contains("android_asset"));
        File template = new File(HtmlTemplateManager.getInstance().getTemplateUrl().substring("file://".length()));
        assertTrue(new String(Files.readAllBytes(template.toPath()), "UTF-8").contains("go_extraImage"));
    }
}
