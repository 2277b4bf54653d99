/*
 * Draws a walking route on the map and lets the user step through its turn points one by one.
 * setItem clears any earlier route and builds an Item, which turns the start and end points, the
 * path coordinates and the guide list into line points plus parallel lists of node icons, anchors,
 * positions and titles. A Layer wraps that Item and adds two polylines and one marker per node to
 * the map. Node selection runs through the Layer, which keeps the current index, shows that
 * marker's info window and moves the camera; the outer class then passes the node count and index
 * to an optional Notifier.
 */
package com.autonavi.minimap.route.walk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.obnofen.api.maps.model.Polyline;
import com.obnofen.api.maps.model.PolylineOptions;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.NaviLatLng;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.map.Overlay;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.route.RouteHelper;
import com.autonavi.minimap.util.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteOverlay extends Overlay
{
    /**
     * Receives the node count and index after each node change made through this overlay; it may
     * stay null, and every call site checks it.
     */
    private Notifier mNotifier;
    /**
     * Holds the drawn route; it is null before the first setItem and after clear, so every public
     * method checks it before delegating.
     */
    private Layer    mLayer;

    public WalkRouteOverlay(Context context, MapView mapView, Map map)
    {
        super(context, mapView, map);
        // Map text gets z index 2, above the 1.1 and 1.2 that Item gives the two route lines.
        mMap.setMapTextZIndex(2);
    }

    public void clear()
    {
        super.clear();
        // Removing the layer's polylines and markers and then dropping the reference makes every
        // later call behave as if no route were set.
        if (mLayer != null)
        {
            mLayer.clear();
            mLayer = null;
        }
    }

    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        if (mLayer != null)
        {
            mLayer.setVisible(visible);
        }
    }

    /**
     * A marker counts as this overlay's only while the overlay is visible and a route exists, so
     * hidden node markers are never claimed.
     */
    public boolean checkEventMarker(Marker marker)
    {
        if (!isVisible())
        {
            return false;
        }
        if (mLayer == null)
        {
            return false;
        }
        return mLayer.checkEventMarker(marker);
    }

    public boolean onMarkerClick(Marker marker)
    {
        // With no route the click is reported as handled without reaching the superclass.
        if (mLayer == null)
        {
            return true;
        }

        // The index is the clicked node, or -1 when the marker is not a node or its info window
        // already shows; the Notifier receives that -1 unchanged.
        int index = mLayer.onNodeClicked(marker);
        if (mNotifier != null)
        {
            mNotifier.onNodeShown(mLayer.getNodeCount(), index);
        }
        return super.onMarkerClick(marker);
    }

    public View getInfoWindow(Marker marker)
    {
        if (mLayer == null)
        {
            return null;
        }
        else
        {
            return mLayer.getInfoWindow(marker);
        }
    }

    public void setItem(String startName, LatLng startPoint, String endName,
            LatLng endPoint, MapNaviPath path, List<MapNaviGuide> guides,
            boolean intoGuide)
    {
        // Clearing first removes the old polylines and markers before the new layer adds its own,
        // so two routes never overlap.
        clear();
        Item item = new Item(startName, startPoint, endName, endPoint, path,
                guides);
        mLayer = new Layer(item);
        // intoGuide decides whether the camera is fitted to the whole route once it is drawn.
        mLayer.update(intoGuide);
    }

    public void adjustMapCenter()
    {
        if (mLayer != null)
        {
            mLayer.ajustRouteToMapCenter();
        }
    }

    public void setNotifier(Notifier notifier)
    {
        mNotifier = notifier;
    }

    public void setNode(int nodeIndex)
    {
        if (mLayer != null)
        {
            // The layer clamps the requested index, so the Notifier gets the index actually shown;
            // on a 5-node route a request for 9 becomes 4.
            nodeIndex = mLayer.setNode(nodeIndex);
            if (mNotifier != null)
            {
                mNotifier.onNodeShown(mLayer.getNodeCount(), nodeIndex);
            }
        }
    }

    public void nextNode()
    {
        if (mLayer != null)
        {
            int index = mLayer.nextNode();
            if (mNotifier != null)
            {
                mNotifier.onNodeShown(mLayer.getNodeCount(), index);
            }
        }
    }

    public void preNode()
    {
        if (mLayer != null)
        {
            int index = mLayer.preNode();
            if (mNotifier != null)
            {
                mNotifier.onNodeShown(mLayer.getNodeCount(), index);
            }
        }
    }

    public int getNodeCount()
    {
        if (mLayer != null)
        {
            return mLayer.getNodeCount();
        }
        else
        {
            return 0;
        }
    }

    /**
     * Owns the map objects for one Item: a textured route line, a second line with a direction
     * texture over the same points, and one marker per node. mNodeIndex starts at 0, the start
     * marker.
     */
    class Layer
    {
        private Item            mItem;
        /**
         * True until the first node focus, which zooms to level 16; later focuses only pan and
         * keep whatever zoom the user chose.
         */
        private boolean         mAjustZoomNeed;

        private Polyline        mLine;
        private Polyline        mDirLine;
        private List<Marker>    mNodeMarkers      = new ArrayList<Marker>();
        private List<Integer>   mLayerNodeIcon    = new ArrayList<Integer>();
        private int             mNodeIndex;

        public Layer(Item item)
        {
            mItem = item;
            mAjustZoomNeed = true;
        }

        /**
         * Both polylines and all markers leave the map, and the emptied list lets
         * updateNodeMarkers rebuild them; mItem is kept.
         */
        public void clear()
        {
            if (mLine != null)
            {
                mLine.remove();
                mLine = null;
            }

            if (mDirLine != null)
            {
                mDirLine.remove();
                mDirLine = null;
            }
            for (Marker node : mNodeMarkers)
            {
                node.remove();
            }
            mNodeMarkers.clear();
        }

        public void setVisible(boolean visible)
        {
            mLine.setVisible(visible);
            mDirLine.setVisible(visible);
            for (Marker node : mNodeMarkers)
            {
                node.setVisible(visible);
            }
        }

        public boolean checkEventMarker(Marker marker)
        {
            for (Marker node : mNodeMarkers)
            {
                if (marker.equals(node))
                {
                    return true;
                }
            }
            return false;
        }

        /**
         * Selecting by click only updates mNodeIndex and does not move the camera; a click on a
         * marker whose window already shows returns -1 and leaves the index as it was.
         */
        public int onNodeClicked(Marker marker)
        {
            for (int i = 0; i < mNodeMarkers.size(); i++)
            {
                if (marker.equals(mNodeMarkers.get(i)))
                {
                    if (!marker.isInfoWindowShown())
                    {
                        mNodeIndex = i;
                        return mNodeIndex;
                    }
                    break;
                }
            }
            return -1;
        }

        public View getInfoWindow(Marker marker)
        {
            // The layout is inflated against mMapView for its layout parameters but not attached,
            // then gets a TextView holding the marker title. The context must be an Activity and
            // the layout root a ViewGroup, or the casts throw.
            View view = ((Activity) mContext).getLayoutInflater().inflate(
                    R.layout.text_overtip, mMapView, false);
            TextView title = new TextView(mContext);
            title.setText(marker.getTitle());
            ((ViewGroup) view).addView(title);
            return view;
        }

        /**
         * Clamps at both ends before any list access: with 5 markers, -3 becomes 0 and 7 becomes
         * 4. Re-selecting the current node still shows its window and re-centers the camera.
         */
        public int setNode(int node)
        {
            if (node < 0)
            {
                node = 0;
            }

            if (node >= mNodeMarkers.size())
            {
                node = mNodeMarkers.size() - 1;
            }

            if (node != mNodeIndex)
            {
                // The old node's window is hidden before the index moves, so at most one node
                // window is open at a time.
                Marker marker = mNodeMarkers.get(mNodeIndex);
                if (marker.isInfoWindowShown())
                {
                    marker.hideInfoWindow();
                }
                mNodeIndex = node;
            }
            Marker maker = mNodeMarkers.get(node);
            maker.showInfoWindow();

            ajustNodeToMapCenter();

            return node;
        }

        /**
         * At the last node the index stays put, so setNode re-shows the same window; with 4
         * markers at index 3, nextNode returns 3.
         */
        public int nextNode()
        {
            int nextNode = mNodeIndex;
            if (nextNode != mNodeMarkers.size() - 1)
            {
                nextNode = mNodeIndex + 1;
            }
            return setNode(nextNode);
        }

        public int preNode()
        {
            // At the first node the index stays at 0 instead of going negative.
            int preNode = mNodeIndex;
            if (preNode != 0)
            {
                preNode = mNodeIndex - 1;
            }
            return setNode(preNode);
        }

        public int getNodeCount()
        {
            return mNodeMarkers.size();
        }

        /**
         * Fits the camera to the bounding box of every route line point, inside a box 40dp
         * narrower and 200dp shorter than the view with no extra padding. If 40dp converts to
         * 120px, a 1080px-wide view gives a 960px-wide box.
         */
        private void ajustRouteToMapCenter()
        {
            LatLngBounds.Builder latlngBoundsBuilder = LatLngBounds.builder();
            List<LatLng> points = mLine.getPoints();
            for (LatLng point : points)
            {
                latlngBoundsBuilder.include(point);
            }
            LatLngBounds bounds = latlngBoundsBuilder.build();
            int width = mMapView.getWidth()
                    - ResUtil.dipToPixel(mContext, 40);
            int height = mMapView.getHeight()
                    - ResUtil.dipToPixel(mContext, 200);
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width,
                    height, 0));
        }

        private void ajustNodeToMapCenter()
        {
            // Keeps an out-of-range index from reaching the list lookup.
            if (mNodeIndex < 0 || mNodeIndex >= mNodeMarkers.size())
            {
                return;
            }
            Marker maker = mNodeMarkers.get(mNodeIndex);
            if (mAjustZoomNeed)
            {
                mAjustZoomNeed = false;
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        maker.getPosition(), 16));
            }
            else
            {
                mMap.animateCamera(CameraUpdateFactory.changeLatLng(maker
                        .getPosition()));
            }
        }

        /**
         * Each step only builds its object when missing, so calling update again on the same layer
         * adds nothing twice.
         */
        public void update(boolean intoGuide)
        {
            updateLine();
            updateDirLine();
            updateNodeMarkers();
            if (intoGuide)
            {
                ajustRouteToMapCenter();
            }
        }

        private void updateLine()
        {
            if (mLine == null)
            {
                // Both polylines share width and points and differ only in texture and z index,
                // 1.1 here and 1.2 for the direction line.
                PolylineOptions options = new PolylineOptions()
                        .setCustomTexture(
                                BitmapDescriptorFactory.fromResource(mItem
                                        .getLineIcon()))
                        .width(mItem.getLineWidth())
                        .addAll(mItem.getLinePoints())
                        .zIndex(mItem.getLineZIndex());

                mLine = mMap.addPolyline(options);
            }
        }

        private void updateDirLine()
        {
            if (mDirLine == null)
            {
                PolylineOptions options = new PolylineOptions()
                        .setCustomTexture(
                                BitmapDescriptorFactory.fromResource(mItem
                                        .getLineDirIcon()))
                        .width(mItem.getLineWidth())
                        .addAll(mItem.getLinePoints())
                        .zIndex(mItem.getLineDirZIndex());
                mDirLine = mMap.addPolyline(options);
            }
        }

        private void updateNodeMarkers()
        {
            // Markers are added in Item order, so a list index equals a node index: 0 is the
            // start, the last is the end, and one node sits between them for each guide after the
            // first.
            if (mNodeMarkers.isEmpty())
            {
                for (int i = 0; i < mItem.getNodeCount(); i++)
                {
                    int icon = mItem.getNodeIcon(i);
                    // Start and end use the anchor (0.5, 1.0), putting the bottom-center of the
                    // icon on the point; middle nodes use (0.5, 0.5), centering the icon.
                    float[] anchor = mItem.getNodeAnchor(i);
                    LatLng position = mItem.getNodePosition(i);
                    String title = mItem.getNodeTitle(i);

                    MarkerOptions options = new MarkerOptions()
                            .icon(BitmapDescriptorFactory
                                    .fromBitmap(getBitmapByIconId(icon)))
                            .anchor(anchor[0], anchor[1]).position(position)
                            .title(title);
                    Marker marker = mMap.addMarker(options);
                    mNodeMarkers.add(marker);
                }
            }
        }
    }

    /**
     * Precomputes everything a Layer draws, once, in its constructor. The four node lists run in
     * parallel and each ends with guides.size() + 1 entries; 3 guides give a start node, two
     * middle nodes and an end node.
     */
    class Item
    {
        private int              mLineIcon, mLineDirIcon;
        private int              mLineWidth;
        private List<LatLng>     mLinePoints  = new ArrayList<LatLng>();
        private List<Integer>    mNodeIcons   = new ArrayList<Integer>();
        private List<float[]>    mNodeAnchors = new ArrayList<float[]>();
        private List<LatLng>     mNodePositions = new ArrayList<LatLng>();
        private List<String>     mNodeTitles    = new ArrayList<String>();

        private String           mStartName;
        private LatLng           mStartPoint;
        private String           mEndName;
        private LatLng           mEndPoint;
        private MapNaviPath     mPath;
        private List<MapNaviGuide>      mGuides;

        /**
         * The path must be non-null and the guide list must hold at least one entry, since
         * initLine reads the path and initNodes reads the first guide.
         */
        public Item(String startName, LatLng startPoint, String endName,
                LatLng endPoint, MapNaviPath path, List<MapNaviGuide> guides)
        {
            mStartName = startName;
            mStartPoint = startPoint;
            mEndName = endName;
            mEndPoint = endPoint;
            mPath = path;
            mGuides = guides;

            initLine();
            initNodes();
        }

        /**
         * The line runs from the start point through every converted path coordinate to the end
         * point, so 10 path coordinates give 12 line points. Icons come from OverlayMarker by
         * fixed ids, and the width is 14dp in pixels.
         */
        public void initLine()
        {
            mLineIcon = OverlayMarker.getIcon(17);
            mLineDirIcon = OverlayMarker.getIcon(16);
            mLineWidth = ResUtil.dipToPixel(mContext, 14);

            mLinePoints.add(mStartPoint);
            List<NaviLatLng> coords = mPath.getCoordList();
            for (NaviLatLng coord : coords)
            {
                LatLng point = RouteHelper.convertToLatLng(coord);
                mLinePoints.add(point);
            }
            mLinePoints.add(mEndPoint);
        }

        public void initNodes()
        {
            // start node
            mNodeIcons.add(OverlayMarker.getIcon(25));
            mNodeAnchors.add(new float[] { 0.5f, 1.0f });
            mNodePositions.add(mStartPoint);
            // The start title describes the first guide. The road name part appears only when the
            // name is non-null, non-empty and not the fixed placeholder name; distance and turn
            // text follow. The result is prefixed with the start name.
            MapNaviGuide guide = mGuides.get(0);
            String title = "";
            String roadName = guide.getName();
            if (roadName != null && !roadName.equals("")
                    && !roadName.equals("无名道路"))
            {
                title += "沿" + roadName;
            }
            title += "步行";
            title += RouteHelper.formatDistance(guide.getLength());
            title += "后";
            title += RouteHelper.formatWalkTurn(guide.getIconType());
            mNodeTitles.add("从" + mStartName + "出发," + title);

            // middle node
            for (int i = 1; i < mGuides.size(); i++)
            {
                MapNaviGuide preGuide = null;
                if (i > 0)
                {
                    preGuide = mGuides.get(i - 1);
                }
                MapNaviGuide curGuide = mGuides.get(i);

                mNodeIcons.add(OverlayMarker.getIcon(1004));
                mNodeAnchors.add(new float[] { 0.5f, 0.5f });
                mNodePositions.add(RouteHelper.convertToLatLng(preGuide == null ? mPath
                        .getStartPoint() : preGuide.getCoord()));

                title = "";
                roadName = curGuide.getName();
                if (roadName != null && !roadName.equals("")
                        && !roadName.equals("无名道路"))
                {
                    title += "沿" + roadName;
                }
                title += "步行";
                title += RouteHelper.formatDistance(curGuide.getLength());
                title += "后";
                title += RouteHelper.formatWalkTurn(curGuide.getIconType());
                mNodeTitles.add(title);
            }

            // end node
            mNodeIcons.add(OverlayMarker.getIcon(13));
            mNodeAnchors.add(new float[] { 0.5f, 1.0f });
            mNodePositions.add(mEndPoint);
            mNodeTitles.add("到达终点" + mEndName);
        }

        public int getLineIcon()
        {
            return mLineIcon;
        }

        public int getLineWidth()
        {
            return mLineWidth;
        }

        public List<LatLng> getLinePoints()
        {
            return mLinePoints;
        }

        /**
         * Fixed z indexes keep the direction line (1.2) drawn over the main line (1.1) and both
         * below map text, which the constructor set to 2.
         */
        public float getLineZIndex()
        {
            return 1.1f;
        }

        public int getLineDirIcon()
        {
            return mLineDirIcon;
        }

        public float getLineDirZIndex()
        {
            return 1.2f;
        }

        /**
         * Counts positions, but every node list has the same length, so any of them would give
         * this value.
         */
        public int getNodeCount()
        {
            return mNodePositions.size();
        }

        public int getNodeIcon(int index)
        {
            return mNodeIcons.get(index);
        }

        public float[] getNodeAnchor(int index)
        {
            return mNodeAnchors.get(index);
        }

        public LatLng getNodePosition(int index)
        {
            return mNodePositions.get(index);
        }

        public String getNodeTitle(int index)
        {
            return mNodeTitles.get(index);
        }
    }

    /**
     * Called after each node change with the marker count and the shown index; after a click that
     * selects nothing the index is -1.
     */
    public interface Notifier
    {
        public void onNodeShown(int nodeCount, int nodeIndex);
    }
}
