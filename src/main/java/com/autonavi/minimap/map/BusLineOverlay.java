/*
 * Draws one bus line on the map and steps through its stations. Item turns a Bus's coordinate and
 * station arrays into LatLng lists, icon ids and anchors once, at construction. Layer lazily turns
 * that Item into two stacked polylines and one marker per station, tracks the selected station
 * index and moves the camera to it. The overlay owns at most one Layer: setItem clears the old one
 * and builds a new one. The node navigation methods forward to the Layer and report the resulting
 * index and station count through the optional Notifier.
 */
package com.autonavi.minimap.map;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.CameraUpdate;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.obnofen.api.maps.model.Polyline;
import com.obnofen.api.maps.model.PolylineOptions;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.util.ResUtil;
import com.autonavi.minimap.util.VirtualEarthProjection;

import java.util.ArrayList;
import java.util.List;

public class BusLineOverlay extends Overlay {
    /**
     * Receives the station count and the selected index; after a marker click the index is -1 when
     * the marker is not one of this layer's stations or its info window was already showing.
     */
    public interface  Notifier {
        void onNodeShown(int total, int index);
    }
    /**
     * Filled once in the constructor into lists indexed by station, so getNodeIcon(i),
     * getNodeAnchor(i), getNodePosition(i) and getNodeTitle(i) all describe the same station.
     */
    class  Item {
        private Bus mBus;
        private int mLineIcon;
        private int mLineDirIcon;
        private int mLineWidth;
        private List<LatLng> mLinePoints = new ArrayList<LatLng>();
        private List<Integer> mNodeIcons = new ArrayList<Integer>();
        private List<float[]> mNodeAnchors = new ArrayList<float[]>();
        private List<LatLng> mNodePositions = new ArrayList<LatLng>();
        private List<String> mNodeTitles = new ArrayList<String>();

        public Item(Bus bus) {
            mBus = bus;
            initLine();
            initNodes();
        }

        private void initLine() {
            // Both polylines share this 12-dip width; the route and its direction overlay differ
            // only in texture and z-index.
            mLineWidth = ResUtil.dipToPixel(mContext, 12);
            mLineIcon = OverlayMarker.getIcon(17);
            mLineDirIcon = OverlayMarker.getIcon(16);

            // coordX and coordY are read pairwise by index, so coordY must be at least as long as
            // coordX.
            int count = mBus.coordX.length;
            for (int i = 0; i < count; i++) {
                LatLng point = getPoint(new GeoPoint(mBus.coordX[i], mBus.coordY[i]));
                mLinePoints.add(point);
            }
        }

        private void initNodes() {
            // The station name array sets the count, and stationX and stationY are indexed in step
            // with it.
            int count = mBus.stations.length;

            for (int i = 0; i < count; i++) {
                int iconId = 1004;
                float[] anchor = new float[] {0.5f, 0.5f};
                // The first and last stations get their own icons and a bottom-centre anchor (0.5,
                // 1.0), so the icon's bottom edge sits on the station; all others stay centred.
                // With three stations, index 0 takes icon 25, index 1 keeps 1004 and index 2 takes
                // 13; with a single station only this first branch applies.
                if (i == 0) {
                    iconId = 25;
                    anchor[0] = 0.5f;
                    anchor[1] = 1.0f;
                } else if (i == count - 1) {
                    iconId = 13;
                    anchor[0] = 0.5f;
                    anchor[1] = 1.0f;
                }
                mNodeIcons.add(OverlayMarker.getIcon(iconId));
                mNodeAnchors.add(anchor);

                LatLng nodePoint = getPoint(new GeoPoint(mBus.stationX[i], mBus.stationY[i]));
                mNodePositions.add(nodePoint);

                String nodeTitle = mBus.stations[i];
                mNodeTitles.add(nodeTitle);
            }
        }


        public int getLineIcon() {
            return mLineIcon;
        }

        public int getLineWidth() {
            return mLineWidth;
        }

