/*
 * Shows a bus line on the map with a horizontally swiping station list and a title bar, and keeps
 * the list and the BusLineOverlay in step. setOnPOiToBus loads a Bus into both the list adapter
 * and the overlay. After that, swiping the list calls OnItemSwitched, which moves the overlay to
 * that node, and a node shown by the overlay comes back through onNodeShown, which scrolls the
 * list. Hiding the views clears the overlay, and onStart/onStop switch the overlay's own
 * visibility. Title-bar and station callbacks either go back or open the search, nearby or
 * route-planning fragments.
 */
package com.autonavi.minimap.map;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.autonavi.jalnovio.ui.HorizontalInfiniteRecycleView;
import com.autonavi.jalnovio.ui.PoiTitleView;
import com.autonavi.jalnovio.ui.RoutePlanManageFragment;
import com.autonavi.jalnovio.ui.adapter.BusLineDetailResultAdater;
import com.autonavi.jalnovio.ui.adapter.BusLinePoiResultAdapter;
import com.autonavi.jalnovio.ui.fragment.AroundSearchFragment;
import com.autonavi.cmccmap.ui.fragment.OneBoxSearchFragment;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.POI;

public class MapBusRealTimeRouteLayout extends MapLayout implements HorizontalInfiniteRecycleView.OnItemSwitchListener, PoiTitleView.OnPoiTitleViewActionListener, BusLineDetailResultAdater.OnBusLineStationListener, BusLineOverlay.Notifier {

    private BusLineOverlay mBusLineOverlay;

    private HorizontalInfiniteRecycleView mRouteListView = null;
    private ViewGroup mRouteListContainer = null;
    private PoiTitleView mTitleBarLayout = null;
    private BusLineDetailResultAdater mBusLineDetailResultAdater;
    private BusLinePoiResultAdapter mBusLinePoiResultAdapter;

    public MapBusRealTimeRouteLayout(FragmentActivity activity, MapView mapView, Map map, BusLineOverlay busLineOverlay,
                                     View inflateView, int poiTitleViewId, int listContainerId, int listId) {
        super(activity, mapView, map);
        // The three ids must name views inside inflateView of the expected types; otherwise the
        // casts or the listener registration in the second init fail.
        init(busLineOverlay, inflateView, poiTitleViewId, listContainerId, listId);
    }

    private void init(BusLineOverlay busLineOverlay, View inflateView, int poiTitleViewId, int listContainerId, int listId) {
        PoiTitleView poiTitleView = (PoiTitleView) inflateView.findViewById(poiTitleViewId);
        ViewGroup listContainer = (ViewGroup) inflateView.findViewById(listContainerId);
        HorizontalInfiniteRecycleView listView = (HorizontalInfiniteRecycleView) inflateView.findViewById(listId);

        init(busLineOverlay, poiTitleView, listContainer, listView);
    }

    private void init(BusLineOverlay busLineOverlay, PoiTitleView poiTitleView, ViewGroup listContainer, HorizontalInfiniteRecycleView listView) {
        mBusLineOverlay = busLineOverlay;
        // Registering as notifier is what routes overlay node events to onNodeShown;
        // busLineOverlay must be non-null here even though setVisible later checks for null.
        mBusLineOverlay.setNotifier(this);

        mRouteListView = listView;
        mRouteListContainer = listContainer;
        mTitleBarLayout = poiTitleView;
        // Title-bar taps arrive at onBack, onGoList and onEditTap.
        mTitleBarLayout.setOnPoiTitleViewClickListener(this);
    }

    public void setVisible(int visible) {
        mRouteListView.setVisibility(visible);
        mRouteListContainer.setVisibility(visible);
        mTitleBarLayout.setVisibility(visible);
        // Any value other than VISIBLE, whether INVISIBLE or GONE, clears the overlay. Passing
        // VISIBLE again does not redraw it here.
        if (visible != View.VISIBLE) {
            if (mBusLineOverlay != null) {
                mBusLineOverlay.clear();
            }
        }
    }

    @Override
    public boolean isVisible() {
        // Visibility is judged from the list view alone, although setVisible also toggles the
        // container and the title bar.
        return mRouteListView.getVisibility() == View.VISIBLE;
    }
    
    public void onStart() {
        super.onStart();
        mBusLineOverlay.setVisible(true);
    }

    public void onStop() {
        super.onStop();
        mBusLineOverlay.setVisible(false);
    }
    
    public void setTitle(CharSequence charSequence){
    	// A null title is ignored and the previous title stays.
    	if(null != charSequence){
    		 mTitleBarLayout.setTitle(charSequence);
    	}
    }

    @Override
    public void onNodeShown(int lineIndex, int nodeIndex) {
        // Only nodeIndex is used; lineIndex is ignored because this layout shows a single line.
        mRouteListView.goAt(nodeIndex);
    }
    
    @Override
    public void OnItemSwitched(HorizontalInfiniteRecycleView v, int position) {
        // The list position is passed straight through as the overlay node index.
        mBusLineOverlay.setNode(position);
    }

    public void setOnPOiToBus(Bus resultBus, int flag) {
        // A flag of 0 or more shows the detail adapter opened at that station and selects the same
        // node on the overlay. For example, flag 3 opens card 3 and highlights node 3. A flag of
        // -1 or below uses the POI-result adapter, passes true to setItem and selects no node.
        if (flag > -1) {
            mBusLineDetailResultAdater = new BusLineDetailResultAdater(resultBus, this);
            mRouteListView.setAdapter(mBusLineDetailResultAdater, flag);
            mBusLineOverlay.setItem(resultBus, false);
            mBusLineOverlay.setNode(flag);
        } else {
            mBusLinePoiResultAdapter = new BusLinePoiResultAdapter(resultBus, getActivity());
            mRouteListView.setAdapter(mBusLinePoiResultAdapter);
            mBusLineOverlay.setItem(resultBus, true);
        }

        // The switch listener is registered after the adapter and overlay are loaded, and it is
        // set again on each call.
        mRouteListView.setItemSwitchListener(this);
    }
    
    @Override
    public void onBack() {
        goBack();
    }

    @Override
    public void onGoList() {
    	// Returning to the list is handled the same way as the back button.
    	goBack();
    }

    @Override
    public void onEditTap(boolean fromInyt) {
    	// The current title text is handed to the new search fragment.
    	goFragment(OneBoxSearchFragment.newInstance(mTitleBarLayout.getTitle()), "OneBoxSearchFragment", "OneBoxSearchFragment", 2);
    }

    @Override
    public void onBusStation(String result, POI poi) {
    	// Picking a station only goes back; result and poi are not used.
    	goBack();
    }

    @Override
    public void onBusNearby(POI poi) {
    	goFragment(AroundSearchFragment.newInstance(poi), "AroundSearchFragment", "AroundSearchFragment");
    }

    @Override
    public void onBusNavietion(POI poi) {
    	goFragment(RoutePlanManageFragment.newInstance(poi), "RoutePlanManageFragment", "RoutePlanManageFragment");
    }

}
