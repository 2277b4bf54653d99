/*
 * Connects a SearchBoxView to screen navigation. Every constructor ends in init(SearchBoxView),
 * which stores the box and registers this object as its listener. Taps on the whole box, its text
 * field or its image all open a new OneBoxSearchFragment. The microphone goes to
 * VoiceRouterMapLayout when one was given, and otherwise opens the fragment built with
 * newInstance(true). mIsFullScreen is a toggle, so repeated setFullScreen calls alternate between
 * fading out and fading in.
 */
package com.autonavi.minimap.map;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.SearchBoxView;
import com.autonavi.cmccmap.ui.fragment.OneBoxSearchFragment;
import com.autonavi.minimap.stackmanager.BaseActivity;

public class MapSearchLayout extends MapLayout implements View.OnClickListener, SearchBoxView.OnSearchBoxActionListener {
	private SearchBoxView mSearchBox = null;
	/** 语音输入，为null时点话筒进入语音搜索页 */
	private VoiceRouterMapLayout mVoiceRouterMapLayout;
	
	public MapSearchLayout(FragmentActivity activity, MapView view, Map map, View parentView, int viewId) {
		super(activity, view, map);
		SearchBoxView searchBox = (SearchBoxView)parentView.findViewById(viewId);
        init(searchBox);
	}

	public MapSearchLayout(FragmentActivity activity, MapView view, Map map, View parentView, int viewId,
			VoiceRouterMapLayout voiceLayout) {
		// Delegates so the search box is bound the same way, then adds the voice layout that
		// onSpeack prefers.
		this(activity, view, map, parentView, viewId);
		mVoiceRouterMapLayout = voiceLayout;
	}

	public MapSearchLayout(FragmentActivity activity, MapView view, Map map, SearchBoxView searchBox) {
		super(activity, view, map);
		init(searchBox);
	}

	public MapSearchLayout(BaseActivity activity, MapView mapView, Map map) {
		super(activity, mapView, map);
		init();
	}

	public MapSearchLayout(BaseActivity activity, MapView mapView, Map map, int viewId) {
		super(activity, mapView, map);
		init(viewId);
	}

	/**
	 * Starts false, so the first setFullScreen call fades the box out.
	 */
	private boolean mIsFullScreen;

	@Override
	public void setVisible(int visible) {
		mSearchBox.setVisibility(visible);
	}

	/**
	 * 全屏时淡出搜索框，再次调用时淡入
	 */
	public void setFullScreen() {
		mIsFullScreen = !mIsFullScreen;
		fadeFullScreen(mSearchBox, mIsFullScreen);
	}

	@Override
	public boolean isVisible() {
		return mSearchBox.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onClick(View arg0) {
	}

	@Override
	public void onWholeClick() {
		goOneBoxSearch();
	}

	@Override
	public void onEditClick() {
		goOneBoxSearch();
	}

	@Override
	public void onImageClick() {
		goOneBoxSearch();
	}

	@Override
	public void onSpeakClick() {
        onSpeack();        
	}

	private void init() {
		init(R.id.searchbox);
	}

	private void init(int viewId) {
		SearchBoxView searchBox = (SearchBoxView) mActivity.findViewById(viewId);
        init(searchBox);
	}
	
	private void init(SearchBoxView sb) {
		mSearchBox = sb;
        mSearchBox.setOnSearchBoxClickListener(this);
	}

	private void goOneBoxSearch() {
		// Each call builds a fresh fragment and passes the same two name strings and the value 2
		// to goFragment, so all three box taps lead to the same screen.
		goFragment(OneBoxSearchFragment.newInstance(), "OneBoxSearchFragment", "OneBoxSearchFragment", 2);
	}

    private void onSpeack() {
    	// The early return skips the fragment launch, so one tap never starts both voice input and
    	// the search page.
    	if (mVoiceRouterMapLayout != null) {
    		mVoiceRouterMapLayout.makeVoiceInput();
    		return;
    	}
    	goFragment(OneBoxSearchFragment.newInstance(true), "OneBoxSearchFragment", "OneBoxSearchFragment", 2);
    }
}
