package com.autonavi.minimap.location.celllocation;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.config.DisclaimerConfig;
import com.autonavi.jalnovio.config.LocationAutonaviSwitch;
import com.autonavi.minimap.GpsController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import localserver.ApServer;
import localserver.AssServer;

/** Cell location: with the server's switch to the map's own cell location on, a new cell is located on the ASS server. */
@RunWith(RobolectricTestRunner.class)
public class AutoNaviCellLocationProviderTest {

    @Test
    public void newCellIsLocated() {
        ApServer.start();
        AssServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        DisclaimerConfig.instance().setConfig(false);
        LocationAutonaviSwitch.getInstance().setConfig(true);
        // on a mobile network, named as a phone names it (the host's network has no type name)
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        ShadowTelephonyManager phone = Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setNetworkOperator("46000");
        GpsController.init(app);
        GpsController.instance().startLocate();

        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(4101, 2211);
        phone.setCellLocation(cell);
        Await.until("the cell is located", () -> GpsController.instance().getLocation() != null);
        Location fix = GpsController.instance().getLocation();
        assertEquals("celllocation", fix.getProvider());
        assertEquals(39.908692, fix.getLatitude(), 1e-5);
        assertEquals(116.397477, fix.getLongitude(), 1e-5);
    }
}
