package com.autonavi.minimap.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.autonavi.minimap.data.POI;

import localserver.AssServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

/** Share by SMS: the POI's link is shortened by the ASS server and put in the message. */
@RunWith(RobolectricTestRunner.class)
public class MessageSharedTest {

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void poiIsSharedWithAShortLink() throws Exception {
        AssServer.start();
        Activity activity = Robolectric.setupActivity(Activity.class);
        Shadows.shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_READY);
        POI poi = new POI();
        poi.setmId("B000A816R6");
        poi.setmName("北京站", false);
        poi.setmAddr("东城区毛家湾胡同甲13号", false);
        poi.setPoint(221035160, 101718040);

        new MessageShared(activity).sharePOI(poi, "来自和地图");
        settle();
        Intent sms = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        String body = sms.getStringExtra("sms_body");
        assertTrue(body, body.startsWith("http://" + MsgSharedIntent.HOST + "/s/") && body.contains("北京站") && body.contains("来自和地图"));
    }
}
