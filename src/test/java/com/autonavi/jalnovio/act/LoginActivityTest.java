package com.autonavi.jalnovio.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.login.LoginManager;
import com.cmcc.sso.sdk.auth.AuthnHelper;
import com.obdetra.jalnovio.poi_detail.PoiWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import localserver.MspServer;

/**
 * Job 3a: the older login form's 免费注册 opens the registration page over the form; its tabs sign a number in on the
 * picture code and SMS code, and, after 退出登录, on the password registered for it.
 */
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

    @Test
    public void tabsSignInOnSmsCodeAndPassword() {
        MspServer.start();
        String device = UserInfoManager.instance().getUserInfo().getImei();
        FragmentActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View trends = tab(login, RegisterTrendsFragment.class);
        ((EditText) trends.findViewById(R.id.telePhone)).setText("13800138001");
        trends.findViewById(R.id.getVerCodeBtn).performClick();
        Await.until("the picture code", () -> MspServer.pictureCode(device) != null);
        String picture = MspServer.pictureCode(device);
        // a wrong picture code sends no SMS
        ((EditText) trends.findViewById(R.id.identifyCode)).setText(picture.equals("0000") ? "1111" : "0000");
        Await.until("the refusal", () -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AuthnHelper.smsCode("13800138001"));
        ((EditText) trends.findViewById(R.id.identifyCode)).setText(picture);
        Await.until("the SMS code", () -> AuthnHelper.smsCode("13800138001") != null);
        ((EditText) trends.findViewById(R.id.verCode)).setText(AuthnHelper.smsCode("13800138001"));
        trends.findViewById(R.id.loginBtn).performClick();
        awaitSignedIn(login, "13800138001");

        // 退出登录 shows the form again; the passport tab signs in a number on its registered password
        AuthnHelper sso = new AuthnHelper(RuntimeEnvironment.getApplication());
        sso.getSmsCode(null, null, "13800138003", null, result -> { });
        sso.registerUser(null, null, "pass1234", "13800138003", AuthnHelper.smsCode("13800138003"), result -> { });
        login.findViewById(R.id.login_quit).performClick();
        Await.until("the form again", () -> tab(login, RegisterInternetFragment.class).isShown());
        View passport = tab(login, RegisterInternetFragment.class);
        ((ViewPager) passport.getParent()).setCurrentItem(1);
        Await.until("the passport's picture code", () -> MspServer.pictureCode(device) != null);
        ((EditText) passport.findViewById(R.id.telePhone)).setText("13800138003");
        ((EditText) passport.findViewById(R.id.verCode)).setText("pass9999");
        ((EditText) passport.findViewById(R.id.identifyCode)).setText(MspServer.pictureCode(device));
        passport.findViewById(R.id.loginBtn).performClick();
        Await.until("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        Await.until("a new picture code", () -> MspServer.pictureCode(device) != null);
        ((EditText) passport.findViewById(R.id.verCode)).setText("pass1234");
        ((EditText) passport.findViewById(R.id.identifyCode)).setText(MspServer.pictureCode(device));
        passport.findViewById(R.id.loginBtn).performClick();
        awaitSignedIn(login, "13800138003");
        login.findViewById(R.id.login_quit).performClick();
    }

    /** the view of the form's newest tab of this kind */
    private static View tab(FragmentActivity login, Class<?> kind) {
        View found = null;
        for (Fragment tab : login.getSupportFragmentManager().getFragments()) {
            found = kind.isInstance(tab) ? tab.getView() : found;
        }
        return found;
    }

    /** the success page shows number, and the session logon opened is for the token issued to it */
    private static void awaitSignedIn(FragmentActivity login, String number) {
        Await.until(number + " signed in", () -> login.findViewById(R.id.login_success).isShown()
                && LoginManager.instance().getRequestInfo().getXSessionId() != null);
        assertEquals(number, AuthnHelper.tokens().get(UserInfoManager.instance().getUserInfo().getToken()));
        TextView phone = (TextView) login.findViewById(R.id.login_phone);
        Await.until("the page shows " + number, () -> phone.isShown() && phone.getText().toString().endsWith(number));
    }

    @Test
    public void signInFormDescribesManualSignIn() {
        FragmentActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TextView describe = (TextView) tab(login, RegisterTrendsFragment.class).findViewById(R.id.register_describe);
        assertEquals(login.getString(R.string.register_login_describe3), describe.getText().toString());
    }
}
