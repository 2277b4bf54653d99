package com.autonavi.cmccmap.roadcamera;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.cmccmap.ui.fragment.MapMainFragment;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.MapFinger;
import com.autonavi.minimap.AppStart;
import com.autonavi.minimap.ElecEyeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;


/**
 * Job 16: the main map shows the road cameras of its city and of the city near it, fetched from the
 * camera data server; the electronic-eye page then lists the camera ahead of a driver near it.
 */
@RunWith(RobolectricTestRunner.class)
public class CMRoadCameraOverlayTest {

    @Test
    public void camerasOfTheCityAndItsNeighbourAreOnTheMapAndAnnounced() {
        List<Activity> passed = AppStart.launch();
        final MapMainFragment main = (MapMainFragment) ((FragmentActivity) passed.get(passed.size() - 1))
                .getSupportFragmentManager().findFragmentByTag(MapMainFragment.class.getSimpleName());
        Await.until("a Beijing and a Tianjin camera are on the map",
                () -> MapFinger.markerAt(main, 39.9142, 116.4108) && MapFinger.markerAt(main, 39.128, 117.195));

        // a GPS fix that the engine's offset to map coordinates puts beside the camera at Wangfujing
        AppStart.locate(39.9129, 116.4046);
        Activity eyes = Robolectric.buildActivity(ElecEyeActivity.class).setup().get();
        final TextView near = (TextView) ((ViewGroup) ((ViewGroup) eyes.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        Await.until("the eye page lists the camera ahead", () -> near.getText().toString().contains("BJ0002"));
    }
}
