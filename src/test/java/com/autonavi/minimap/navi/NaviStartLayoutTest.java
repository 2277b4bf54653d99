package com.autonavi.minimap.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.MapActivity;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.MapNavi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** The way into navigation: NaviStartLayout checks the GPS before it opens NaviActivity. */
@RunWith(RobolectricTestRunner.class)
public class NaviStartLayoutTest {

    @Test
    public void withGpsOffAsksToSwitchItOnAndStartsOnceItIs() {
        MapActivity map = NaviRun.start();
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // the first run's automatic login, which no SIM passes here, opens the login screen
        Await.until("the login screen", () -> app.getNextStartedActivity() != null);
        NaviRun.gps(false);
        // a route type this version does not know
        map.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).edit().putInt("pathCalcType", 9).commit();
        NaviStartLayout layout = new NaviStartLayout(map);
        layout.start(new LatLng(39.9331, 116.4181));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(map.getString(R.string.open_gps), ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
        assertNull(app.peekNextStartedActivity());
        dialog.findViewById(R.id.dialog_button_positive).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, app.getNextStartedActivity().getAction());

        // back from the settings with GPS on, but no fix yet: navigation opens without a route
        NaviRun.gps(true);
        layout.onResume();
        Intent navi = app.getNextStartedActivity();
        assertEquals(NaviActivity.class.getName(), navi.getComponent().getClassName());
        assertFalse(navi.getBooleanExtra("show_route", true));
        assertFalse(navi.getBooleanExtra("is_sim_mode", true));
        assertEquals(MapNavi.DrivingDefault, navi.getIntExtra("strategy", -1));
        assertEquals(39.9331, ((LatLng) navi.getParcelableExtra("end_point")).latitude, 1e-9);
    }
}
