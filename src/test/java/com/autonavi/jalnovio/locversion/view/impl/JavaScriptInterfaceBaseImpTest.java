package com.autonavi.jalnovio.locversion.view.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.autonavi.cmccmap.encrypt.AESUtil;
import com.autonavi.cmccmap.locversion.view.impl.JavaScriptInterfaceWebImp;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.locversion.LocationVersionActivity;
import com.autonavi.jalnovio.locversion.view.viewinterface.JavaScriptInterface;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RequestInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import localserver.LocalServer;

/** The JS bridge's dispatch: unknown or broken commands do nothing, a bare word is a command. */
@RunWith(RobolectricTestRunner.class)
public class JavaScriptInterfaceBaseImpTest {

    @Test
    public void unknownCommandsAreIgnoredAndBareWordsDispatched() {
        Activity page = Robolectric.buildActivity(LocationVersionActivity.class).setup().get();
        WebView web = page.findViewById(R.id.webview);
        JavaScriptInterface bridge = (JavaScriptInterface) Shadows.shadowOf(web).getJavascriptInterface("jalnovio");

        assertEquals("", bridge.ClientJalnoVio("{\"type\":\"no_such_command\",\"data\":{}}"));
        assertEquals("", bridge.ClientJalnoVio("{\"type\":\"pois\",\"data\":\"not a list\"}"));
        assertEquals("", bridge.ClientJalnoVio(null));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(Shadows.shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());

        assertTrue(bridge.ClientJalnoVio(" get_appinfo ").contains("\"system\":\"Android\""));
    }

    @Test
    public void phoneNumberFromTheServerIsHandedToThePage() {
        // a signed-in user asks for their number; the server sends it encrypted
        RequestInfo session = LoginManager.instance().getRequestInfo();
        session.setXSessionId("s1");
        session.setXSessionEndtime("20991231235959");
        LocalServer.register("/dispatch/product/telephone", exchange -> LocalServer.reply(exchange, 200, "text/plain",
                AESUtil.encrypt("13800138000", JavaScriptInterfaceWebImp.SECRETKEY).getBytes()));
        Activity page = Robolectric.buildActivity(LocationVersionActivity.class).setup().get();
        WebView web = page.findViewById(R.id.webview);
        JavaScriptInterface bridge = (JavaScriptInterface) Shadows.shadowOf(web).getJavascriptInterface("jalnovio");

        bridge.ClientJalnoVio("{\"type\":\"phonenum\",\"callback\":\"cb\"}");
        Await.until("the number", () -> "javascript:cb(13800138000)".equals(Shadows.shadowOf(web).getLastLoadedUrl()));
    }
}
