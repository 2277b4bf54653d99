/*
 * Shows one bus route plan segment by segment: a horizontal list of segment cards under a title
 * bar, kept in step with a BusRouteOverlay on the map. setBusLineSegmentDate stores the route
 * array and its label arrays, builds the segment adapter positioned at a node, and draws the
 * chosen route at that same node. Swiping the list moves the overlay's node, and node events from
 * the overlay scroll the list back. The stored name arrays are later forwarded by
 * onBusLineOverview when the route manager fragment is opened.
 */
package com.autonavi.minimap.map;

import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.HorizontalInfiniteRecycleView;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.adapter.BusLineSegmentAdapter;
import com.autonavi.jalnovio.ui.fragment.MapRouteManagerFragment;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.busPath;

import java.util.List;

public class MapBusRouteDetailLayout extends MapLayout implements HorizontalInfiniteRecycleView.OnItemSwitchListener, 
	MineTitleBarLayout.OnBackClickListener, BusLineSegmentAdapter.OnBusLineSegmentListener, BusRouteOverlay.Notifier {
    
	private BusRouteOverlay mRouteOverlay;
	
	private HorizontalInfiniteRecycleView mRouteListView = null;
	private ViewGroup				mRouteListContainer = null;
	private MineTitleBarLayout 		mTitleBarLayout = null;
	private List<String> 			mRoueLineList;
	private busPath[] 				mRoute;
	private	POI 					mStartPoint;
	private	POI 					mEndPoint;
	private int						mRouteIndex;
	private String[] 				mBusNamee;
	private String[] 				mBUsTextt;
	private String[] 				mType;
	private String[] 				mBusFullname;
	private String[] 				mBusShowName;
	private String[] 				mBusRealName;
	
	/**
	 * This constructor binds nothing: busRouteOverlay is not stored and no views are looked up.
	 * Every method that touches the list, title bar or overlay therefore needs the other
	 * constructor.
	 */
	public MapBusRouteDetailLayout(FragmentActivity activity, MapView mapView, Map map, BusRouteOverlay busRouteOverlay) {
	    super(activity, mapView, map);
	}
	
    public MapBusRouteDetailLayout(FragmentActivity activity, MapView mapView, Map map, BusRouteOverlay busRouteOverlay,
                                   View inflateView, int titleBarId, int listContainerId, int listId) {
        super(activity, mapView, map);
        init(busRouteOverlay, inflateView, titleBarId, listContainerId, listId);
    }
	
	private void init(BusRouteOverlay busRouteOverlay, int titleBarId, int listContainerId, int listId) {
		MineTitleBarLayout titleBarLayout = (MineTitleBarLayout) mActivity.findViewById(titleBarId);
		ViewGroup listContainer = (ViewGroup) mActivity.findViewById(listContainerId);
		HorizontalInfiniteRecycleView listView = (HorizontalInfiniteRecycleView) mActivity.findViewById(listId);

		init(busRouteOverlay, titleBarLayout, listContainer, listView);
	}
	
	private void init(BusRouteOverlay busRouteOverlay, View inflateView, int titleBarId, int listContainerId, int listId) {

		MineTitleBarLayout titleBarLayout = (MineTitleBarLayout) inflateView.findViewById(titleBarId);
		ViewGroup listContainer = (ViewGroup) inflateView.findViewById(listContainerId);
		HorizontalInfiniteRecycleView listView = (HorizontalInfiniteRecycleView) inflateView.findViewById(listId);

		init(busRouteOverlay, titleBarLayout, listContainer, listView);
	}

	private void init(BusRouteOverlay busRouteOverlay, MineTitleBarLayout titleBarLayout, ViewGroup listContainer, HorizontalInfiniteRecycleView listView) {
		mRouteOverlay = busRouteOverlay;
		// The notifier registration is what delivers overlay node events to onNodeShown.
		mRouteOverlay.setNotifier(this);
		
		mTitleBarLayout = titleBarLayout;
		mRouteListContainer = listContainer;
		mRouteListView = listView;

		mTitleBarLayout.setOnBackClickListener(this);
		// The title is fixed to the segment title resource; unlike the real-time layout, this
		// layout has no setTitle.
		mTitleBarLayout.setTitleName(getActivity().getResources().getString(R.string.title_segment));
	}

	public void setBusLineSegmentDate(busPath[] resultRoute, int flag, int node,
			String[] busname, String[] textt,String[] boardcolor,String[] busfullname,
                                      String[] busShowName, String[] busRealName,
			List<String> roueLineList, POI startPoint, POI endPoint){

		// flag is the index of the chosen route in resultRoute and must be within its bounds, or
		// the overlay call below throws ArrayIndexOutOfBoundsException.
		mRoute = resultRoute;
		mRouteIndex = flag;
		mRoueLineList = roueLineList;
		mStartPoint = startPoint;
		mEndPoint = endPoint;

		mBusNamee = busname;
		mBUsTextt = textt;
		mType = boardcolor;
		mBusFullname = busfullname;
        mBusShowName = busShowName;
        mBusRealName = busRealName;
		
		// busfullname, busShowName and busRealName are not given to the adapter. They are only
		// kept for onBusLineOverview.
		BusLineSegmentAdapter adapter = new BusLineSegmentAdapter(mRoute, mRouteIndex, node, mBusNamee,
                mBUsTextt,mType,mRoueLineList,mStartPoint,mEndPoint,this);
		mRouteListView.setAdapter(adapter, node);

		mRouteListView.setItemSwitchListener(this);

		// List and overlay start on the same node. For example, flag 1 with node 2 opens card 2
		// and draws resultRoute[1] with node 2 selected.
		mRouteOverlay.setItem(mRoute[mRouteIndex], mStartPoint, mEndPoint, false);
		mRouteOverlay.setNode(node);
	}

	public void setVisible(int visible) {
		mRouteListView.setVisibility(visible);
		mRouteListContainer.setVisibility(visible);
		// Hiding clears the overlay; the title bar's visibility is not changed here.
		if (visible != View.VISIBLE) {
			if (mRouteOverlay != null) {
				mRouteOverlay.clear();
			}
		}
	}
	
	@Override
	public boolean isVisible() {
		return mRouteListView.getVisibility() == View.VISIBLE;
	}
	
	@Override
    public void onNodeShown(int index, int subIndex) {
		// Only subIndex drives the list; the route index is ignored.
		mRouteListView.goAt(subIndex);
	}

	@Override
    public void OnItemSwitched(HorizontalInfiniteRecycleView v, int position) {		
		// The list position is used directly as the overlay node.
		mRouteOverlay.setNode(position);
	}
	
	public void onBusLineOverview(busPath[] resultringwayBus, int flag,
	        String[] stationNamesb, String[] lineNamesb, POI startPOI,
	        POI endPOI, String[] boardcolor) {
    	
        SharedPreferences pref = mActivity.getSharedPreferences("SharedPreferences", 0);
        String dataStrr = pref.getString("realdata", "");
        int realnum = pref.getInt("realnum", 0);
        
        // The name arrays come from the fields filled by the last setBusLineSegmentDate. Of this
        // method's parameters, only startPOI, endPOI, resultringwayBus, flag and boardcolor are
        // forwarded.
        goFragment(MapRouteManagerFragment.newBusRouteInstance(startPOI, endPOI, resultringwayBus, flag,
                 mBusNamee, mBusFullname , mBUsTextt, boardcolor, mBusShowName, mBusRealName ), "MapRouteManagerFragment", "MapRouteManagerFragment", 2);
	}

	@Override
	public void onGoBack() {
        // The title bar's back click simply leaves this screen.
        goBack();
	}

}
