package com.autonavi.jalnovio.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import localserver.MspServer;

/**
 * Job 7: at start the app checks for upgrades; an upgrade taken is downloaded, its MD5 checked and the package
 * offered for install; one it must take leaves the user only upgrade or exit.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckerTest {

    @After
    public void tearDown() {
        MspServer.publish("1.0", "1.0");
    }

    @Test
    public void forcedUpgradeOffersOnlyUpgradeOrExit() {
        MspServer.start();
        MspServer.publish("2.0", "1.5");

        List<Activity> passed = AppStart.launch();
        Activity map = passed.get(passed.size() - 1);
        Await.until("the forced upgrade is offered", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.checkBoxIgnore) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(map.getString(R.string.upgrade_force_title),
                ((TextView) dialog.findViewById(R.id.dialog_title_text)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.checkBoxIgnore).getVisibility());
        assertTrue(((TextView) dialog.findViewById(R.id.TextViewMessage)).getText().toString().contains("2.0"));

        dialog.findViewById(R.id.dialog_button_negative).performClick();
        Await.until("the app exits", map::isFinishing);
    }

    @Test
    public void upgradeIsDownloadedVerifiedAndOfferedForInstall() {
        MspServer.start();
        MspServer.publish("2.0", "1.0");

        AppStart.launch();
        Await.until("the upgrade is offered", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.checkBoxIgnore) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();

        Intent[] install = new Intent[1];
        Await.until("the downloaded package is offered for install", () -> (install[0] = Shadows.shadowOf(
                RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(install[0].getData().getPath().endsWith(".apk"));
    }
}
