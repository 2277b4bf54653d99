package com.autonavi.cmccmap.unification;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.autonavi.cmccmap.login.AuthToken;
import com.autonavi.cmccmap.login.CMLoginManager;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.minimap.AppStart;
import com.cmcc.sso.sdk.auth.AuthnHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import localserver.ApServer;

/**
 * Job 3b: on a device signed in with its own number, a password sign-in of another number first asks for an SMS
 * code on the verify screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UnReunificationActivityTest {
    private static final String NUMBER = "13800138000";

    @Test
    public void turningTheVerifyScreenWhileTheSmsCodeIsSentStillSignsTheNumberInWithThatCode() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
                .setLine1Number("13900139000");
        AppStart.launch();
        Await.until("the device's number is signed in", () -> CMLoginManager.instance().isLogin());
        AuthToken.instance().getSmsCode(NUMBER, "3", response -> { });
        AuthToken.instance().registerUser("secret1", NUMBER, AuthnHelper.smsCode(NUMBER), response -> { });
        CMLoginManager.instance().userPasswordLogin(NUMBER, "secret1", null);
        Intent[] opened = new Intent[1];
        Await.until("the verify screen opens", () -> (opened[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null && UnReunificationActivity.class.getName().equals(opened[0].getComponent().getClassName()));
        ActivityController<UnReunificationActivity> screen = Robolectric.buildActivity(UnReunificationActivity.class, opened[0]).setup();

        screen.get().findViewById(R.id.btn_getsms).performClick();
        screen.recreate();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.get().findViewById(R.id.edit_smscode)).setText(AuthnHelper.smsCode(NUMBER));
        screen.get().findViewById(R.id.btn_submit).performClick();
        Await.until("the number is signed in", () -> CMLoginManager.instance().isLogin()
                && NUMBER.equals(ApServer.userOf(LoginManager.instance().getRequestInfo().getBindKey())));
    }
}
