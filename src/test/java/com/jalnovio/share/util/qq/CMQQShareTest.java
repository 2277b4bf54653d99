package com.jalnovio.share.util.qq;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jalnovio.share.util.BaseShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** Sharing to QQ: with no QQ client the share fails, and the failure comes back on "share.action". */
@RunWith(RobolectricTestRunner.class)
public class CMQQShareTest {

    @Test
    public void aQqShareWithoutTheClientReportsFailureToItsSharer() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        BaseShare share = CMQQShare.newInstance(page).setTitle("故宫博物院").setSummary("一起去看看")
                .setTargetUrl("http://127.0.0.1:18080/web/poi/B000A8UIN8").setShareListener(new BaseShare.OnShareListenner() {
                    public void onShareStart() {
                        heard.add("start");
                    }

                    public void onShareEnd() {
                        heard.add("end");
                    }

                    public void onShareError(String error) {
                        heard.add("error");
                    }

                    public void onShareSuccess() {
                        heard.add("success");
                    }

                    public void onShareCancel() {
                        heard.add("cancel");
                    }
                });
        share.buildParams().share();

        Intent relay = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(CMQQShareActivity.class.getName(), relay.getComponent().getClassName());
        Robolectric.buildActivity(CMQQShareActivity.class, relay).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[start, end, error]", heard.toString());
    }
}
