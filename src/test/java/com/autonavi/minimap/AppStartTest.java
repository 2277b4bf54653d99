package com.autonavi.minimap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.autonavi.baselib.os.TelephonyManagerEx;
import com.autonavi.cmccmap.ui.fragment.MapMainFragment;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.splashy.SplashyImageManager;
import com.autonavi.minimap.lead.GuideFragActivity;
import com.autonavi.minimap.splash.SplashyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

import localserver.ApServer;

/**
 * The start job: the launcher leads through the first-run screens to the main map with its bottom
 * menu; a later start skips the guide and the consent, and the background sync runs.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherReachesTheMainMapAndLaterStartsSkipTheGuide() {
        List<Activity> passed = AppStart.launch();

        assertTrue(RuntimeEnvironment.getApplication() instanceof MapStatic);
        assertTrue(passed.get(0) instanceof SplashyActivity);
        assertTrue(passed.get(1) instanceof GuideFragActivity);
        Activity last = passed.get(passed.size() - 1);
        assertEquals(MapActivity.class, last.getClass());
        Fragment main = ((FragmentActivity) last).getSupportFragmentManager()
                .findFragmentByTag(MapMainFragment.class.getSimpleName());
        assertTrue(main instanceof MapMainFragment);
        assertTrue(main.isVisible());
        assertEquals(View.VISIBLE, main.getView().findViewById(R.id.menu_wrapper).getVisibility());

        List<Activity> later = AppStart.launch();
        assertEquals(2, later.size());
        assertEquals(View.GONE, later.get(0).findViewById(R.id.permissions_layout).getVisibility());
        Await.until("the config is refreshed", () -> !ApServer.posted("commen", "get_config").isEmpty());
        Await.until("the splash image is downloaded",
                () -> SplashyImageManager.instance().getCurrentTimeSplashyBitMap() != null);
    }

    /** Without external storage the start's quality record is written in the app's files. */
    @Test
    public void withoutStorageTheQualityRecordIsWrittenInTheAppFiles() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        AppStart.launch();
        File record = new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "jalnovio/qualityInfo/" + TelephonyManagerEx.instance().getSubscriberId());
        Await.until("the quality record in the app's files", () -> record.length() > 0);
    }
}
