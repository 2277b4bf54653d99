package com.valvatec.explain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.autonavi.jalnovio.Await;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** The scenic audio guide's entry: the guide service's answer opens the guide screen of the spot's type. */
@RunWith(RobolectricTestRunner.class)
public class GuideSDKTest {

    @Test
    public void aSpotOfATypeWithoutAGuideScreenClosesTheLoading() {
        // the guide service knows the spot, as a type other than the Darwin (1) and Galileo (3) guides
        LocalServer.register("/guide/", exchange -> {
            LocalServer.readBody(exchange);
            LocalServer.reply(exchange, 200, "application/json;charset=utf-8",
                    "{\"flag\":1,\"data\":{\"type\":2,\"resource\":{\"scenicId\":\"51G0003\",\"name\":\"颐和园\"}}}".getBytes(StandardCharsets.UTF_8));
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GuideSDK.getInstance().startGuideExplain(activity, "51G0003", true, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Await.until("the loading closes", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("未找到相关景点", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
