package com.autonavi.minimap.stackmanager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.autonavi.jalnovio.util.CallPosHelper;
import com.autonavi.minimap.AppStart;
import com.autonavi.minimap.navi.NaviActivity;
import com.obnofen.api.maps.model.LatLng;

import localserver.ApServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.List;

/** One-key call: after a call to the service line, the map fetches the destination the operator set and navigates there. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void callEndsInNavigationToTheOperatorsDestination() throws Exception {
        ApServer.start();
        List<Activity> passed = AppStart.launch();
        Activity map = passed.get(passed.size() - 1);
        ApServer.setOneKeyDestination(116.427287, 39.902708);

        // the user dials the service line and hangs up; the phone tells the receivers the manifest registers
        map.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, CallPosHelper.getCallNumber()));
        map.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        Intent navi = null;
        for (int i = 0; i < 60 && navi == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            for (Intent started; (started = Shadows.shadowOf(map).getNextStartedActivity()) != null; ) {
                if (NaviActivity.class.getName().equals(started.getComponent().getClassName())) {
                    navi = started;
                }
            }
        }
        LatLng end = navi.getParcelableExtra("end_point");
        assertEquals(39.902708, end.latitude, 1e-5);
        assertEquals(116.427287, end.longitude, 1e-5);
    }
}
