package com.autonavi.minimap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.minimap.data.poiextras.SoundViewsPot;
import com.valvatec.explain.help.Constant;
import com.valvatec.explain.service.PlayService;
import com.valvatec.explain.ui.DarwinScenicSpotActivity;

import localserver.GuideServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The scenic audio guide: a user who has not paid hears the guide until the audition time, then is asked to pay. */
@RunWith(RobolectricTestRunner.class)
public class ViewGuide51GuideLogicTest {

    @Test
    public void aNonPayersGuideStopsAtTheAuditionTimeAndOffersPayment() throws Exception {
        GuideServer.start();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SoundViewsPot spot = new SoundViewsPot();
        spot.setPotName("故宫博物院");
        spot.set51GuideID("51G0001");
        spot.set51GuidePrice("5");

        new ViewGuide51GuideLogic(page, spot).goGuide(); // nobody is signed in
        Intent open = null;
        for (int i = 0; i < 200 && open == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            open = Shadows.shadowOf(page).getNextStartedActivity();
        }
        assertNotNull(open);
        assertEquals(DarwinScenicSpotActivity.class.getName(), open.getComponent().getClassName());
        DarwinScenicSpotActivity guide = Robolectric.buildActivity(DarwinScenicSpotActivity.class, open).setup().get();
        Intent playing = Shadows.shadowOf(guide).getNextStartedService();
        assertEquals(PlayService.class.getName(), playing.getComponent().getClassName());
        assertFalse(guide.isFinishing());

        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constant.auditionTime));

        assertTrue(guide.isFinishing());
        assertEquals(PlayService.class.getName(), Shadows.shadowOf(guide).getNextStoppedService().getComponent().getClassName());
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        assertTrue(shows(pay.getWindow().getDecorView(), guide.getString(R.string.voice_unpaid_tip)));
        assertEquals("51G0001", GuideServer.REQUESTS.get(0).get("scenicId"));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
