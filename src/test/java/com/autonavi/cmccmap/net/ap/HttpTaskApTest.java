package com.autonavi.cmccmap.net.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.autonavi.cmccmap.act.OrderActivity;
import com.autonavi.cmccmap.encrypt.AESUtil;
import com.autonavi.cmccmap.net.ap.requester.getconfig.GetConfigRequester;
import com.autonavi.cmccmap.net.ap.requester.realtime_bus.GetRealInfoByLineRequester;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.act.RegisterActivity;
import com.autonavi.jalnovio.compress.GzipUtil;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.minimap.MapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

import localserver.ApServer;
import localserver.MspServer;

/** The AP protocol the server jobs rest on: the packed body, and the statuses that bind a key, re-register or send the user to order. */
@RunWith(RobolectricTestRunner.class)
public class HttpTaskApTest {
    private RequestInfo mRequestInfo;

    @Before
    public void setUp() {
        ApServer.start();
        MspServer.start();
        mRequestInfo = LoginManager.instance().getRequestInfo();
    }

    @Test
    public void bodyIsGzippedThenEncryptedAndBlankBodySendsNone() throws IOException {
        GetConfigRequester requester = new GetConfigRequester(RuntimeEnvironment.getApplication());
        String json = "{\"keyword\":\"天安门\",\"page\":\"1\"}";

        byte[] packed = requester.getPostBuffer(json);

        assertEquals(json, new String(GzipUtil.deCompress(AESUtil.decrypt(packed, HttpTaskAp.ENCRYP_KEY)), "UTF-8"));
        assertNull(requester.getPostBuffer(""));
    }

    @Test
    public void missingKeyIsBoundAndUnknownKeySendsTheUserToRegister() throws Exception {
        mRequestInfo.setBindKey(null, null);
        assertEquals("success", new GetConfigRequester(RuntimeEnvironment.getApplication()).request().getStatus());
        assertNotNull(mRequestInfo.getBindKey());

        inForeground();
        mRequestInfo.setBindKey("key-the-server-forgot", RequestInfo.BindType.free);
        final IOException[] refused = new IOException[1];
        Thread request = new Thread(() -> {
            try {
                new GetConfigRequester(RuntimeEnvironment.getApplication()).request();
            } catch (IOException e) {
                refused[0] = e;
            }
        });
        request.start();
        int registerScreens = 0;
        while (request.isAlive()) {
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && RegisterActivity.class.getName().equals(next.getComponent().getClassName())) {
                registerScreens++;
                Robolectric.buildActivity(RegisterActivity.class, next).setup().destroy();
            }
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(registerScreens > 0);
        // the user left the register screen: the rebind's abort reaches the caller as an IOException
        assertEquals("request aborted by user", refused[0].getMessage());
        assertNull(mRequestInfo.getBindKey());
    }

    @Test
    public void notOrderedSendsTheUserToTheOrderScreen() throws Exception {
        final IOException[] refused = new IOException[1];
        Thread request = new Thread(() -> {
            try {
                new GetRealInfoByLineRequester(RuntimeEnvironment.getApplication(),
                        new HashMap<String, String>()).request();
            } catch (IOException e) {
                refused[0] = e;
            }
        });
        request.start();
        final Intent[] started = new Intent[1];
        Await.until("the order screen is opened", () -> (started[0] =
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(OrderActivity.class.getName(), started[0].getComponent().getClassName());

        Robolectric.buildActivity(OrderActivity.class, started[0]).setup().get().onBackPressed();
        request.join(10000);
        // the user left the order screen: the cancel reaches the caller as an IOException
        assertEquals("order canceled by user", refused[0].getMessage());
    }

    /** The app's task is on top, as when the user is in the app. */
    private static void inForeground() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), MapActivity.class);
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        Shadows.shadowOf(manager).setTasks(Collections.singletonList(task));
    }
}
