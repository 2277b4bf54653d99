package com.autonavi.cmccmap.broadcast.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.AppStart;
import com.obdetra.jalnovio.poi_detail.PoiWebFragment;
import com.pelbetec.push.broadcast.PushBroadcastUtil;
import com.pelbetec.push.broadcast.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import localserver.ApServer;

/** Job 6: a push that arrives while the app is open is offered in a dialog and opens its page. */
@RunWith(RobolectricTestRunner.class)
public class ObnoFenPushReceiverTest {

    @Test
    public void arrivedPushOpensItsPage() {
        ApServer.start();
        List<Activity> passed = AppStart.launch();
        final FragmentActivity map = (FragmentActivity) passed.get(passed.size() - 1);
        PushMessage message = new PushMessage();
        message.setTitle("春运出行提示");
        message.setExtra(Collections.singletonMap("pushId", "p1001"));

        PushBroadcastUtil.sendBroadcast(RuntimeEnvironment.getApplication(), message, 13398);
        Await.until("the push is offered", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("春运出行提示", ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
        dialog.findViewById(R.id.dialog_button_positive).performClick();

        Await.until("the push's page is shown", () ->
                map.getSupportFragmentManager().findFragmentByTag("PoiWebFragment.tag") instanceof PoiWebFragment);
        assertTrue(map.getSupportFragmentManager().findFragmentByTag("PoiWebFragment.tag").getArguments()
                .toString().contains("/web/notice/1001.html"));
        Await.until("the push is acknowledged", () -> !ApServer.posted("commen", "update_push_ack_status").isEmpty());
    }
}
