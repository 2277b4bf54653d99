package com.autonavi.cmccmap.act;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import com.autonavi.cmccmap.login.CMLoginManager;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.AppStart;
import com.autonavi.minimap.GpsController;
import com.melbevex.taojin.sdk.activity.MapActivity;
import com.melbevex.taojin.sdk.activity.MyActivity;

import localserver.TaoJinServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/**
 * The TaoJin entry job: signed in with the phone's own number, the main map's TaoJin button signs
 * the SDK on with the server and opens its map at the user's position, and Mine's 我的实验室 opens
 * its "my" screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TaoJinDataProviderTest {

    @Test
    public void theMainMapAndMineOpenTheSdkScreensOfTheSignedInNumber() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("13801001234");
        List<Activity> passed = AppStart.launch();
        Activity map = passed.get(passed.size() - 1);
        Await.until("the phone's number is signed in", () -> CMLoginManager.instance().isLogin());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9092);
        here.setLongitude(116.4090);
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Await.until("the app has the fix", () -> GpsController.instance().getLocation() != null);

        map.findViewById(R.id.btn_opentaojin).performClick();
        Intent taojin = opened(map, MapActivity.class);
        assertEquals(116.4090, taojin.getDoubleExtra("LOCATION_X", 0), 1e-4);
        assertEquals("13801001234", TaoJinServer.received("1").get(0).get("telephoneNumber"));

        map.findViewById(R.id.btn_mine).performClick();
        Await.until("Mine", () -> map.findViewById(R.id.person_mylab) != null);
        map.findViewById(R.id.person_mylab).performClick();
        opened(map, MyActivity.class);
    }

    private static Intent opened(Activity from, Class<?> screen) {
        Intent[] next = new Intent[1];
        Await.until(screen.getSimpleName() + " opens", () -> (next[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null
                && screen.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }
}
