package com.autonavi.minimap.map;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.autonavi.cmccmap.ui.fragment.MapMainFragment;
import com.autonavi.minimap.AppStart;

import org.robolectric.Shadows;

import java.time.Duration;
import java.util.List;

/** The main map as the app opens it from the launcher. */
final class MainMap {
    private MainMap() {
    }

    static MapMainFragment open() {
        List<Activity> passed = AppStart.launch();
        return (MapMainFragment) ((FragmentActivity) passed.get(passed.size() - 1)).getSupportFragmentManager()
                .findFragmentByTag(MapMainFragment.class.getSimpleName());
    }

    /** Runs the main thread for a while, letting replies from the servers' threads arrive. */
    static void settle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