        /**
         * The direction polyline at 1.2 draws above the route at 1.1, and both stay below the map
         * text z-index of 2 set in the constructor.
         */
        public float getLineZIndex() {
            return 1.1f;
        }

        public int getLineDirIcon() {
            return mLineDirIcon;
        }

        public float getLineDirZIndex() {
            return 1.2f;
        }

        public List<LatLng> getLinePoints() {
            return mLinePoints;
        }

        public int getNodeCount() {
            return mNodePositions.size();
        }

        public int getNodeIcon(int index) {
            return mNodeIcons.get(index);
        }

        public float[] getNodeAnchor(int index) {
            return mNodeAnchors.get(index);
        }

        public LatLng getNodePosition(int index) {
            return mNodePositions.get(index);
        }

        public String getNodeTitle(int index) {
            return mNodeTitles.get(index);
        }

        /**
         * Passes level 20 to PixelsToLatLong and swaps the returned y and x into LatLng's
         * latitude, longitude order.
         */
        private LatLng getPoint(GeoPoint p) {
            CDPoint pp = VirtualEarthProjection.PixelsToLatLong(p.x, p.y, 20);
            return new LatLng(pp.y, pp.x);
        }
    }

    /**
     * Owns the map objects drawn for one Item and the selected station index. update creates the
     * map objects and clear removes them, after which a further update would build them again.
     */
    class  Layer {
        private Item mItem;
        private Polyline mLine;
        private Polyline mDirLine;
        private List<Marker> mNodeMarkers = new ArrayList<Marker>();
        /**
         * Starts at 0, so the first setNode to another index hides station 0's info window if it
         * is open.
         */
        private int mNodeIndex;
        /**
         * True until the first camera move to a station, which zooms to level 16; later moves only
         * pan via changeLatLng.
         */
        private boolean mAjustZoomNeed;

        public Layer(Item item) {
            mItem = item;
            mAjustZoomNeed = true;
        }

        public void clear() {
            if (mLine != null) {
                mLine.remove();
                mLine = null;
            }
            if (mDirLine != null) {
                mDirLine.remove();
                mDirLine = null;
            }
            for (Marker marker : mNodeMarkers) {
                marker.remove();
            }
            mNodeMarkers.clear();
        }

        public void setVisible(boolean visible) {
            mLine.setVisible(visible);
            mDirLine.setVisible(visible);
            for (Marker marker : mNodeMarkers) {
                marker.setVisible(visible);
            }
        }

        /**
         * Marker equality decides ownership, so markers from other overlays on the same map return
         * false.
         */
        public boolean checkEventMarker(Marker marker) {
            boolean eventable = false;
            for (Marker nodeMarker : mNodeMarkers) {
                if (marker.equals(nodeMarker)) {
                    eventable = true;
                    break;
                }
            }

            return eventable;
        }

        /**
         * Returns the clicked station's index only when its info window is not yet shown; a click
         * on an already open station, or on a marker this layer did not add, returns -1.
         */
        public int onNodeClicked(Marker marker) {
            for (int i = 0; i < mNodeMarkers.size(); ++i) {
                if (marker.equals(mNodeMarkers.get(i))) {
                    if (!marker.isInfoWindowShown()) {
                        return i;
                    } else {
                        break;
                    }
                }
            }

            return -1;
        }

        /**
         * The cast requires mContext to be an Activity. The layout is inflated against mMapView
         * without being attached, and its root must be a ViewGroup so the title TextView can be
         * appended.
         */
        public View getInfoWindow(Marker m) {
            final Activity activity = (Activity) mContext;
            final LayoutInflater inflater = activity.getLayoutInflater();
            View view = inflater.inflate(R.layout.text_overtip, mMapView, false);
            TextView title = new TextView(mContext);
            title.setText(m.getTitle());
            ((ViewGroup) view).addView(title);
            return view;
        }

