package com.autonavi.jalnovio.roadlive.fragment;

import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.Camera;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.roadlive.activity.RoadLiveActivity;
import com.autonavi.minimap.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The share screen where no road is around (the place the app located stays for the process, so a process of its own). */
@RunWith(RobolectricTestRunner.class)
public class RoadLiveShareNoRoadTest {

    @Test
    public void aPhotoTakenWhereNoRoadIsAroundIsToldSoAndCannotBeSent() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("13900139000");
        AppStart.launch();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // in Haidian, far from every road the server knows
        AppStart.locate(39.99, 116.30);
        final FragmentActivity live = Robolectric.buildActivity(RoadLiveActivity.class).setup().get();
        live.findViewById(R.id.btn_tkphoto).performClick();
        Camera.answer(live);
        Await.until("no road is told", () -> live.findViewById(R.id.rdlv_roadname) != null
                && live.getString(R.string.rdlv_locatroaderror).equals(live.<TextView>findViewById(R.id.rdlv_roadname).getText().toString()));
        assertFalse(live.findViewById(R.id.send).isEnabled());
    }
}
