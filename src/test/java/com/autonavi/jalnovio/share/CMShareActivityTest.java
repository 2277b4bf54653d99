package com.autonavi.jalnovio.share;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.autonavi.jalnovio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import localserver.HmpServer;

/** Job 13: received shares are only for a signed-in user; nobody signs in here, so the page asks for it and lists nothing. */
@RunWith(RobolectricTestRunner.class)
public class CMShareActivityTest {

    @Test
    public void sharesAskForSignIn() {
        HmpServer.start();

        CMShareActivity shares = Robolectric.buildActivity(CMShareActivity.class).setup().get();

        assertEquals("您还未登录，登录后可查看我收到的分享！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) shares.findViewById(R.id.content_listview)).getAdapter().getCount());
    }
}
