package com.qualelin.TV.TrueVision;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The composite overlay asked for a picture: its old views and markers are cleared first. */
@RunWith(RobolectricTestRunner.class)
public class DMIOnlineTest {

    @Test
    public void loadingAPictureClearsTheView() {
        DMIOnline online = new DMIOnline(RuntimeEnvironment.getApplication());

        online.loadImage("1");

        assertEquals(0, online.getChildCount());
    }
}
