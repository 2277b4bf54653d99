package com.autonavi.jalnovio.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.autonavi.cmccmap.ui.fragment.MapMainFragment;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.config.ConfigSettingBase;
import com.autonavi.jalnovio.config.FppFaildRepeatCountConfig;
import com.autonavi.minimap.AppStart;
import com.autonavi.minimap.GpsController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.time.Duration;
import java.util.List;

import localserver.FppServer;

/** Network location: with no GPS fix, the operator's positioning finds the phone by its cell and the map moves there. */
@RunWith(RobolectricTestRunner.class)
public class FppLocationProviderTest {

    /** The phone on operator 46000, in cell 6170/3301. */
    private static void inCell() {
        ShadowTelephonyManager phone = Shadows.shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE));
        phone.setNetworkOperator("46000");
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(6170, 3301);
        phone.setCellLocation(cell);
    }

    @Test
    public void cellFixWithoutGpsMovesTheMap() {
        inCell();

        List<Activity> passed = AppStart.launch();
        MapMainFragment main = (MapMainFragment) ((FragmentActivity) passed.get(passed.size() - 1))
                .getSupportFragmentManager().findFragmentByTag(MapMainFragment.class.getSimpleName());
        Await.until("the cell is located", () -> GpsController.instance().getLocation() != null);
        // the map animates to the fix
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(31.230416, main.getAMap().getCameraPosition().target.latitude, 1e-4);
        assertEquals(121.473701, main.getAMap().getCameraPosition().target.longitude, 1e-4);
    }

    @Test
    public void oneServerStopStopsTheClient() throws InterruptedException {
        inCell();
        FppServer.start();
        ConfigSettingBase.initConfigBase(RuntimeEnvironment.getApplication());
        // a single attempt keeps the stopped client's failure short
        FppFaildRepeatCountConfig.getInstance().setConfig(1);
        FppLocationProvider provider = new FppLocationProvider(RuntimeEnvironment.getApplication());

        provider.onServerStart();
        assertNotNull(provider.getCurrentLocation());
        provider.onServerStopped();
        assertNull(provider.getCurrentLocation());
    }
}