        /**
         * Clamps into the marker range before selecting: with five stations, setNode(9) shows
         * index 4 and setNode(-3) shows index 0. The previous info window is hidden only when the
         * index changes. The target's window is always shown again and the camera recentred, and
         * the clamped index is returned for the notifier.
         */
        public int setNode(int nodeIndex) {
            if (nodeIndex < 0) {
                nodeIndex = 0;
            }
            if (nodeIndex >= mNodeMarkers.size()) {
                nodeIndex = mNodeMarkers.size() - 1;
            }
            if (nodeIndex != mNodeIndex) {
                Marker preMarker = mNodeMarkers.get(mNodeIndex);
                if (preMarker.isInfoWindowShown()) {
                    preMarker.hideInfoWindow();
                }
                mNodeIndex = nodeIndex;
            }
            mNodeMarkers.get(nodeIndex).showInfoWindow();
            ajustNodeToMapCenter();

            return nodeIndex;
        }

        /**
         * At the last station the index stays the same, so the call still reshows that station and
         * recentres; with five stations, nextNode from 4 returns 4.
         */
        public int nextNode() {
            int next = mNodeIndex;
            if (mNodeIndex != (mNodeMarkers.size() - 1)) {
                next = mNodeIndex + 1;
            }
            return setNode(next);
        }

        /**
         * Mirrors nextNode: at station 0 it returns 0 and recentres on it.
         */
        public int preNode() {
            int next = mNodeIndex;
            if (mNodeIndex != 0) {
                next = mNodeIndex - 1;
            }
            return setNode(next);
        }

        public int getNodeCount() {
            return mNodeMarkers.size();
        }

        /**
         * Fits the camera to every point of the route polyline, using the map view's size minus
         * dipToPixel(40) in width and dipToPixel(200) in height, with zero padding. It reads
         * mLine, which update has already created through updateLine.
         */
        private void ajustRouteToMapCenter() {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (LatLng point : mLine.getPoints()) {
                builder.include(point);
            }
            LatLngBounds bounds = builder.build();
            int width = mMapView.getWidth() - ResUtil.dipToPixel(mContext, 40);
            int height = mMapView.getHeight() - ResUtil.dipToPixel(mContext, 200);
            CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, width, height, 0);
            mMap.moveCamera(update);
        }

