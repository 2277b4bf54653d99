package com.autonavi.jalnovio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.config.ManualLogoutConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import localserver.MspServer;

/** Job 3a: a token the MSP server never issued gets no session; the older login drops it and fails. */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    @Test
    public void staleTokenIsRefusedAndDropped() {
        MspServer.start();
        UserInfoManager.instance().getUserInfo().setToken("token-from-an-old-install");
        IOException[] failure = requestSession("no session for an unknown token", false);
        Await.until("the session request fails", () -> failure[0] != null);
        assertNull(UserInfoManager.instance().getUserInfo().getToken());
        assertNull(LoginManager.instance().getRequestInfo().getXSessionId());
        assertFalse(LoginManager.instance().checkLogIn());
    }

    @Test
    public void forcedLoginOfASignedOutUserFailsWhileTheAppIsNotOnTop() {
        // the user signed out; no task of the app is on top, so the register page cannot open
        ManualLogoutConfig.instance().setConfig(true);
        UserInfoManager.instance().getUserInfo().setToken(null);
        IOException[] failure = requestSession("no session without a token", true);
        Await.until("the forced login fails", () -> failure[0] != null);
        ManualLogoutConfig.instance().setConfig(false);
    }

    @Test
    public void aListenerThatStaysRegisteredHearsTheTokenOncePerRequest() {
        String before = UserInfoManager.instance().getUserInfo().getToken();
        UserInfoManager.instance().getUserInfo().setToken("a-token");
        GetTokenServer server = LoginManager.instance().getGetTokenServer();
        AtomicInteger kept = new AtomicInteger();
        IGetTokenListener stays = tokenListener(kept, false);
        server.getToken(stays);
        try {
            Await.until("the kept listener hears the token", () -> kept.get() > 0);
            // a second request serves both listeners once more, and then the server waits again
            AtomicInteger once = new AtomicInteger();
            server.getToken(tokenListener(once, true));
            Await.until("both listeners hear the token", () -> once.get() > 0 && kept.get() > 1);
            assertEquals(2, kept.get());
        } finally {
            server.removeListener(stays);
            UserInfoManager.instance().getUserInfo().setToken(before);
        }
    }

    /** A listener that counts the tokens it hears. */
    private static IGetTokenListener tokenListener(AtomicInteger heard, boolean autoRemove) {
        return new IGetTokenListener() {
            @Override
            public void onSuccessed(String token) {
                heard.incrementAndGet();
            }

            @Override
            public void onIOException(IOException exception) {
                throw new AssertionError("no failure with a token at hand");
            }

            @Override
            public void onAborted() {
                throw new AssertionError("not aborted");
            }

            @Override
            public boolean isForceRegister() {
                return false;
            }

            @Override
            public boolean isAutoRemove() {
                return autoRemove;
            }
        };
    }

    /** Asks for a session that must not be given; the holder receives the failure. */
    private static IOException[] requestSession(String refused, boolean withOutSession) {
        final IOException[] failure = new IOException[1];
        LoginManager.instance().getOrRequestSessionId(new IGetSessionIdListener() {
            @Override
            public void onSuccessed(RequestInfo requestInfo) {
                throw new AssertionError(refused);
            }

            @Override
            public void onIOException(IOException e) {
                failure[0] = e;
            }

            @Override
            public void onAborted() {
                throw new AssertionError("not aborted");
            }

            @Override
            public boolean isAutoRemove() {
                return true;
            }
        }, Looper.getMainLooper(), withOutSession);
        return failure;
    }
}
