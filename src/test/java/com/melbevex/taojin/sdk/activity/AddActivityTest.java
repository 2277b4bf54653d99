package com.melbevex.taojin.sdk.activity;

import static com.melbevex.taojin.sdk.TaoJinDevice.fixAt;
import static com.melbevex.taojin.sdk.TaoJinDevice.takePhoto;
import static com.melbevex.taojin.sdk.TaoJinDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.TaoJinDevice;
import com.melbevex.taojin.sdk.utils.Constants;

import localserver.TaoJinServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The add-POI job: photo, a GPS fix near the map point, a name checked against nearby POIs, commit. */
@RunWith(RobolectricTestRunner.class)
public class AddActivityTest {
    private static final double MAP_X = 116.4060, MAP_Y = 39.9095;

    @Test
    public void aPhotographedPoiNearTheFixIsCommittedToTheServer() throws Exception {
        TaoJinServer.start();
        ActivityController<AddActivity> screen = open();
        Activity add = screen.get();
        fill(screen, "王府井小吃店");
        waitFor(() -> add.findViewById(R.id.id_commit).isEnabled());
        assertEquals(add.getString(R.string.location_result),
                ((TextView) add.findViewById(R.id.id_locationresult)).getText().toString());
        add.findViewById(R.id.id_commit).performClick();
        waitFor(() -> !TaoJinServer.received("8").isEmpty() && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.id_resulttext) != null);

        Map<String, String> sent = TaoJinServer.received("8").get(0);
        assertEquals("王府井小吃店", sent.get("poiName"));
        assertFalse(sent.get("picStream1").isEmpty());
        assertEquals(add.getString(R.string.commitsuccess),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_resulttext)).getText().toString());
    }

    @Test
    public void aNameTakenByAPoiOnANearbyStreetCannotBeCommitted() throws Exception {
        TaoJinServer.start();
        ActivityController<AddActivity> screen = open();
        Activity add = screen.get();
        fill(screen, "北京饭店");
        waitFor(() -> TaoJinServer.received("3").size() == 2); // one POI page per nearby street
        View sameName = screen.get().getSupportFragmentManager().findFragmentById(R.id.id_poiaddress).getView()
                .findViewById(R.id.id_photoerror);
        waitFor(() -> sameName.getVisibility() == View.VISIBLE);

        assertFalse(add.findViewById(R.id.id_commit).isEnabled());
    }

    /** A fix 33 m north of the map point, a photo and the name, checked against the nearby POIs. */
    private static void fill(ActivityController<AddActivity> screen, String name) throws Exception {
        Activity add = screen.get();
        fixAt(MAP_X, MAP_Y + 0.0003);
        add.findViewById(R.id.id_photoview1).findViewById(R.id.id_photo).performClick();
        takePhoto(screen);
        ((EditText) add.findViewById(R.id.id_poiname)).setText(name);
        add.findViewById(R.id.id_test).performClick();
    }

    @Test
    public void aFixFartherThan100MetresFailsTheLocationCheck() throws Exception {
        Activity add = open().get();
        fixAt(MAP_X, MAP_Y + 0.0012); // about 130 m north
        waitFor(Constants::isDISTANCE);

        assertEquals(add.getString(R.string.location_error),
                ((TextView) add.findViewById(R.id.id_locationresult)).getText().toString());
        assertFalse(add.findViewById(R.id.id_save).isEnabled());
    }

    private static ActivityController<AddActivity> open() {
        TaoJinDevice.prepare();
        // what the TaoJin map screen sets before it opens this one
        Constants.setMAP_LOCATION_X(MAP_X);
        Constants.setMAP_LOCATION_Y(MAP_Y);
        return Robolectric.buildActivity(AddActivity.class).setup();
    }
}
