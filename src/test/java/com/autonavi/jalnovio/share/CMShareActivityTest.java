package com.autonavi.jalnovio.share;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;

import com.autonavi.cmccmap.login.CMLoginManager;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.act.SendShareMessageActivity;
import com.autonavi.jalnovio.share.data.CMShare;
import com.autonavi.minimap.AppStart;
import com.autonavi.minimap.MapPageActivity;
import com.autonavi.minimap.data.POI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import localserver.ApServer;
import localserver.HmpServer;

/** Job 13: received shares are for a signed-in user: the places sent to their number by SMS, opened on the map. */
@RunWith(RobolectricTestRunner.class)
public class CMShareActivityTest {

    /** Sends the place by SMS to the number, as the share page does. */
    private static void send(String place, String to) {
        POI poi = new POI();
        poi.setmName(place, false);
        poi.setPoint(221035160, 101718040);
        SendShareMessageActivity page = Robolectric.buildActivity(SendShareMessageActivity.class,
                new Intent().putExtra("CONTENT", place + " http://nav7.mlocso.com/share?id=u1").putExtra("POI", poi)).setup().get();
        ((EditText) page.findViewById(R.id.edittext)).setText(to);
        page.findViewById(R.id.sendmessage).performClick();
    }

    @Test
    public void sharesSentToTheUsersNumberAreListed() {
        HmpServer.start();
        CMShareActivity shares = Robolectric.buildActivity(CMShareActivity.class).setup().get();
        assertEquals("您还未登录，登录后可查看我收到的分享！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) shares.findViewById(R.id.content_listview)).getAdapter().getCount());

        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("13900139000");
        AppStart.launch();
        Await.until("the SIM sign-in", () -> CMLoginManager.instance().isLogin());
        send("王府井", "13800138000");
        send("北京站", "13900139000");
        Await.until("both are sent", () -> ApServer.posted("user_share", "add_user_share").size() == 2);
        ListView list = (ListView) Robolectric.buildActivity(CMShareActivity.class).setup().get().findViewById(R.id.content_listview);
        Await.until("the share sent to this number", () -> list.getAdapter().getCount() == 1);
        assertEquals("北京站", ((CMShare) list.getAdapter().getItem(0)).getShareName());

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent[] map = new Intent[1];
        Await.until("the place on the map", () -> (map[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(MapPageActivity.class.getName(), map[0].getComponent().getClassName());
    }
}
