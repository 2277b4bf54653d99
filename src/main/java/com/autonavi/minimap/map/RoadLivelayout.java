/*
 * Live layout whose open action launches RoadLiveActivity from the hosting activity.
 */
package com.autonavi.minimap.map;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.autonavi.jalnovio.roadlive.activity.RoadLiveActivity;

public class RoadLivelayout extends LiveLayout {

    public RoadLivelayout(FragmentActivity inActivity, View inMap) {
        super(inActivity, inMap);
    }

    /**
     * The clicked view is ignored, and the activity is opened without extras.
     */
    protected void onOpenLive(View view) {
        Intent intent = new Intent(mActivity, RoadLiveActivity.class);
        mActivity.startActivity(intent);
    }
}
