/*
 * Map-based activity that inflates act_roadlive and, in onCreate, shows a new MapRoadLiveFragment
 * tagged "MapRoadLiveFragment" through the base class's goFragment.
 */
package com.autonavi.jalnovio.roadlive.activity;

import android.os.Bundle;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.roadlive.fragment.MapRoadLiveFragment;
import com.autonavi.minimap.BaseMapFragmentActivity;

public class RoadLiveActivity extends BaseMapFragmentActivity {

    @Override
    public int getLayoutResource() {
        return R.layout.act_roadlive;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goFragment(MapRoadLiveFragment.newInstance(), "MapRoadLiveFragment", null);
    }
}
