package com.autonavi.jalnovio.act;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.autonavi.cmccmap.act.OrderActivity;
import com.autonavi.cmccmap.login.CMLoginManager;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.AppStart;
import com.autonavi.minimap.MapPageActivity;
import com.autonavi.minimap.data.POI;

import localserver.MspServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Where are you: behind the order check, the HMP server locates the handset asked for and the map shows it. */
@RunWith(RobolectricTestRunner.class)
public class WhereAreYouActTest {

    /** Asks for the handset; returns the next page the app opens. */
    private static Intent locate(WhereAreYouAct page, String phone) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ((EditText) page.findViewById(R.id.search)).setText(phone);
        page.findViewById(R.id.recomm_but).performClick();
        Intent[] next = new Intent[1];
        Await.until("the next page", () -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void orderedUserSeesTheHandsetOnTheMap() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("13900139000");
        AppStart.launch();
        Await.until("the SIM sign-in", () -> CMLoginManager.instance().isLogin());
        // opened as the web pages' bridge opens it
        WhereAreYouAct page = Robolectric.buildActivity(WhereAreYouAct.class).setup().get();

        assertEquals(OrderActivity.class.getName(), locate(page, "13800138000").getComponent().getClassName());

        MspServer.setOrdered(UserInfoManager.instance().getUserInfo().getSpId(), true);
        Intent map = locate(page, "13800138000");
        assertEquals(MapPageActivity.class.getName(), map.getComponent().getClassName());
        POI handset = (POI) map.getSerializableExtra("MapActivity.poi");
        assertEquals(39.908692, handset.getLatLngPoint().latitude, 1e-5);
        assertEquals(116.397477, handset.getLatLngPoint().longitude, 1e-5);

        ((EditText) page.findViewById(R.id.search)).setText("1380013");
        page.findViewById(R.id.recomm_but).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wifiOnlyHandsetLocates() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("13900139000");
        AppStart.launch();
        Await.until("the SIM sign-in", () -> CMLoginManager.instance().isLogin());
        MspServer.setOrdered(UserInfoManager.instance().getUserInfo().getSpId(), true);
        // a Wi-Fi-only tablet: no mobile network at all
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        Shadows.shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(wifi);
        WhereAreYouAct page = Robolectric.buildActivity(WhereAreYouAct.class).setup().get();

        Intent map = locate(page, "13800138000");
        assertEquals(MapPageActivity.class.getName(), map.getComponent().getClassName());
    }
}
