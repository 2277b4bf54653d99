package com.autonavi.jalnovio.act;

import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.autonavi.jalnovio.R;
import com.obdetra.jalnovio.poi_detail.PoiWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Job 3a: the older login form's 免费注册 opens the registration page over the form. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void freeRegistrationOpensItsPage() {
        FragmentActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (Fragment tab : login.getSupportFragmentManager().getFragments()) {
            if (tab instanceof RegisterInternetFragment) {
                tab.getView().findViewById(R.id.btn_ignore).performClick();
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PoiWebFragment);
    }
}
