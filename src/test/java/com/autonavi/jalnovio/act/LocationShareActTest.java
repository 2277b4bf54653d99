package com.autonavi.jalnovio.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.cmccmap.ui.fragment.MapMainFragment;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.AppStart;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.MapActivity;
import com.jalnovio.share.util.weibo.activity.WBShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Share a place: the server gives the share its link, sent by SMS or by a share client; the friend's map opens the link. */
@RunWith(RobolectricTestRunner.class)
public class LocationShareActTest {

    /** Taps share on the card of the user's location and picks a way; returns what the app then starts. */
    private static Intent share(View card, String way) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        card.findViewById(R.id.poishare).performClick();
        Await.until("the ways to share", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
        ListView ways = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        for (int i = 0; i < ways.getAdapter().getCount(); i++) {
            if (ways.getAdapter().getItem(i).toString().contains(way)) {
                ways.performItemClick(ways.getAdapter().getView(i, null, ways), i, i);
            }
        }
        Intent[] started = new Intent[1];
        Await.until("the share link", () -> (started[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void placeIsSharedBySmsAndOpensOnTheFriendsMap() {
        Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        List<Activity> passed = AppStart.launch();
        MapMainFragment main = (MapMainFragment) ((MapActivity) passed.get(passed.size() - 1)).getSupportFragmentManager()
                .findFragmentByTag(MapMainFragment.class.getSimpleName());
        AppStart.locate(39.902708, 116.427287);
        Await.until("the fix", () -> GpsController.instance().getLatestLocation() != null);
        main.getView().findViewById(R.id.gpslocation).performClick();
        View card = main.getView().findViewById(R.id.poicardview);
        TextView address = (TextView) card.findViewById(R.id.txt_poi_address);
        Await.until("the card of the location", () -> card.getVisibility() == View.VISIBLE
                && address.getText().toString().contains("毛家湾胡同甲13号"));

        Intent sms = share(card, "短信");
        SendShareMessageActivity page = Robolectric.buildActivity(SendShareMessageActivity.class, sms).setup().get();
        EditText number = (EditText) page.findViewById(R.id.edittext);
        number.setText("1380013");
        page.findViewById(R.id.sendmessage).performClick();
        assertEquals("您输入的手机号码不正确", ShadowToast.getTextOfLatestToast());
        number.setText("13800138000");
        page.findViewById(R.id.sendmessage).performClick();
        ShadowSmsManager.TextSmsParams sent = Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13800138000", sent.getDestinationAddress());
        assertTrue(sent.getText(), sent.getText().matches("我的位置 \\S*毛家湾胡同甲13号 http://nav7\\.mlocso\\.com/share\\?id=u\\d+"));

        // moved on to 天安门: the share names the new place's address, not the last one's
        // fixes come at the interval the controller asked for
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AppStart.locate(39.9087, 116.3975);
        Await.until("the new fix", () -> GpsController.instance().getLocation().getLongitude() < 116.4);
        main.getView().findViewById(R.id.gpslocation).performClick();
        Await.until("the card of the new location", () -> address.getText().toString().contains("长安街"));
        page = Robolectric.buildActivity(SendShareMessageActivity.class, share(card, "短信")).setup().get();
        ((EditText) page.findViewById(R.id.edittext)).setText("13800138000");
        page.findViewById(R.id.sendmessage).performClick();
        String text = Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
        assertTrue(text, text.startsWith("我的位置 ") && text.contains("长安街") && !text.contains("毛家湾"));

        // the friend taps the link in the message: the map opens on the shared place
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(sent.getText().substring(sent.getText().indexOf("http"))));
        assertEquals(MapActivity.class.getName(), open.resolveActivity(app.getPackageManager()).getClassName());
        MapActivity friend = Robolectric.buildActivity(MapActivity.class, open).setup().get();
        TextView place = (TextView) friend.findViewById(R.id.poicardview).findViewById(R.id.txt_poi_name);
        Await.until("the shared place", () -> place.isShown() && "我的位置".equals(place.getText().toString()));

        // Weibo has no client here: its share fails, and the user is told
        Robolectric.buildActivity(WBShareActivity.class, share(card, "微博")).setup();
        Await.until("the failure", () -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void longActivityLinkIsSentWhole() {
        // an activity is shared by its link alone, and a link may be longer than 70 characters
        String link = "http://nav7.mlocso.com/activity/detail.html?id=20261218&from=recommend&w=u1";
        SendShareMessageActivity page = Robolectric.buildActivity(SendShareMessageActivity.class,
                new Intent().putExtra("CONTENT", link).putExtra("TIP", "actshare")).setup().get();
        ((EditText) page.findViewById(R.id.edittext)).setText("13800138000");
        page.findViewById(R.id.sendmessage).performClick();
        assertEquals(link, Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }
}
