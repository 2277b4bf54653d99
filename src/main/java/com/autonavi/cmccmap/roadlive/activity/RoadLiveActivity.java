/*
 * Activity for the road-live map screen. It uses the act_roadlive layout and, on creation, opens a
 * new MapRoadLiveFragment through goFragment under the tag "MapRoadLiveFragment".
 */
package com.autonavi.cmccmap.roadlive.activity;

import android.os.Bundle;

import com.autonavi.cmccmap.R;
import com.autonavi.jalnovio.roadlive.fragment.MapRoadLiveFragment;
import com.autonavi.minimap.BaseMapLocationFragmentActivity;

public class RoadLiveActivity extends BaseMapLocationFragmentActivity {
    @Override
    public int getLayoutResource() {
        return R.layout.act_roadlive;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MapRoadLiveFragment roadLiveFragment = MapRoadLiveFragment.newInstance();
        goFragment(roadLiveFragment, "MapRoadLiveFragment", null);
    }
}
