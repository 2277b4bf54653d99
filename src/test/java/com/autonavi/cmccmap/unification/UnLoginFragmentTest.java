package com.autonavi.cmccmap.unification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.autonavi.cmccmap.login.CMLoginManager;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.act.LoginActivity;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.minimap.AppStart;
import com.cmcc.sso.sdk.auth.AuthnHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import localserver.ApServer;

/**
 * Job 3b: on the login screen the app opens at start (its SIM sign-in finds no number), a new user registers
 * a number with an SMS code and a password, signs in with an SMS code, logs out, and signs in with the
 * password; a wrong picture code, SMS code and password are refused as the app reports them.
 */
@RunWith(RobolectricTestRunner.class)
public class UnLoginFragmentTest {
    private static final String NUMBER = "13800138000";
    private String mPicture;

    @Test
    public void registerThenSignInWithSmsCodeAndPassword() {
        AppStart.launch();
        Intent opened;
        do {
            opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!UnLoginActivity.class.getName().equals(opened.getComponent().getClassName()));
        Activity login = Robolectric.buildActivity(UnLoginActivity.class, opened).setup().get();

        login.findViewById(R.id.btn_right).performClick();
        String picture = newPicture();
        type(login, R.id.edit_num, NUMBER);
        type(login, R.id.edit_piccode, picture + "0");
        login.findViewById(R.id.btn_getsms).performClick();
        awaitToast(R.string.un_login_codeerror);
        type(login, R.id.edit_piccode, newPicture());
        login.findViewById(R.id.btn_getsms).performClick();
        type(login, R.id.edit_smscode, smsCode());
        type(login, R.id.edit_password, "secret1");
        login.findViewById(R.id.btn_submit).performClick();
        Await.until("the number is registered", () -> "注册成功，请登录".equals(ShadowToast.getTextOfLatestToast()));

        type(login, R.id.edit_cnum, NUMBER);
        login.findViewById(R.id.btn_cimagemsg).performClick();
        type(login, R.id.edit_ccode, newPicture());
        String code = smsCode();
        type(login, R.id.edit_cmsg, code + "0");
        login.findViewById(R.id.btn_clogin).performClick();
        awaitToast(R.string.smscode_error);
        type(login, R.id.edit_cmsg, code);
        login.findViewById(R.id.btn_clogin).performClick();
        awaitSignedIn();

        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.login_quit).performClick();
        assertFalse(CMLoginManager.instance().isLogin());
        assertFalse(LoginManager.instance().checkLogIn());

        login = Robolectric.buildActivity(UnLoginActivity.class).setup().get();
        login.findViewById(R.id.passwordlogin_layout).performClick();
        type(login, R.id.edit_pnum, NUMBER);
        type(login, R.id.edit_pcode, "secret2");
        login.findViewById(R.id.btn_pgetmsg).performClick();
        type(login, R.id.edit_ppic, newPicture());
        login.findViewById(R.id.btn_plogin).performClick();
        awaitToast(R.string.login_code_error);
        type(login, R.id.edit_pcode, "secret1");
        type(login, R.id.edit_ppic, newPicture());
        login.findViewById(R.id.btn_plogin).performClick();
        awaitSignedIn();
    }

    /** The code of the next picture the server shows this client. */
    private String newPicture() {
        Await.until("a new picture code is shown", () -> {
            String code = ApServer.pictureCode(LoginManager.instance().getRequestInfo().getBindKey());
            return code != null && !code.equals(mPicture);
        });
        return mPicture = ApServer.pictureCode(LoginManager.instance().getRequestInfo().getBindKey());
    }

    private static String smsCode() {
        Await.until("the SMS code arrives", () -> AuthnHelper.smsCode(NUMBER) != null);
        return AuthnHelper.smsCode(NUMBER);
    }

    private static void awaitToast(int text) {
        Await.until("the toast " + RuntimeEnvironment.getApplication().getString(text), () ->
                RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void awaitSignedIn() {
        Await.until("the user is signed in", () -> CMLoginManager.instance().isLogin());
        assertEquals(NUMBER, ApServer.userOf(LoginManager.instance().getRequestInfo().getBindKey()));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
