/*
 * Supplies the activity_dish_live layout to its map-location base class and, once the base
 * onCreate has run, shows a new MapDishLiveFragment tagged with its class name.
 */
package com.autonavi.cmccmap.dish_live.activity;

import android.os.Bundle;

import com.autonavi.cmccmap.R;
import com.autonavi.cmccmap.dish_live.fragment.MapDishLiveFragment;
import com.autonavi.minimap.BaseMapLocationFragmentActivity;

public class DishLiveActivity extends BaseMapLocationFragmentActivity {
	@Override
	public int getLayoutResource() {
		return R.layout.activity_dish_live;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		goFragment(MapDishLiveFragment.newInstance(), "MapDishLiveFragment", null);
	}
}
