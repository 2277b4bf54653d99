package com.autonavi.minimap.shortcut;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.cmccmap.act.PermissionInitProcessor;
import com.autonavi.jalnovio.R;

import localserver.ApServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

/** The desktop travel panel: tiles from the AP server; a search tile opens the map's search. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutActivityTest {

    @Test
    public void tilesComeFromTheServerAndOpenTheirSearch() throws Exception {
        ApServer.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionInitProcessor.INIT_PERMISSONS);
        ShortcutActivity activity = Robolectric.setupActivity(ShortcutActivity.class);
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        LinearLayout first = (LinearLayout) activity.findViewById(R.id.shortcut_linear01);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals("加油站", ((TextView) first.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shortcut_linear06).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.shortcut_linear07).getVisibility());

        first.performClick();
        Intent search = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(101, search.getIntExtra("MapActivity.mapmode", 0));
        assertEquals(0, search.getIntExtra("MapActivity.routemode", -1));
        assertEquals("加油站", search.getStringExtra("MapActivity.keyword"));
        assertEquals("010", search.getStringExtra("MapActivity.citycode"));
    }
}
