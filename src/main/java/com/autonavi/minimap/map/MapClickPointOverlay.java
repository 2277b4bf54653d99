/*
 * Places a single pin at a chosen map location, looks up a readable name for it by reverse
 * geocoding, and offers a bubble with detail, nearby, route and share actions. setPoint clears the
 * previous pin, adds a new marker carrying an Item, centres the camera on it and starts the
 * lookup. The lookup's handler routes the result to onRequestFinished or onRequestError, which
 * update the Item and notify the optional listener. mMarker and mRequester are shared by all these
 * steps, so only one pin and one pending lookup exist at a time. The bubble's buttons find their
 * marker through the view tag.
 */
package com.autonavi.minimap.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.autonavi.cmccmap.R;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.module.ModuleHandler;
import com.autonavi.minimap.module.ReverseGeocodeModule;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.obdetra.jalnovio.poi_detail.PoiDetailActivity;

/**
 * 点击拾取点图层
 * 
 * 
 */
public class MapClickPointOverlay extends Overlay implements View.OnClickListener {

    /**
     * The one pin this overlay owns; null after clear(), which makes checkEventMarker reject every
     * marker and setVisible skip the pin.
     */
    private Marker mMarker;
    /**
     * Lookup for the current pin; replaced on each startRequest, so cancelRequest only reaches the
     * latest one.
     */
    private ReverseGeocodeModule mRequester;
    /**
     * Optional receiver of lookup results; null means results only update the Item.
     */
    OnMapClickInfoListener mOnMapClickInfoListener;

    /**
     * 默认构造函数
     * 
     * @param context
     * @param view
     * @param amap
     */
    public MapClickPointOverlay(Context context, MapView view, Map amap) {
        super(context, view, amap);
    }

    /**
     * 发起反地理编码解析请求
     * 
     * @param marker
     */
    private void startRequest(Marker marker) {
        // Stops any earlier lookup still running before mRequester is replaced, so a previous
        // pin's request does not keep running alongside the new one.
        cancelRequest();
        mRequester = new ReverseGeocodeModule(mContext);
        mRequester.setShowProgress(false);
        mRequester.setHandler(new ModuleHandler(null) {

            @Override
            public void handleMessage(Message msg) {
                // Message 1005 means the lookup finished, with arg1 == 1 as success and any other
                // value as failure; 1006 goes to the error path; anything else falls back to the
                // base handler.
                switch (msg.what) {
                case 1005:
                    onRequestFinished(marker, (msg.arg1 == 1) ? true : false);
                    break;
                case 1006:
                    onRequestError(marker);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
                }
            }
        });
        // The lookup takes the pixel coordinates produced by Item.getPoint, not latitude and
        // longitude.
        GeoPoint point = ((Item) marker.getObject()).getPoint();
        mRequester.startReverseGeocode(point.x, point.y);
    }

    /**
     * 取消应有的反地理编码解析请求
     */
    private void cancelRequest() {
        if (mRequester != null && mRequester.isRunning()) {
            mRequester.cancelNetwork();
        }
    }

    /**
     * 反地理编码解析请求完成回调
     * 
     * @param marker
     */
    private void onRequestFinished(Marker marker, boolean success) {
        Item item = (Item) marker.getObject();
        if (item != null) {
            // On failure both name and desc are cleared, so the snippet falls back to the fixed
            // place text once the status changes below.
            item.setName(success ? mRequester.getDesc() : null);
            item.setDesc(success ? mRequester.getNearDesc() : null);
            // Must come after setName: initTitle only builds the snippet in the requested state,
            // so this call is what fills it. For example, name "A Road" gives snippet "A Road",
            // while null or "" gives the fallback text.
            item.setStatus(Item.STATUS_REQUESTED);
            if (mMarker.isInfoWindowShown()) {
                mMarker.hideInfoWindow();
            }
            if (mOnMapClickInfoListener != null) {
                mOnMapClickInfoListener.onComplete(marker, success, item.toPoi(), item.getSnippet());
            }
        }

    }

