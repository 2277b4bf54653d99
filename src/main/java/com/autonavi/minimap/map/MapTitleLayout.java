/*
 * Wraps a MineTitleBarLayout as a MapLayout piece. Each constructor finds or takes the title bar
 * and registers this object as its back listener. After that, title text and visibility calls are
 * forwarded to the bar. A back press finishes the whole hosting activity rather than popping a
 * fragment.
 */
package com.autonavi.minimap.map;

import android.view.View;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.minimap.stackmanager.BaseActivity;

public class MapTitleLayout extends MapLayout implements MineTitleBarLayout.OnBackClickListener {
	MineTitleBarLayout mTitleView = null;

	public MapTitleLayout(BaseActivity activity, MapView mapView, Map map) {
		super(activity, mapView, map);
		// Looks up R.id.titlebar in the activity, so this form needs the bar to be in the
		// activity's own layout.
		MineTitleBarLayout titleView = (MineTitleBarLayout) activity.findViewById(R.id.titlebar);
		init(titleView);
	}
	
	public MapTitleLayout(BaseActivity activity, MapView mapView, Map map, View parentView, int viewId) {
		super(activity, mapView, map);
		MineTitleBarLayout titleView = (MineTitleBarLayout)parentView.findViewById(viewId);
		init(titleView);
	}	
	
	public MapTitleLayout(BaseActivity activity, MapView view, Map map, MineTitleBarLayout mineTitleBarLayout) {
		super(activity, view, map);
		init(mineTitleBarLayout);
	}
	
	public void setTitle(String title) {
		mTitleView.setTitleName(title);
	}	
	
	@Override
	public void setVisible(int visible) {
		mTitleView.setVisibility(visible);
	}

	@Override
	public boolean isVisible() {
		return mTitleView.getVisibility() == View.VISIBLE;
	}

	private void init(MineTitleBarLayout titleView) {
		mTitleView = titleView;
		mTitleView.setOnBackClickListener(this);
	}

	@Override
	public void onGoBack() {
		getActivity().finish();
	}
}
