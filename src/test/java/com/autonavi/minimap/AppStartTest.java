package com.autonavi.minimap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.autonavi.cmccmap.ui.fragment.MapMainFragment;
import com.autonavi.minimap.splash.SplashyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The start job: the launcher leads through the first-run screens to the main map. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherReachesTheMainMap() {
        List<Activity> passed = AppStart.launch();

        assertTrue(RuntimeEnvironment.getApplication() instanceof MapStatic);
        assertTrue(passed.get(0) instanceof SplashyActivity);
        Activity last = passed.get(passed.size() - 1);
        assertEquals(MapActivity.class, last.getClass());
        Fragment main = ((FragmentActivity) last).getSupportFragmentManager()
                .findFragmentByTag(MapMainFragment.class.getSimpleName());
        assertTrue(main instanceof MapMainFragment);
        assertTrue(main.isVisible());
    }
}