    /**
     * 反地理编码解析请求异常回调
     * 
     * @param marker
     */
    private void onRequestError(Marker marker) {
        Item item = (Item) marker.getObject();
        if (item != null) {
            if (mOnMapClickInfoListener != null) {
                mOnMapClickInfoListener.onError(marker, item.toPoi());
            }
            // getAPNType() returning -1 picks the data_error message; any other value picks
            // net_error.
            int requestError = MapStatic.getAPNType() == -1 ? R.string.data_error
                    : R.string.net_error;
            Toast.makeText(mContext, mContext.getString(requestError), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 清理
     */
    @Override
    public void clear() {
        // The base class is cleared first, then the pending lookup is cancelled and the pin
        // removed, so no callback finds a half-removed pin.
        super.clear();

        cancelRequest();

        if (mMarker != null) {
            mMarker.remove();
            mMarker = null;
        }

    }

    /**
     * 设置图层是否显示
     * 
     * @param visible
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (mMarker != null) {
            mMarker.setVisible(visible);
        }
    }

    /**
     * 判断Marker是匹配当前图层
     * 
     * @param marker
     * @return
     */
    @Override
    public boolean checkEventMarker(Marker marker) {
        // Claims an event only when the overlay is visible and the marker is this overlay's own
        // pin.
        return (isVisible() && mMarker != null && marker.equals(mMarker));
    }

    /**
     * 不对Marker点击进行处理
     * 
     * @return
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returns true for any marker and does nothing with it.
        return true;
    }

    /**
     * 设置点击拾取点
     * 
     * @param location
     * @param name
     */
    public void setPoint(LatLng location, String name) {
        // A hidden overlay ignores the call entirely: no pin is placed and no lookup starts.
        if (isVisible()) {
            clear();

            Item item = new Item(location, name);
            MarkerOptions overlayOptions = new MarkerOptions().position(item.getPosition()).icon(
                    BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(item.getIcon()))).title("");
            Marker marker = mMap.addMarker(overlayOptions);
            // The Item travels with the marker; every callback and bubble button reads it back
            // with getObject().
            marker.setObject(item);
            mMarker = marker;

            mMap.animateCamera(CameraUpdateFactory.changeLatLng(mMarker.getPosition()));

            // Called only after mMarker is set, since the result handlers hide its bubble through
            // mMarker.
            startRequest(mMarker);
        }
    }

    /**
     * 点击地图时触发
     * 
     * @param location
     */
    @Override
    public void onMapClick(LatLng location) {
        // do nothing
    }

    /**
     * 获得气泡图
     * 
     * @param marker
     * @return
     */
    @Override
    public View getInfoWindow(Marker marker) {
        Item item = (Item) marker.getObject();
        // mContext must be an Activity for this cast to work; the view is inflated against
        // mMapView without being attached to it.
        View infoWindow = ((Activity) mContext).getLayoutInflater().inflate(
                R.layout.overlay_tip, mMapView, false);

        TextView textView = (TextView) infoWindow.findViewById(R.id.tip_item_title);
        textView.setText(item.getTitle());

        textView = (TextView) infoWindow.findViewById(R.id.tip_item_snippet);
        textView.setVisibility(View.GONE);

        View subView = infoWindow.findViewById(R.id.tip_round_layout);
        // Each button row is tagged with the marker so onClick can recover the marker and its Item
        // from the clicked view alone.
        subView.setTag(marker);
        subView.setOnClickListener(this);

        // The snippet line and the error-location row are hidden, leaving the title and the
        // nearby, route and share buttons.
        infoWindow.findViewById(R.id.tip_error_location_layout).setVisibility(View.GONE);

        subView = infoWindow.findViewById(R.id.tip_route_layout);
        subView.setTag(marker);
        subView.setOnClickListener(this);

        subView = infoWindow.findViewById(R.id.tip_share_layout);
        subView.setTag(marker);
        subView.setOnClickListener(this);

        return infoWindow;
    }

    /**
     * 不使用
     * 
     * @param marker
     * @return
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * 点击气泡图开始详情搜索
     * 
     * @param marker
     */
    @Override
    public void onInfoWindowClick(Marker marker) {

        // Opens the detail screen first, then hides the bubble.
        onDetail((Item) marker.getObject());

        marker.hideInfoWindow();
    }

    /**
     * 气泡图中的按钮点击回调处理
     * 
     * @param view
     */
    @Override
    public void onClick(View view) {
        Marker marker = (Marker) view.getTag();
        Item item = (Item) marker.getObject();
        // Views with any other id are ignored.
        switch (view.getId()) {
        case R.id.tip_round_layout:
            onAround(item);
            break;

        case R.id.tip_route_layout:
            onRoute(item);
            break;

        case R.id.tip_share_layout:
            onShare(item);
            break;
        }
    }

    /**
     * 点击详情
     * 
     * @param item
     */
    private void onDetail(Item item) {
        Bundle bundle = new Bundle();
        // The detail screen gets the pin as a POI plus a fixed "mappoint" source tag.
        bundle.putSerializable("DETAIL_POI", item.toPoi());
        bundle.putString("userPunctuation", "mappoint");

        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(mContext, PoiDetailActivity.class);

        mContext.startActivity(intent);
    }

    /**
     * 点击周边
     * 
     * @param item
     */
    private void onAround(Item item) {
        OverlayHelper.onAround(mContext, item.toPoi());
    }

    /**
     * 点击路线
     * 
     * @param item
     */
    private void onRoute(Item item) {
        OverlayHelper.onRoute(mContext, item.toPoi());
    }

    /**
     * 点击分享
     * 
     * @param item
     */
    private void onShare(Item item) {
        OverlayHelper.onShare(mContext, item.toPoi());
    }

    /** 列表项 */
    class Item {
        /** 反地理编码解析请求中状态 */
        public static final int STATUS_REQUESTING = 1;
        /** 反地理编码解析请求结束状态 */
        public static final int STATUS_REQUESTED = 2;

        /** 标题 */
        private String mTitle;
        /** 图标 */
        private int mIcon;
        /** 坐标 */
        private LatLng mPosition;
        /** 当前状态 */
        private int mStatus = STATUS_REQUESTING;
        /** 名称 */
        private String mName;
        /** 描述 */
        private String mDesc;
        /** 摘要 */
        private String mSnippet;

        /**
         * 构造函数
         * 
         * @param location
         * @param title
         */
        public Item(LatLng location, String title) {
            // A null title is stored as "", so getTitle and toPoi never return null for it.
            mPosition = location;
            mIcon = R.drawable.map_icon_biaoji;
            mTitle = (title == null) ? "" : title;

            initTitle();
        }

        /**
         * Only in the requested state is the snippet set: the looked-up name when it is non-empty,
         * otherwise a fixed place description. Before that the snippet stays null.
         */
        private void initTitle() {
            if (mStatus == STATUS_REQUESTED) {
                mSnippet = (mName != null && !mName.isEmpty()) ? mName : "地图指定位置";
            }
        }

        public String getSnippet() {
            return mSnippet;
        }
        
        /**
         * 设置名称
         * 
         * @param name
         */
        public void setName(String name) {
            // Calls initTitle so a name set after the lookup has completed still refreshes the
            // snippet.
            mName = name;

            initTitle();
        }

        /**
         * 设置描述
         * 
         * @param desc
         */
        public void setDesc(String desc) {
            mDesc = desc;
        }

        /**
         * 设置当前状态
         * 
         * @param status
         */
        public void setStatus(int status) {
            mStatus = status;

            initTitle();
        }

        /**
         * 获取当前状态
         * 
         * @return
         */
        public int getStatus() {
            return mStatus;
        }

        /**
         * 获取坐标
         * 
         * @return
         */
        public LatLng getPosition() {
            return mPosition;
        }

        /**
         * 获取图标
         * 
         * @return
         */
        public int getIcon() {
            return mIcon;
        }

        /**
         * 获取标题
         * 
         * @return
         */
        public String getTitle() {
            return mTitle;
        }

        /**
         * 转化为自定义
         * 
         * @return
         */
        public GeoPoint getPoint() {
            // Projects latitude and longitude to integer pixel coordinates with
            // VirtualEarthProjection, passing 20 as the third argument.
            Point point = VirtualEarthProjection.LatLongToPixels(mPosition.latitude,
                    mPosition.longitude, 20);
            return new GeoPoint(point.x, point.y);
        }

        /**
         * 转化为自定义POI格式
         * 
         * @return
         */
        public POI toPoi() {
            // The POI takes the title as name and the snippet as address, so the address stays
            // null until the lookup completes.
            POI poi = new POI();
            poi.setmName(mTitle, true);
            poi.setmAddr(mSnippet, true);
            poi.setPoint(getPoint());
            poi.setUserPunction("clickpress");
            return poi;
        }

    }

	/**
	 * Keeps a single listener; a new call replaces the old one, and null turns the callbacks off.
	 */
	public void setOnMapLongpressInfoListener(
			OnMapClickInfoListener onMapLongpressInfoListener) {
		mOnMapClickInfoListener = onMapLongpressInfoListener;
	}

	public interface OnMapClickInfoListener {
		/**
		 * onComplete receives the success flag, the pin as a POI and its snippet as name; onError
		 * receives the pin as a POI only.
		 */
		public void onComplete(Marker marker, boolean success, POI poi, String name);

		public void onError(Marker marker, POI poi);
	}

}
