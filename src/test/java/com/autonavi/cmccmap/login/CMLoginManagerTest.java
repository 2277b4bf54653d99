package com.autonavi.cmccmap.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.jalnovio.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import localserver.ApServer;

/** Job 3b: the sign-on stand-in signs nobody in, so each login way reports its failure and leaves no user. */
@RunWith(RobolectricTestRunner.class)
public class CMLoginManagerTest {

    @Test
    public void loginsFailAndLeaveNobodySignedIn() {
        ApServer.start();
        final List<LogInStatus> failures = new ArrayList<>();
        LoginListener listener = new LoginListener() {
            @Override
            public void onLoginSuccess() {
                throw new AssertionError("nobody may sign in");
            }

            @Override
            public void onLoginFailed(LogInStatus status) {
                failures.add(status);
            }
        };
        CMLoginManager manager = CMLoginManager.instance();

        manager.smsLogin("13800138000", "123456", listener);
        Await.until("the SMS-code login fails", () -> failures.size() == 1);
        manager.userPasswordLogin("13800138000", "secret", listener);
        Await.until("the password login fails", () -> failures.size() == 2);

        assertEquals(LogInStatus.SMSCODEERROR, failures.get(0));
        assertEquals(LogInStatus.USRPASWORD_ERROR, failures.get(1));
        assertFalse(manager.isLogin());
        assertTrue(TextUtils.isEmpty(UserInfoManager.instance().getUserInfo().getToken()));
        assertEquals("", manager.getMsisdn());
    }
}
