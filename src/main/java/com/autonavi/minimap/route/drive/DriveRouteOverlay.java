/*
 * Draws a driving route on the map as a base line, traffic-colored segments, a direction-texture
 * line and clickable node markers, and lets the caller step through the nodes. setItem wraps the
 * route data in an Item, whose init fills its drawing lists on a background thread through
 * ItemInitTask while a waiting dialog is shown. When that finishes, the old Layer is cleared and a
 * new Layer turns the Item's lists into map objects. The overlay holds at most one Layer, and
 * every node call goes through it and reports the count and shown index to an optional Notifier.
 */
package com.autonavi.minimap.route.drive;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;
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
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.NaviLatLng;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.util.AsyncTaskExecutor;
import com.autonavi.minimap.map.Overlay;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.route.RouteHelper;
import com.autonavi.minimap.util.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteOverlay extends Overlay {
    private Layer mLayer;
    private Notifier mNotifier;

    public DriveRouteOverlay(Context context, MapView mapView, Map map) {
        super(context, mapView, map);
        // Route lines below get z-indices 1.1 to 1.3, under this value of 2 given to the map's
        // text layer.
        mMap.setMapTextZIndex(2);
    }

    public void clear(){
        // Dropping the layer after removing its map objects makes the node calls no-ops and
        // getNodeCount return 0 until the next setItem finishes.
        super.clear();
        if(mLayer!=null){
            mLayer.clear();
            mLayer = null;
        }
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if(mLayer!=null){
            mLayer.setVisible(visible);
        }
    }

    public boolean checkEventMarker(Marker marker) {
        // True only for one of the current layer's node markers, and only while the overlay is
        // visible.
        return isVisible() && mLayer!=null && mLayer.checkEventMarker(marker);
    }

    public boolean onMarkerClick(Marker marker) {
        // With no layer the click is reported as handled and nothing else runs.
        if(mLayer==null){
            return true;
        }
        int nodeIndex = mLayer.onNodeClicked(marker);
        // A click returns -1 when the marker isn't a node or its window is already open.
        if(nodeIndex>=0 && mNotifier!=null){
            mNotifier.onNodeShown(mLayer.getNodeCount(), nodeIndex);
        }
        return super.onMarkerClick(marker);
    }

    public View getInfoWindow(Marker marker){
        // Every marker gets a title view while a layer exists, not only node markers.
        return (mLayer==null ? null : mLayer.getInfoWindow(marker));
    }

    public void setItem(String startName, LatLng startPoint, String endName, LatLng endPoint, MapNaviPath path, List<MapNaviGuide> guides, String[] texts, boolean ajustMap) {
        // The Item is built on the calling thread, but its drawing data is filled in later by
        // ItemInitTask.
        Item item = new Item(startName, startPoint, endName, endPoint, path, guides, texts);
        AsyncTaskExecutor.execute(new DriveRouteOverlay.ItemInitTask(
                new ItemInitTask.ItemInitListener() {
                    // Kept in the listener so onFinished dismisses the same dialog that onBegin
                    // showed.
                    CustomWaitingDialog mWaitingDialog = null;
                    @Override
                    public void onBegin() {
                        mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mContext,R.string.waiting_loading_route,false,null);
                        mWaitingDialog.show();
                    }
                    @Override
                    public void onFinished(Item item) {
                        // Runs after the background init, so the previous route stays on the map
                        // while the new one loads; this calls the overlay's clear, which also
                        // clears the base overlay.
                        clear();
                        mLayer = new Layer(item);
                        // A fresh Layer has no map objects yet, so update creates all of them and
                        // fits the camera to the route when ajustMap is true.
                        mLayer.update(ajustMap);
                        mWaitingDialog.dismiss();
                    }
                }),
                item);
    }

    public void adjustMapCenter(){
        if(mLayer!=null){
            mLayer.ajustRouteToMapCenter();
        }
    }

    public void setNotifier(Notifier notifier){
        mNotifier = notifier;
    }
    /**
     * Layer.setNode clamps the index into the node range, and the clamped value is what gets
     * reported.
     */
    public void setNode(int nodeIndex){
        if(mLayer!=null) {
            nodeIndex = mLayer.setNode(nodeIndex);
            if(mNotifier!=null){
                mNotifier.onNodeShown(mLayer.getNodeCount(), nodeIndex);
            }
        }
    }
    /**
     * At the last node this re-shows the same node instead of wrapping around.
     */
    public void nextNode(){
        if(mLayer!=null) {
            int showNodeIndex = mLayer.nextNode();
            if(mNotifier!=null){
                mNotifier.onNodeShown(mLayer.getNodeCount(), showNodeIndex);
            }
        }
    }
    /**
     * At the first node this re-shows node 0 instead of wrapping around.
     */
    public void preNode(){
        if(mLayer!=null) {
            int showNodeIndex = mLayer.preNode();
            if(mNotifier!=null){
                mNotifier.onNodeShown(mLayer.getNodeCount(), showNodeIndex);
            }
        }
    }
    public int getNodeCount(){
        return (mLayer==null ? 0 : mLayer.getNodeCount());
    }


    /**
     * Owns the map objects built from one Item and the current node position; update must run
     * before setVisible, node calls or route fitting use those objects.
     */
    class Layer{
        private Item mItem;
        private Polyline mLine;
        private List<Polyline> mTmcLines = new ArrayList<Polyline>();
        private Polyline mDirLine;
        private List<Marker> mNodeMarkers = new ArrayList<Marker>();
        /**
         * Starts at 0, so the first nextNode after loading moves to node 1.
         */
        private int mNodeIndex;
        /**
         * True until the first node is centered, so only that first move also zooms in.
         */
        private boolean mAjustZoomNeed;
        public Layer(Item item) {
            mItem = item;
            mAjustZoomNeed = true;
        }
        public void clear(){
            // Nulling the lines and emptying the marker list lets update create them again.
            if(mLine!=null){
                mLine.remove();
                mLine = null;
            }

            for(Polyline polyline : mTmcLines){
                polyline.remove();
            }
            mTmcLines.clear();

            if(mDirLine!=null){
                mDirLine.remove();
                mDirLine = null;
            }
            for(Marker marker : mNodeMarkers){
                marker.remove();
            }
            mNodeMarkers.clear();
        }
        public void setVisible(boolean visible){
            mLine.setVisible(visible);
            for(Polyline polyline : mTmcLines){
                polyline.setVisible(visible);
            }
            mDirLine.setVisible(visible);
            for(Marker marker : mNodeMarkers){
                marker.setVisible(visible);
            }
        }
        public boolean checkEventMarker(Marker marker){
            for(Marker node : mNodeMarkers){
                if(marker.equals(node)){
                    return true;
                }
            }
            return false;
        }

        /**
         * Recording the clicked index makes later nextNode and preNode calls continue from the
         * clicked node.
         */
        public int onNodeClicked(Marker marker){
            for(int i=0; i<mNodeMarkers.size(); i++){
                if(marker.equals(mNodeMarkers.get(i))){
                    if(!marker.isInfoWindowShown()){
                        mNodeIndex = i;
                        return mNodeIndex;
                    }else{
                        // A node whose window is already open yields -1 so the notifier isn't
                        // called again for it.
                        break;
                    }
                }
            }
            return -1;
        }

        public View getInfoWindow(Marker marker) {
            // mContext must be an Activity. The view is inflated with mMapView as parent for
            // layout params only, not attached. It shows the node's title.
            View view = ((Activity)mContext).getLayoutInflater().inflate(R.layout.text_overtip, mMapView, false);
            // The title comes from the marker options set in updateNodeMarkers.
            TextView title = new TextView(mContext);
            title.setText(marker.getTitle());
            ((ViewGroup)view).addView(title);
            return view;
        }

        public int setNode(int nodeIndex){
            // Out-of-range requests are clamped; with 5 nodes, 7 becomes 4 and -2 becomes 0.
            if(nodeIndex<0){
                nodeIndex = 0;
            }
            if(nodeIndex>=mNodeMarkers.size()){
                nodeIndex=mNodeMarkers.size()-1;
            }

            if(nodeIndex!=mNodeIndex){
                // The old node's info window is hidden before the index moves so its title does
                // not stay open.
                Marker preMarker = mNodeMarkers.get(mNodeIndex);
                if(preMarker.isInfoWindowShown()){
                    preMarker.hideInfoWindow();
                }
                mNodeIndex = nodeIndex;
            }
            Marker curMarker = mNodeMarkers.get(nodeIndex);
            // Shown even when the index did not change, so repeating a node re-opens its window
            // and re-centers on it.
            curMarker.showInfoWindow();
            ajustNodeToMapCenter();
            return nodeIndex;
        }

        public int nextNode(){
            int nodeIndex;
            // With 5 nodes and mNodeIndex 4 the index stays 4; otherwise it advances by one.
            if(mNodeIndex==mNodeMarkers.size()-1){
                nodeIndex = mNodeIndex;
            }else{
                nodeIndex = mNodeIndex+1;
            }
            return setNode(nodeIndex);
        }

        public int preNode(){
            int nodeIndex;
            if(mNodeIndex==0){
                nodeIndex = 0;
            }else{
                nodeIndex = mNodeIndex-1;
            }
            return setNode(nodeIndex);
        }

        public int getNodeCount(){
            return mNodeMarkers.size();
        }

        /**
         * Fits the bounds of every base-line point into the map view reduced by 40 dp in width and
         * 200 dp in height, moving the camera at once without animation.
         */
        private void ajustRouteToMapCenter(){
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for(LatLng latLng : mLine.getPoints()){
                builder.include(latLng);
            }
            LatLngBounds bounds = builder.build();
            int width = mMapView.getWidth() - ResUtil.dipToPixel(mContext, 40);
            int height = mMapView.getHeight() - ResUtil.dipToPixel(mContext, 200);
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, 0));
        }

        private void ajustNodeToMapCenter(){
            // Guards against an empty marker list, where there is no node to center.
            if(mNodeIndex>=0 && mNodeIndex<mNodeMarkers.size()) {
                Marker marker = mNodeMarkers.get(mNodeIndex);
                if(mAjustZoomNeed){
                    mAjustZoomNeed=false;
                    // The first centering zooms to level 16 on the node; later ones only pan and
                    // keep the user's zoom.
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 16));
                }else{
                    mMap.animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
                }
            }
        }

        /**
         * The base line, direction line and markers are created only when absent, while traffic
         * segments are rebuilt on every call; stacking comes from their z-indices, not this call
         * order.
         */
        public void update(boolean ajustMap){
            updateLine();
            updateTmcLines();
            updateDirLine();
            updateNodeMarkers();
            if(ajustMap){
                ajustRouteToMapCenter();
            }
        }
        private void updateLine(){
            if(mLine==null){
                PolylineOptions lineOption = new PolylineOptions();
                // The base line uses the Item's texture, 14 dp width and z-index 1.1.
                lineOption.setCustomTexture(BitmapDescriptorFactory.fromResource(mItem.getLineIcon()));
                lineOption.width(mItem.getLineWidth());
                lineOption.zIndex(mItem.getLineZIndex());
                lineOption.addAll(mItem.getLinePoints());
                mLine=mMap.addPolyline(lineOption);
            }
        }
        private void updateTmcLines(){
            // Old segments are removed first so repeated updates don't stack copies on the map.
            for(Polyline polyline : mTmcLines){
                polyline.remove();
            }
            mTmcLines.clear();
            for(int i=0; i<mItem.getTmcLineCount(); i++){
                int icon = mItem.getTmcLineIcon(i);
                int width = mItem.getTmcLineWidth(i);
                List<LatLng> point = mItem.getTmcLinePoints(i);
                PolylineOptions tmcLineOption = new PolylineOptions();
                tmcLineOption.setCustomTexture(BitmapDescriptorFactory.fromResource(icon));
                tmcLineOption.width(width);
                // Every segment gets z-index 1.2, above the base line it overlays.
                tmcLineOption.zIndex(mItem.getTmcLineZIndex());
                tmcLineOption.addAll(point);
                Polyline tmcLine=mMap.addPolyline(tmcLineOption);
                mTmcLines.add(tmcLine);
            }
        }
        private void updateDirLine() {
            if(mDirLine==null){
                // Shares the base line's points and width, drawn at z-index 1.3 so its texture
                // sits above the traffic segments.
                PolylineOptions dirLineOption = new PolylineOptions();
                dirLineOption.setCustomTexture(BitmapDescriptorFactory.fromResource(mItem.getDirLineIcon()));
                dirLineOption.width(mItem.getLineWidth());
                dirLineOption.zIndex(mItem.getDirLineZIndex());
                dirLineOption.addAll(mItem.getLinePoints());
                mDirLine=mMap.addPolyline(dirLineOption);
            }
        }
        private void updateNodeMarkers(){
            // Markers are built once per layer; the Item's node lists don't change after init.
            if(mNodeMarkers.isEmpty()){
                for(int i=0; i<mItem.getNodeCount(); i++){
                    int icon = mItem.getNodeIcon(i);
                    float[] anchor = mItem.getNodeAnchor(i);
                    LatLng position = mItem.getNodePosition(i);

                    MarkerOptions markerOption=new MarkerOptions();
                    markerOption.icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(icon)));
                    // The anchor sets which point of the icon sits on the position: bottom center
                    // for start and end, center for guide nodes.
                    markerOption.anchor(anchor[0], anchor[1]);
                    markerOption.zIndex(mItem.getNodeZIndex(i));
                    markerOption.position(position);
                    // This title is what getInfoWindow shows when the node is selected.
                    markerOption.title(mItem.getNodeTitle(i));
                    Marker marker=mMap.addMarker(markerOption);
                    mNodeMarkers.add(marker);
                }
            }
        }
    }

    /**
     * Holds the raw route input and the drawing data that init derives from it; init runs on a
     * background thread and the Layer reads the lists only after it has finished.
     */
    class Item{
        private String mStartName;
        private LatLng mStartPoint;
        private String mEndName;
        private LatLng mEndPoint;
        private MapNaviPath mPath;
        private List<MapNaviGuide> mGuides;
        private String[] mTexts;

        public Item(String startName, LatLng startPoint, String endName, LatLng endPoint, MapNaviPath path, List<MapNaviGuide> guides, String[] texts) {
            mStartName = startName;
            mStartPoint = startPoint;
            mEndName = endName;
            mEndPoint = endPoint;
            mPath = path;
            mGuides = guides;
            mTexts = texts;
        }

        public void init(){
            // Fills the base line first, then traffic segments, the direction line texture and the
            // nodes.
            initLine();
            initTmcLines();
            initDirLine();
            initNodes();
        }

        private int mLineIcon;
        private int mLineWidth;
        private List<LatLng> mLinePoints = new ArrayList<LatLng>();
        private void initLine(){
            mLineIcon = OverlayMarker.getIcon(17);
            mLineWidth = ResUtil.dipToPixel(mContext, 14);
            // A null path or coordinate list leaves the point list empty.
            if(mPath!=null && mPath.getCoordList()!=null){
                for(NaviLatLng point : mPath.getCoordList()){
                    mLinePoints.add(RouteHelper.convertToLatLng(point));
                }
            }
        }
        public int getLineIcon(){
            return mLineIcon;
        }
        public int getLineWidth(){
            return mLineWidth;
        }
        public float getLineZIndex(){
            return 1.1f;
        }
        public List<LatLng> getLinePoints(){
            return mLinePoints;
        }

        private List<Integer> mTmcLineIcons = new ArrayList<Integer>();
        private List<Integer> mTmcLineWidths = new ArrayList<Integer>();
        private List<List<LatLng>> mTmcLinePoints = new ArrayList<List<LatLng>>();
        @SuppressWarnings("unchecked")
        public void initTmcLines(){
            mTmcLineIcons.clear();
            mTmcLineWidths.clear();
            mTmcLinePoints.clear();
            MapNavi aMapNavi = MapNavi.getInstance(mContext);
            // Each pair holds a segment's point list in first and its traffic status in second;
            // the status selects the texture.
            for(Pair pair : RouteHelper.calcTmcInfo(aMapNavi, mPath)){
                mTmcLineIcons.add(RouteHelper.convertTmcStatusToIcon((Integer) pair.second));
                mTmcLineWidths.add(ResUtil.dipToPixel(mContext, 14));
                mTmcLinePoints.add((List<LatLng>) pair.first);
            }
        }
        public int getTmcLineCount(){
            return mTmcLinePoints.size();
        }
        public int getTmcLineIcon(int index){
            return mTmcLineIcons.get(index);
        }
        public int getTmcLineWidth(int index){
            return mTmcLineWidths.get(index);
        }
        public List<LatLng> getTmcLinePoints(int index){
            return mTmcLinePoints.get(index);
        }
        public float getTmcLineZIndex(){
            return 1.2f;
        }

        private int mDirLineIcon;
        private void initDirLine(){
            mDirLineIcon = OverlayMarker.getIcon(16);
        }
        public int getDirLineIcon(){
            return mDirLineIcon;
        }

        public float getDirLineZIndex(){
            return 1.3f;
        }

        private List<Integer> mNodeIcons = new ArrayList<Integer>();
        private List<float[]> mNodeAnchors = new ArrayList<float[]>();
        private List<LatLng> mNodePositions = new ArrayList<LatLng>();
        private List<String> mNodeTitles = new ArrayList<String>();

        /**
         * Nodes are added only when mTexts is non-null: one start node, one node per guide from
         * index 1, and one end node, so 4 guides give 5 nodes. All four node lists stay parallel
         * by index.
         */
        private void initNodes(){
            String nodeText;
            MapNaviGuide preGuide;
            MapNaviGuide curGuide;
            String radius = "";
            String curRoad;
            int icon;
            float[] anchor;
            LatLng position;
            String title;
            if(mTexts!=null){
                icon = OverlayMarker.getIcon(25);
                anchor = new float[]{0.5f,1.0f};
                position = mStartPoint;
                // The start title combines the start name with the first supplied text.
                title = "从"+mStartName+"出发,"+mTexts[0].toString();
                mNodeIcons.add(icon);
                mNodeAnchors.add(anchor);
                mNodePositions.add(position);
                mNodeTitles.add(title);

                // Guide node i is placed at the coordinate of guide i-1.
                for(int i=1; i<mGuides.size();i++){
                    if(i>0){
                        preGuide=mGuides.get(i-1);
                    }else{
                        preGuide=null;
                    }
                    curGuide=mGuides.get(i);

                    if(preGuide==null){
                        position = RouteHelper.convertToLatLng(mPath.getStartPoint());
                    }else{
                        position = RouteHelper.convertToLatLng(preGuide.getCoord());
                    }
                    icon = OverlayMarker.getIcon(1004);
                    anchor = new float[]{0.5f,0.5f};
                    // A null or empty road name falls back to the unnamed-road label.
                    if(curGuide.getName()!=null && !curGuide.getName().equals("")){
                        curRoad=curGuide.getName();
                    }else{
                        curRoad = "无名道路";
                    }
                    mNodeIcons.add(icon);
                    mNodeAnchors.add(anchor);
                    mNodePositions.add(position);

                    radius = "";
                    // Defaults to the end label and takes the previous guide's road name when that
                    // guide exists.
                    String nextRoad = "终点";
                    if(preGuide!=null){
                        nextRoad = preGuide.getName();
                        if(TextUtils.isEmpty(nextRoad)){
                            nextRoad = "无名道路";
                        }
                        if(preGuide!=null){
                            int iconType = preGuide.getIconType();
                            radius = RouteHelper.formatDriveTurn(iconType);
                        }
                    }
                    nodeText = radius+"进入"+curRoad;

                    radius="";
                    if(curGuide!=null){
                        int iconType = curGuide.getIconType();
                        radius = RouteHelper.formatDriveTurn(iconType);
                    }
                    // The built text joins the current guide's turn text, its formatted length and
                    // the next road name.
                    int segmentDistance = curGuide.getLength();
                    nodeText = radius+"行驶"+RouteHelper.formatDistance(segmentDistance)+"，进入"+nextRoad;

                    // a supplied text takes precedence over the built text as the guide node title
                    if(i<mTexts.length){
                        nodeText = mTexts[i];
                    }
                    title = nodeText;
                    mNodeTitles.add(title);
                }

                // The end node sits at mEndPoint with the same bottom-center anchor as the start
                // node.
                icon = OverlayMarker.getIcon(13);
                anchor = new float[]{0.5f,1.0f};
                position = mEndPoint;
                title = "到达终点";
                mNodeIcons.add(icon);
                mNodeAnchors.add(anchor);
                mNodePositions.add(position);
                mNodeTitles.add(title);
            }
        }
        public int getNodeCount(){
            return mNodePositions.size();
        }
        public int getNodeIcon(int i){
            return mNodeIcons.get(i);
        }
        public float[] getNodeAnchor(int i){
            return mNodeAnchors.get(i);
        }
        public float getNodeZIndex(int i){
            float zIndex;
            // With 5 nodes, indices 0 and 4 get 2.2 and 1 to 3 get 2.1, so start and end markers
            // draw over guide markers where they overlap.
            if(i==0 || i==getNodeCount()-1){
                zIndex=2.2f;
            }else{
                zIndex=2.1f;
            }
            return zIndex;
        }
        public LatLng getNodePosition(int i){
            return mNodePositions.get(i);
        }
        /**
         * An index past the titles gets an empty title.
         */
        public String getNodeTitle(int i){
            return i<mNodeTitles.size() ? mNodeTitles.get(i) : "";
        }

    }

    /**
     * Called after every node change with the total node count and the index that is now shown.
     */
    public interface Notifier{
        public void onNodeShown(int nodeCount, int curNodeIndex);
    }


    /**
     * Static, so it reaches the overlay only through its listener; the listener's two callbacks
     * run on the UI thread around the background init.
     */
    public static class ItemInitTask extends AsyncTask<DriveRouteOverlay.Item, Void, DriveRouteOverlay.Item>{
        ItemInitListener mInitListener = null;


        public ItemInitTask(ItemInitListener listener){
            mInitListener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mInitListener != null) {
                // onPreExecute runs on the UI thread before doInBackground, so the dialog can be
                // shown here.
                mInitListener.onBegin();
            }
        }

        @Override
        protected DriveRouteOverlay.Item doInBackground(DriveRouteOverlay.Item... items) {
            // Only the first item is used; it is initialized in place and the same instance is
            // passed to onPostExecute.
            DriveRouteOverlay.Item item = items[0];
            item.init();
            return item;
        }

        @Override
        protected void onPostExecute(DriveRouteOverlay.Item result) {
            super.onPostExecute(result);
            if (mInitListener != null) {
                // onPostExecute runs on the UI thread, so the listener can touch map objects and
                // the dialog.
                mInitListener.onFinished(result);
            }
        }

        /**
         * 详情初始化任务接口
         *
         */
        public static interface ItemInitListener {
            public void onBegin();
            public void onFinished(DriveRouteOverlay.Item item);
        }

    }
}
