package com.autonavi.cmccmap.login;

import static org.junit.Assert.assertEquals;

import android.telephony.TelephonyManager;

import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.minimap.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import localserver.ApServer;

/** Job 3b: at its first start the app signs in this device's own number (SIM sign-in) and binds a key for that user. */
@RunWith(RobolectricTestRunner.class)
public class CMLoginManagerTest {

    @Test
    public void firstStartSignsInTheDevicesNumber() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
                .setLine1Number("13900139000");

        AppStart.launch();

        Await.until("the device's number is signed in", () -> CMLoginManager.instance().isLogin());
        assertEquals("13900139000", ApServer.userOf(LoginManager.instance().getRequestInfo().getBindKey()));
        assertEquals("13900139000", CMLoginManager.instance().getMsisdn());
    }
}
