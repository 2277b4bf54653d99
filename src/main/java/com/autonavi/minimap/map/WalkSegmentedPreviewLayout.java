/*
 * Shows a walking route one segment at a time: a horizontal list of segment cards under a title
 * bar, kept in step with a WalkRouteOverlay that marks the current node. Swiping the list calls
 * OnItemSwitched, which moves the overlay's node. onNodeShown, the Notifier callback registered
 * with the overlay, scrolls the list to the given part. The constructors differ only in where the
 * three views are found, and all end in the four-view init. The path and guide list are read from
 * the shared MapNavi instance each time setDetailResult runs.
 */
package com.autonavi.minimap.map;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.HorizontalInfiniteRecycleView;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.adapter.WalkDetailResultAdapter;
import com.autonavi.jalnovio.ui.fragment.MapRouteManagerFragment;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.route.walk.WalkRouteOverlay;

import java.util.List;

public class WalkSegmentedPreviewLayout extends MapLayout implements
        HorizontalInfiniteRecycleView.OnItemSwitchListener, MineTitleBarLayout.OnBackClickListener,
        WalkDetailResultAdapter.OnWalkRouteSegmentationListener, WalkRouteOverlay.Notifier {
    private HorizontalInfiniteRecycleView mRouteListView = null;
    private ViewGroup mRouteListContainer = null;
    private MineTitleBarLayout mTitleBarLayout = null;
    private WalkRouteOverlay mWalkOverlay;

    /**
     * Set by the POI overload of setDetailResult and by onWalkRouteOverview.
     */
    private POI mStartPoi;
    private POI mEndPoi;


    public WalkSegmentedPreviewLayout(FragmentActivity activity, MapView mapView, Map map,
                                      WalkRouteOverlay overlay) {
        super(activity, mapView, map);
        init(overlay);
    }

    public WalkSegmentedPreviewLayout(FragmentActivity activity, MapView mapView, Map map,
                                      WalkRouteOverlay overlay, int mTitleBarLayoutid, int routeListContainerid, int routeListViewid) {
        super(activity, mapView, map);
        init(overlay, mTitleBarLayoutid, routeListContainerid, routeListViewid);
    }

    public WalkSegmentedPreviewLayout(FragmentActivity activity, MapView mapView, Map map,
                                      WalkRouteOverlay overlay, View rootView, int mTitleBarLayoutid, int routeListContainerid,
                                      int routeListViewid) {
        super(activity, mapView, map);
        init(overlay, rootView, mTitleBarLayoutid, routeListContainerid, routeListViewid);
    }

    public WalkSegmentedPreviewLayout(FragmentActivity activity, MapView mapView, Map map,
                                      WalkRouteOverlay overlay, MineTitleBarLayout mTitleBarLayout,
                                      ViewGroup routeListContainer, HorizontalInfiniteRecycleView routeListView) {
        super(activity, mapView, map);
        init(overlay, mTitleBarLayout, routeListContainer, routeListView);
    }

    private void init(WalkRouteOverlay overlay) {
        // Default ids are looked up in the activity, so the activity's layout must contain them.
        init(overlay, R.id.minetitle_bar, R.id.segpoilistcontainer, R.id.routesegment);
    }

    private void init(WalkRouteOverlay overlay, int mTitleBarLayoutid, int routeListContainerid,
                      int routeListViewid) {
        init(overlay, (MineTitleBarLayout) mActivity.findViewById(mTitleBarLayoutid),
                (ViewGroup) mActivity.findViewById(routeListContainerid),
                (HorizontalInfiniteRecycleView) mActivity.findViewById(routeListViewid));
    }

    private void init(
            WalkRouteOverlay overlay, View rootView, int mTitleBarLayoutid,
            int routeListContainerid, int routeListViewid) {
        init(overlay, (MineTitleBarLayout) rootView.findViewById(mTitleBarLayoutid),
                (ViewGroup) rootView.findViewById(routeListContainerid),
                (HorizontalInfiniteRecycleView) rootView.findViewById(routeListViewid));
    }

    private void init(
            WalkRouteOverlay overlay, MineTitleBarLayout mTitleBarLayout,
            ViewGroup routeListContainer, HorizontalInfiniteRecycleView routeListView) {
        mWalkOverlay = overlay;
        // Registering as notifier is what routes the overlay's node events to onNodeShown.
        mWalkOverlay.setNotifier(this);
        mRouteListView = routeListView;
        mRouteListContainer = routeListContainer;
        this.mTitleBarLayout = mTitleBarLayout;
        // The title bar is used right away, so a failed lookup in the id-based init surfaces here.
        mTitleBarLayout.setOnBackClickListener(this);
        mTitleBarLayout.setTitleName(getActivity().getResources().getString(
                R.string.title_segment));
    }

    @Override
    public void setVisible(int visible) {
        mRouteListView.setVisibility(visible);
        mRouteListContainer.setVisibility(visible);
        // Hiding clears the overlay, but showing again does not redraw it; setDetailResult must
        // run again for that.
        if (visible != View.VISIBLE) {
            if (mWalkOverlay != null) {
                mWalkOverlay.clear();
            }
        }
    }

    @Override
    public boolean isVisible() {
        // Only the list's visibility counts, even though setVisible also changes the container.
        return mRouteListView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onNodeShown(int mSheetId, int mPartId) {
        // mSheetId is ignored; the list scrolls to the part index alone.
        mRouteListView.goAt(mPartId);
    }

    public void setDetailResult(String startName, LatLng startPos,
                                String endName, LatLng endPos, int mPartId, String[] segmentContent) {
        // Draws whatever path and guide list the MapNavi instance holds at this moment.
        MapNavi naviImpl = MapNavi.getInstance(getActivity());
        MapNaviPath naviPath = naviImpl.getNaviPath();
        List<MapNaviGuide> guides = naviImpl.getNaviGuideList();
        WalkDetailResultAdapter mDetailResultAdapter =
                new WalkDetailResultAdapter(getActivity(), this, startName, startPos, endName,
                        endPos, mPartId, segmentContent);
        // The list starts at mPartId and the overlay is set to the same node, so map and cards
        // agree from the first frame.
        mRouteListView.setAdapter(mDetailResultAdapter, mPartId);
        mRouteListView.setItemSwitchListener(this);
        mWalkOverlay.setItem(startName, startPos, endName, endPos,
                naviPath, guides, false);
        mWalkOverlay.setNode(mPartId);
    }

    /**
     * Same flow as the name overload, but keeps both POIs and uses their mName as labels, so
     * neither may be null.
     */
    public void setDetailResult(POI startPoi, LatLng startPos,
                                POI endPoi, LatLng endPos, int mPartId, String[] segmentContent) {
        MapNavi naviImpl = MapNavi.getInstance(getActivity());
        MapNaviPath naviPath = naviImpl.getNaviPath();
        List<MapNaviGuide> guides = naviImpl.getNaviGuideList();
        mStartPoi = startPoi;
        mEndPoi = endPoi;
        WalkDetailResultAdapter mDetailResultAdapter =
                new WalkDetailResultAdapter(getActivity(), this, startPoi, startPos, endPoi,
                        endPos, mPartId, segmentContent);
        mRouteListView.setAdapter(mDetailResultAdapter, mPartId);
        mRouteListView.setItemSwitchListener(this);
        mWalkOverlay.setItem(startPoi.mName, startPos, endPoi.mName, endPos,
                naviPath, guides, false);
        mWalkOverlay.setNode(mPartId);
    }

    @Override
    public void OnItemSwitched(HorizontalInfiniteRecycleView container, int position) {
        // The list position is used directly as the overlay's node index.
        mWalkOverlay.setNode(position);
    }

    @Override
    public void onGoBack() {
        // Reached from the title bar's back button.
        goBack();
    }

    @Override
    public void onWalkRouteOverview(POI start, LatLng startPos, POI end, LatLng endPos) {
        mStartPoi = start;
        mEndPoi = end;
        // -1 means the "mCeLue" key was never stored, and only then does the walk-route screen
        // open; any stored value opens the drive-route instance. Both use the same tag and name,
        // and 2 is passed through.
        int mCeLue = getActivity().getSharedPreferences("SharedPreferences", 0).getInt("mCeLue", -1);
        if (mCeLue == -1) {
            goFragment(MapRouteManagerFragment.newWalkRouteInstance(start.mName, startPos,
                    end.mName, endPos, start, end), "MapRouteManagerFragment", "MapRouteManagerFragment", 2);
        } else {
            goFragment(MapRouteManagerFragment.newDriveRouteInstance(start.mName, startPos,
                    end.mName, endPos, start, end), "MapRouteManagerFragment", "MapRouteManagerFragment", 2);
        }
    }
}
