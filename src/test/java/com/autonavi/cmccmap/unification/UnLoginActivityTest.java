package com.autonavi.cmccmap.unification;

import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.autonavi.cmccmap.login.CMLoginManager;
import com.autonavi.cmccmap.login.LogInStatus;
import com.autonavi.cmccmap.login.LoginListener;
import com.autonavi.jalnovio.Await;
import com.autonavi.minimap.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Job 3b: a screen that needs a signed-in user opens the login screen and waits for its result. */
@RunWith(RobolectricTestRunner.class)
public class UnLoginActivityTest {

    @Test
    public void turningTheLoginScreenKeepsTheWaitingScreenWaiting() {
        AppStart.launch();
        Await.until("the SIM sign-in ends", () -> CMLoginManager.instance().getLoginStatus() != LogInStatus.ING);
        LogInStatus[] failed = new LogInStatus[1];
        CMLoginManager.instance().forceLogin(new LoginListener() {
            @Override
            public void onLoginSuccess() {
            }

            @Override
            public void onLoginFailed(LogInStatus status) {
                failed[0] = status;
            }
        });
        Intent opened;
        do {
            opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!UnLoginActivity.class.getName().equals(opened.getComponent().getClassName())
                || TextUtils.isEmpty(opened.getStringExtra(CMLoginManager.BUNDLE_LOGIN_NOTIFY_KEY)));
        Robolectric.buildActivity(UnLoginActivity.class, opened).setup().recreate();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(failed[0]);
    }
}
