package com.autonavi.jalnovio.act;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.autonavi.cmccmap.net.ap.utils.commen.GetUserInfoHelper;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.UserInfoBean;
import com.autonavi.minimap.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Profile: the signed-in user's nickname is edited on the profile page, opened from Mine, and kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class EditUserinfoActivityTest {

    @Test
    public void anEditedNicknameIsKept() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("13900139000");
        List<Activity> passed = AppStart.launch();
        Await.until("the profile of the signed-in user is fetched", () -> GetUserInfoHelper.getInstance().getUserInfoCache() != null);
        // Mine, then the user's head opens the profile page
        final Activity map = passed.get(passed.size() - 1);
        map.findViewById(R.id.btn_mine).performClick();
        Await.until("Mine opens", () -> map.findViewById(R.id.img_head) != null);
        map.findViewById(R.id.img_head).performClick();
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EditUserinfoActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<EditUserinfoActivity> profile = Robolectric.buildActivity(EditUserinfoActivity.class, opened).setup();
        final FragmentActivity page = profile.get();
        assertEquals("139****9000", ((TextView) page.findViewById(R.id.number)).getText().toString());
        page.findViewById(R.id.name_layout).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((EditText) page.findViewById(R.id.edit_username)).setText("长安街老司机");
        page.findViewById(R.id.btn_ok).performClick();
        Await.until("the page shows the new name", () -> "长安街老司机".equals(((TextView) page.findViewById(R.id.name)).getText().toString()));
        // leaving the page fetches the profile again from the server
        profile.pause().stop().destroy();
        Await.until("the server keeps the new name", () -> "长安街老司机".equals(GetUserInfoHelper.getInstance().getUserInfoCache().getName()));

        map.findViewById(R.id.img_head).performClick();
        Activity again = Robolectric.buildActivity(EditUserinfoActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals("长安街老司机", ((TextView) again.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void aProfileArrivingAfterMineIsLeftIsDropped() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("13900139000");
        List<Activity> passed = AppStart.launch();
        Await.until("the profile of the signed-in user is fetched", () -> GetUserInfoHelper.getInstance().getUserInfoCache() != null);
        final FragmentActivity map = (FragmentActivity) passed.get(passed.size() - 1);
        map.findViewById(R.id.btn_mine).performClick();
        Await.until("Mine opens", () -> map.findViewById(R.id.img_head) != null);
        MineFragment mine = (MineFragment) map.getSupportFragmentManager().findFragmentByTag("MineFragment");
        mine.getView().findViewById(R.id.btn_back).performClick();
        Await.until("Mine is left", () -> mine.getActivity() == null);
        // a user-info fetch of Mine answers only now, with a head picture
        UserInfoBean profile = GetUserInfoHelper.getInstance().getUserInfoCache();
        profile.setPicId("pic1");
        mine.onGetSuccess(profile);
    }
}
