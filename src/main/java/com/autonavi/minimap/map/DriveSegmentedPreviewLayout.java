/*
 * Shows a driving route split into segments, keeping a horizontal segment list and a map route
 * overlay in step. The constructor looks up the title bar, the list container and the list under
 * the given parent view. It also registers the layout as the overlay's notifier and as the title
 * bar's back listener. setDetailResult must be called next to fill both sides from the route held
 * by MapNavi. After that, swiping the list moves the overlay to that segment, a node shown on the
 * overlay scrolls the list to it, and hiding the layout clears the overlay.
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
import com.autonavi.jalnovio.ui.adapter.DriveDetailResultAdapter;
import com.autonavi.jalnovio.ui.fragment.MapRouteManagerFragment;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.route.drive.DriveRouteOverlay;

import java.util.List;

public class DriveSegmentedPreviewLayout extends MapLayout implements HorizontalInfiniteRecycleView.OnItemSwitchListener,
        MineTitleBarLayout.OnBackClickListener,
        DriveDetailResultAdapter.OnDriveRouteSegmentationListener,
        DriveRouteOverlay.Notifier {
    private HorizontalInfiniteRecycleView mRouteListView = null;
    private ViewGroup                     mRouteListContainer = null;
    private MineTitleBarLayout            mTitleBarLayout = null;

    private DriveRouteOverlay mDriveOverlay;

    public DriveSegmentedPreviewLayout(FragmentActivity activity,
                                        MapView mapView, Map aMap,
                                        DriveRouteOverlay driveOverlay,
                                        View titleBarId,
                                        int viewId, int resultListContainerId, int resultListId) {
        super(activity, mapView, aMap);
        // The View argument goes to the overload that searches under that parent view, so all
        // three ids must resolve there; a missing title bar makes init throw when it sets the back
        // listener.
        init(driveOverlay, titleBarId, viewId, resultListContainerId, resultListId);
    }

    /**
     * Same lookup as the parent-view overload, but searching the whole activity window instead of
     * one view.
     */
    private void init(DriveRouteOverlay driveOverlay, int viewId, int resultListContainerId, int resultListId) {
        init(driveOverlay,
                (MineTitleBarLayout) mActivity.findViewById(viewId),
                (ViewGroup) mActivity.findViewById(resultListContainerId),
                (HorizontalInfiniteRecycleView) mActivity.findViewById(resultListId));
    }

    private void init(DriveRouteOverlay driveOverlay, View parentView,
                      int viewId, int resultListContainerId, int resultListId) {
        init(driveOverlay,
                (MineTitleBarLayout) parentView.findViewById(viewId),
                (ViewGroup) parentView.findViewById(resultListContainerId),
                (HorizontalInfiniteRecycleView) parentView.findViewById(resultListId));
    }

    /**
     * The overlay is dereferenced here, so it must be non-null at construction even though
     * setVisible checks it for null later.
     */
    private void init(DriveRouteOverlay driveOverlay, MineTitleBarLayout titleBar,
                      ViewGroup resultListContainer, HorizontalInfiniteRecycleView list) {
        mDriveOverlay = driveOverlay;
        mDriveOverlay.setNotifier(this);
        mRouteListView = list;
        mRouteListContainer = resultListContainer;
        mTitleBarLayout = titleBar;
        mTitleBarLayout.setOnBackClickListener(this);
        mTitleBarLayout.setTitleName(getActivity().getResources().getString(R.string.title_segment));
    }

    @Override
    public void setVisible(int visibility) {
        mRouteListView.setVisibility(visibility);
        mRouteListContainer.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            if (mDriveOverlay != null) {
                mDriveOverlay.clear();
            }
        }
    }

    @Override
    public boolean isVisible() {
        // Visibility is judged from the list alone, not from its container.
        return mRouteListView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onNodeShown(int groupIndex, int childIndex) {
        // Only the child index moves the list; the group index is ignored.
        mRouteListView.goAt(childIndex);
    }

    /**
     * Route path and guide list come from the MapNavi instance, so a route must already be
     * computed there. beginPOI and endPOI must be non-null because their names are read.
     * initNodeGroup is both the list's first item and the overlay's first node.
     */
    public void setDetailResult(POI beginPOI, LatLng beginPoint, POI endPOI, LatLng endPoint,
                                int initNodeGroup, String[] groupLabels) {
        MapNavi aMapNavi = MapNavi.getInstance(getActivity());
        MapNaviPath path = aMapNavi.getNaviPath();
        List<MapNaviGuide> naviGuideList = aMapNavi.getNaviGuideList();
        // The adapter gets this layout as its segmentation listener, which is how a tap in the
        // list reaches onDriveRouteOverview.
        mRouteListView.setAdapter(new DriveDetailResultAdapter(getActivity(), this,
                beginPOI, beginPoint, endPOI, endPoint, initNodeGroup, groupLabels), initNodeGroup);
        // From here on every switch in the list drives mDriveOverlay.setNode through
        // OnItemSwitched.
        mRouteListView.setItemSwitchListener(this);
        // The overlay receives the POI names rather than the POIs, together with the path and
        // guide list read from MapNavi above.
        mDriveOverlay.setItem(beginPOI.mName, beginPoint, endPOI.mName, endPoint,
                path, naviGuideList, groupLabels, false);
        mDriveOverlay.setNode(initNodeGroup);
    }

    @Override
    public void OnItemSwitched(HorizontalInfiniteRecycleView view, int curGroupIndex) {
        // curGroupIndex goes straight to setNode, so list positions and overlay node groups share
        // one numbering, as with initNodeGroup.
        mDriveOverlay.setNode(curGroupIndex);
    }

    @Override
    public void onDriveRouteOverview(POI startPoi, LatLng startPoint,
                                     POI endPoi, LatLng endPoint) {
        // Opens the full route manager for the same endpoints; names are read from both POIs, so
        // neither may be null. One string serves as both tag arguments, and the trailing 2 is
        // passed unchanged to goFragment.
        goFragment(MapRouteManagerFragment.newDriveRouteInstance(
                startPoi.mName, startPoint, endPoi.mName, endPoint, startPoi, endPoi),
                "MapRouteManagerFragment", "MapRouteManagerFragment", 2);
    }

    @Override
    public void onGoBack() {
        // A back press on the title bar hands off to the base layout's goBack.
        goBack();
    }
}