        /**
         * Animates the camera, unlike the instant moveCamera used for the route fit.
         */
        private void ajustNodeToMapCenter() {
            if (mNodeIndex >= 0 && mNodeIndex < mNodeMarkers.size()) {
                Marker marker = mNodeMarkers.get(mNodeIndex);
                if (mAjustZoomNeed) {
                    mAjustZoomNeed = false;
                    CameraUpdate update = CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 16);
                    mMap.animateCamera(update);
                } else {
                    CameraUpdate update = CameraUpdateFactory.changeLatLng(marker.getPosition());
                    mMap.animateCamera(update);
                }
            }
        }

        /**
         * Order matters here: the route fit reads mLine's points, so the polylines must exist
         * before ajustRouteToMapCenter runs.
         */
        public void update(boolean adjustRoute) {
            updateLine();
            updateDirLine();
            updateNodeMarkers();
            if (adjustRoute) {
                ajustRouteToMapCenter();
            }
        }

        private void updateLine() {
            // Created only once per Layer; repeated update calls leave an existing polyline
            // untouched.
            if (mLine == null) {
                PolylineOptions ops = new PolylineOptions()
                        .setCustomTexture(BitmapDescriptorFactory.fromResource(mItem.getLineIcon()))
                        .width(mItem.getLineWidth())
                        .zIndex(mItem.getLineZIndex())
                        .addAll(mItem.getLinePoints());
                mLine = mMap.addPolyline(ops);
            }
        }

        private void updateDirLine() {
            if (mDirLine == null) {
                // Uses the same points and width as the route, drawn with the direction texture
                // above it.
                PolylineOptions ops = new PolylineOptions()
                        .setCustomTexture(BitmapDescriptorFactory.fromResource(mItem.getLineDirIcon()))
                        .width(mItem.getLineWidth())
                        .addAll(mItem.getLinePoints())
                        .zIndex(mItem.getLineDirZIndex());
                mDirLine = mMap.addPolyline(ops);
            }
        }

        private void updateNodeMarkers() {
            // Markers are built only when the list is empty, so a second update does not duplicate
            // stations. Marker i matches Item station i, which the index-based navigation relies
            // on.
            if (mNodeMarkers.isEmpty()) {
                for (int i = 0; i < mItem.getNodeCount(); i++) {
                    int iconId = mItem.getNodeIcon(i);
                    float[] anchor = mItem.getNodeAnchor(i);
                    LatLng position = mItem.getNodePosition(i);
                    String title = mItem.getNodeTitle(i);
                    MarkerOptions ops = new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromBitmap(BusLineOverlay.this.getBitmapByIconId(iconId)))
                            .anchor(anchor[0], anchor[1])
                            .position(position)
                            .title(title);
                    Marker marker =  mMap.addMarker(ops);
                    mNodeMarkers.add(marker);
                }
            }
        }

    }

    private Notifier mNotifier;
    private Layer mLayer;

    public BusLineOverlay(Context context, MapView view, Map map) {
        super(context, view, map);
        // Raises map text to z-index 2, above both route polylines at 1.1 and 1.2.
        mMap.setMapTextZIndex(2);
    }

    @Override
    public void clear() {
        super.clear();
        // Dropping the layer makes node navigation a no-op until setItem runs again.
        if (mLayer != null) {
            mLayer.clear();
            mLayer = null;
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (mLayer != null) {
            mLayer.setVisible(visible);
        }
    }

    public boolean checkEventMarker(Marker marker) {
        // An overlay that is hidden or has no bus line claims no marker events.
        if (!isVisible() || mLayer == null) {
            return false;
        }
        return mLayer.checkEventMarker(marker);
    }

    /**
     * With no layer, the click counts as handled and never reaches the superclass. Otherwise the
     * notifier hears the station index, -1 when no station was selected, before the superclass
     * decides the return value.
     */
    public boolean onMarkerClick(Marker marker) {
        if (mLayer == null) {
            return true;
        }
        int nodeIndex = mLayer.onNodeClicked(marker);
        if (mNotifier != null) {
            mNotifier.onNodeShown(mLayer.getNodeCount(), nodeIndex);
        }
        return super.onMarkerClick(marker);
    }

    public View getInfoWindow(Marker marker) {
        View view = null;
        if (mLayer != null) {
            view = mLayer.getInfoWindow(marker);
        }
        return view;
    }

    /**
     * updateLayer controls only the camera fit to the whole route; polylines and markers are
     * always drawn. Clearing first keeps a single bus line on the map and resets the selection to
     * station 0 and the zoom-on-first-move flag.
     */
    public void setItem(Bus bus, boolean updateLayer) {
        clear();

        Item item = new Item(bus);
        mLayer = new Layer(item);

        mLayer.update(updateLayer);
    }

    public void setNotifier(Notifier notifier) {
        mNotifier = notifier;
    }

    /**
     * The notifier receives the clamped index of the station actually shown.
     */
    public void setNode(int nodeIndex) {
        if (mLayer != null) {
            int shownIndex = mLayer.setNode(nodeIndex);
            if (mNotifier != null) {
                mNotifier.onNodeShown(mLayer.getNodeCount(), shownIndex);
            }
        }
    }

    public void nextNode() {
        // Does nothing and notifies nobody until setItem has created a layer.
        if (mLayer != null) {
            int nextIndex = mLayer.nextNode();
            if (mNotifier != null) {
                mNotifier.onNodeShown(mLayer.getNodeCount(), nextIndex);
            }
        }
    }

    public void preNode() {
        if (mLayer != null) {
            int preIndex = mLayer.preNode();
            if (mNotifier != null) {
                mNotifier.onNodeShown(mLayer.getNodeCount(), preIndex);
            }
        }
    }

    public int getNodeCount() {
        // Zero before any setItem and after clear.
        return mLayer != null ? mLayer.getNodeCount() : 0;
    }

}
