package com.autonavi.minimap.map;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obdetra.jalnovio.poi_detail.PoiWebFragment;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;

/**
 * 地图上的“川菜风情”入口：打开川菜风情页面
 */
public class DelicacyShowLayout extends MapLayout implements View.OnClickListener {

	private static final String DELICACY_SHOW_URL = "http://127.0.0.1:18080/web/delicacy.html";

	private final View mEntryView;

	public DelicacyShowLayout(FragmentActivity activity, MapView mapView, Map map, View parentView, int viewId) {
		super(activity, mapView, map);
		mEntryView = parentView.findViewById(viewId);
		mEntryView.setOnClickListener(this);
	}

	@Override
	public void setVisible(int visibility) {
		mEntryView.setVisibility(visibility);
	}

	@Override
	public boolean isVisible() {
		return mEntryView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onClick(View v) {
		goFragment(PoiWebFragment.newInstanceWithTitleBar(DELICACY_SHOW_URL, "川菜风情", "yes"),
				"PoiWebFragment.tag", "PoiWebFragment.tag");
	}
}
