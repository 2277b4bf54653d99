package com.melbevex.taojin.sdk.activity;

import static com.melbevex.taojin.sdk.TaoJinDevice.fixAt;
import static com.melbevex.taojin.sdk.TaoJinDevice.takePhoto;
import static com.melbevex.taojin.sdk.TaoJinDevice.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.TaoJinDevice;
import com.melbevex.taojin.sdk.bean.SectionVo;
import com.melbevex.taojin.sdk.bean.StreetVo;
import com.melbevex.taojin.sdk.fragment.StreetStepOneFragment;
import com.melbevex.taojin.sdk.request.GsonParse;
import com.melbevex.taojin.sdk.request.RequestManager;
import com.melbevex.taojin.sdk.utils.Constants;

import localserver.TaoJinServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The street-photo job: start, along-the-way and end photos of a listed section are uploaded. */
@RunWith(RobolectricTestRunner.class)
public class StreetActivityTest {

    @Test
    public void theThreeStepsOfASectionAreUploaded() throws Exception {
        TaoJinServer.start();
        TaoJinDevice.prepare();
        Constants.setLOCATION(116.3990, 39.9088, 2);
        List<StreetVo> streets = GsonParse.getPaijiedaoVO(RequestManager.getPaijiedaoStreet());
        SectionVo section = streets.get(0).getRoadIdList().get(0);
        section.setmStreetName(streets.get(0).getStreetName());
        String[] start = section.getLineString().split(" ");
        Constants.setMAP_LOCATION_X(Double.parseDouble(start[0]));
        Constants.setMAP_LOCATION_Y(Double.parseDouble(start[1]));
        ActivityController<StreetActivity> screen = Robolectric.buildActivity(StreetActivity.class,
                new Intent().putExtra("toreport", section)).setup();
        Activity street = screen.get();
        fixAt(Constants.getMAP_LOCATION_X(), Constants.getMAP_LOCATION_Y());
        waitFor(() -> ((StreetStepOneFragment) ((FragmentActivity) street).getSupportFragmentManager()
                .findFragmentById(R.id.id_streetstepone)).ismLocatepass());

        step(street, R.id.id_streetstepone).findViewById(R.id.id_photo).performClick();
        takePhoto(screen);
        GridView along = (GridView) step(street, R.id.id_streetsteptwo).findViewById(R.id.id_draggridview);
        waitFor(() -> along.getChildCount() > 0);
        along.getChildAt(along.getChildCount() - 1).findViewById(R.id.id_photo).performClick();
        takePhoto(screen);
        step(street, R.id.id_streetstepthree).findViewById(R.id.id_photo).performClick();
        takePhoto(screen);
        View commit = step(street, R.id.id_streetstepthree).findViewById(R.id.id_commit);
        waitFor(commit::isEnabled);
        commit.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.id_resulttext) != null);

        assertEquals(street.getString(R.string.commitsuccess),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_resulttext)).getText().toString());
        assertEquals(3, TaoJinServer.received("7").size());
        assertEquals("3", GsonParse.getPaijiedaoVO(RequestManager.getPaijiedaoStreet()).get(0).getRoadIdList().get(0).getStatus());
    }

    private static ViewGroup step(Activity street, int id) {
        return (ViewGroup) ((FragmentActivity) street).getSupportFragmentManager()
                .findFragmentById(id).getView();
    }
}
