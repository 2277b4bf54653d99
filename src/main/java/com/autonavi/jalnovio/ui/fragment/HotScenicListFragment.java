/*
 * Lists POIs passed in the arguments and fetches a hot-spot rating for each one. When the view is
 * first set up, one HotScenicRequestManager task is registered per POI. Each result is stored on
 * its POI, and a list refresh is posted to the UI thread. Tapping an item opens either a POI
 * detail screen or a scenic detail page. The manager's tasks are cleared in onDestroy.
 */
package com.autonavi.jalnovio.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.adapter.HotScenicListItemAdapter;
import com.autonavi.jalnovio.ui.bean.HotScenicBean;
import com.autonavi.minimap.HotScenicRequestManager;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiList;

public class HotScenicListFragment extends BaseFragment implements MineTitleBarLayout.OnBackClickListener,
		HotScenicListItemAdapter.OnHotScenicInteractionListener {

	public final static String TAG_FRAGMENT = "HotScenicListFragment";
	public final static String BUNDLE_KEY_POILIST = "HotScenicListFragment.poilist";

	// POI数据
	private PoiList mPoiList = null;
	private ListView mHotSpotTravleList = null;
	private MineTitleBarLayout mTitleBar = null;
	private HotScenicListItemAdapter mScenicListItemAdapter;

	public static HotScenicListFragment newInstance(PoiList poiList) {
		HotScenicListFragment scenicListFragment = new HotScenicListFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(BUNDLE_KEY_POILIST, poiList);
		scenicListFragment.setArguments(bundle);
		return scenicListFragment;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_travel_list;
	}

	@Override
	public void initializeView(View rootView, Bundle savedInstanceState) {

		// Arguments must be read first: initView builds the adapter from mPoiList.
		handleArguments(getArguments());
		initView(rootView);
	}

	@Override
	public boolean isRecreateView() {
		// Because the view is kept, initializeView and so the rating requests run once per
		// fragment instance, not on every return from the back stack.
		return false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with the registrations in startHotScenicRequest, made once per instance.
		HotScenicRequestManager.getInstance().clearAll();
	}

	@Override
	public void onGoBack() {
		goBack();

	}

	@Override
	public void onGoPoi(int position, POI[] poiList) {
		goFragment(PoiDetailFragment.newInstance("", poiList, position), "PoiDetailFragment", "PoiDetailFragment");
	}

	@Override
	public void onGoHotScenic(int position, POI[] poiList) {
		// Only the tapped POI is passed here, whereas onGoPoi hands PoiDetailFragment the whole
		// array plus the position.
		goFragment(HotScenicDetailFragment.newInstance(poiList[position]),
				HotScenicDetailFragment.TAG_FRAGMENT, HotScenicDetailFragment.TAG_FRAGMENT);
	}

	private void initView(View rootView) {
		mHotSpotTravleList = (ListView) rootView.findViewById(R.id.list_hotscenics);
		mTitleBar = (MineTitleBarLayout) rootView.findViewById(R.id.titlebar);
		mScenicListItemAdapter = new HotScenicListItemAdapter(mPoiList.toArray());
		mScenicListItemAdapter.setHotScenicInteractionListener(this);
		mHotSpotTravleList.setAdapter(mScenicListItemAdapter);
		mTitleBar.setOnBackClickListener(this);
	}

	private void handleArguments(Bundle bundle) {
		mPoiList = (PoiList) bundle.getSerializable(BUNDLE_KEY_POILIST);
		startHotScenicRequest();
	}

	private void startHotScenicRequest() {
		// One task per POI; a missing POI list in the arguments would throw here.
		for (POI poi : mPoiList) {
			HotScenicRequestManager.getInstance().registerTask(poi,
					new HotScenicRequestManager.HostScenicTaskListenner(poi) {
						@Override
						protected void onHotScenicInfoDone(POI poi, HotScenicBean hotScenicBean) {
							// The factor string is parsed as a double, so "4.5" sets hot level 4.5
							// and a non-numeric value throws NumberFormatException.
							poi.getViewPot().setHotLevel(Double.parseDouble(hotScenicBean.getNumbFactor()));
							// The refresh goes through the main-thread handler, so
							// notifyDataSetChanged runs on the UI thread whichever thread delivers
							// the result.
							postUIThreadRunnable(new Runnable() {

								@Override
								public void run() {
									mScenicListItemAdapter.notifyDataSetChanged();

								}
							});
						}
					});
		}
	}

}
