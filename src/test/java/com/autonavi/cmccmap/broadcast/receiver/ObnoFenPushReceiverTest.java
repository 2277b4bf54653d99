package com.autonavi.cmccmap.broadcast.receiver;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.act.LoginActivity;
import com.autonavi.minimap.AppStart;
import com.obdetra.jalnovio.poi_detail.PoiWebFragment;
import com.pelbetec.push.broadcast.PushBroadcastUtil;
import com.pelbetec.push.broadcast.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import localserver.ApServer;

/** Job 6: a push that arrives while the app is open, whatever screen is on top, is offered in a dialog and opens its page, which is served. */
@RunWith(RobolectricTestRunner.class)
public class ObnoFenPushReceiverTest {

    @Test
    public void arrivedPushOpensItsPage() throws Exception {
        ApServer.start();
        List<Activity> passed = AppStart.launch();
        FragmentActivity map = (FragmentActivity) passed.get(passed.size() - 1);

        openPush(map, "春运出行提示", "p1001", "/msp/notice/1001.html");
        Await.until("the push is acknowledged", () -> !ApServer.posted("commen", "update_push_ack_status").isEmpty());
        // a screen of another kind on top: the login form
        Robolectric.buildActivity(LoginActivity.class).setup();
        openPush(map, "实时公交上线", "p1002", "/msp/notice/1002.html");
    }

    private static void openPush(FragmentActivity map, String title, String pushId, String page) throws Exception {
        PushMessage message = new PushMessage();
        message.setTitle(title);
        message.setExtra(Collections.singletonMap("pushId", pushId));
        PushBroadcastUtil.sendBroadcast(RuntimeEnvironment.getApplication(), message, 13398);
        Await.until("the push is offered", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString()));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();

        Await.until("the push's page is shown", () -> {
            Fragment shown = map.getSupportFragmentManager().findFragmentByTag("PoiWebFragment.tag");
            return shown instanceof PoiWebFragment && shown.getArguments().toString().contains(page);
        });
        WebView web = map.getSupportFragmentManager().findFragmentByTag("PoiWebFragment.tag").getView().findViewById(R.id.webview_main);
        String loaded = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, new String(new URL(loaded).openStream().readAllBytes(), StandardCharsets.UTF_8).contains(title));
    }
}
