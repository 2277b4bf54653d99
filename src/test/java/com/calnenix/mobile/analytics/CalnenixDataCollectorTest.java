package com.calnenix.mobile.analytics;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;

import localserver.CalnenixServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Analytics: a screen the user opens is recorded and posted to the collection server. */
@RunWith(RobolectricTestRunner.class)
public class CalnenixDataCollectorTest {

    @Test
    public void anOpenedScreenIsPostedToTheCollectionServer() throws Exception {
        CalnenixServer.start();
        Activity screen = Robolectric.buildActivity(Activity.class).get();
        // the activity callbacks the app's start registered (on the first application of this JVM)
        WTDataCollector.getLifecycleCallbacks().onActivityStarted(screen);
        boolean posted = false;
        for (int i = 0; i < 100 && !posted; i++) {
            WTDataCollector.getInstance().runTask(new WTCoreTaskInitiateEventSend(WTDataCollector.getInstance(), true)); // the send the SDK's timer runs each minute
            Thread.sleep(50);
            synchronized (CalnenixServer.EVENTS) {
                for (JsonObject event : CalnenixServer.EVENTS) {
                    posted |= "/activity/start/Activity".equals(event.get("dcsuri").getAsString());
                }
            }
        }
        assertTrue(posted);
    }
}
