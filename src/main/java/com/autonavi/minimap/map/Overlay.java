/*
 * An abstract base for map layers that implements the map's marker, info-window, camera, click and
 * touch listener interfaces with empty or default bodies, so a subclass overrides only the events
 * it needs. It holds the context, map view and map given at construction, plus a visibility flag
 * that is only stored and read back. Marker icons are decoded once per drawable resource id and
 * kept in a cache; clear() recycles every cached bitmap and empties the cache, so bitmaps handed
 * out earlier must not be drawn after it.
 */
package com.autonavi.minimap.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.Polyline;

/**
 * 图层基类
 * 
 */
public abstract class Overlay implements Map.OnMarkerClickListener, Map.OnInfoWindowClickListener
	, Map.OnCameraChangeListener, Map.InfoWindowAdapter, Map.OnMapClickListener, Map.OnMapTouchListener{
	/**
	 * Keyed by drawable resource id; filled only by getBitmapByIconId and emptied only by
	 * recycleMarkerBitMap.
	 */
	private SparseArray<Bitmap> mBitmapCacher = new SparseArray<Bitmap>();
	private boolean mIsVisible;

	public Context mContext;
	public MapView mMapView;
	public Map mMap;

	/**
	 * 层覆盖物是否显示监听器
	 *
	 */
	public interface OnOverLayShowListenner
	{
		public void onOverLayShow(boolean isShow, Overlay overlay);
	};

	/**
	 * Marker显示时的监听器
	 *
	 */
	public interface OnMarkerShowListener {

		enum SHOW_TYPE{
			from_tap,// 点击
			from_code// 程序设置
		}

		public void onMarkerShow(int id, Marker marker, SHOW_TYPE type);
	}

	public Overlay(Context context,  MapView mapView,
			Map aMap) {
		// Visibility defaults to true when not given.
		this(context,mapView,aMap,true);
	}
	
		public Overlay(Context context,  MapView mapView,
			Map aMap, boolean visibility) {
		mContext = context;
		mMapView = mapView;
		mMap = aMap;
		mIsVisible = visibility;
	}

	/**
	 * 清除覆盖物
	 */
	public void clear() {
		recycleMarkerBitMap();
	}

	/**
	 * 覆盖物可见
	 */
	public void setVisible(boolean visible) {
		mIsVisible = visible;
	}

	/**
	 * 覆盖物是否可见
	 */
	public boolean isVisible() {
		return mIsVisible;
	}
	
	/**
	 * 处理地图事件
	 */
	public boolean checkEventMarker(Marker marker){
		// The default returns false for every marker.
		return false;
	}

	/**
	 * 折线是否属于本图层
	 */
	public boolean checkPolyLine(Polyline polyline){
		return false;
	}

	/**
	 * 从资源文件里解析获取解析获取位图
	 */
	public Bitmap getBitmapByIconId(final int resId) {
		Bitmap bitmap = mBitmapCacher.get(resId);

		// A cached bitmap that has since been recycled is decoded again rather than returned.
		if (null == bitmap || bitmap.isRecycled())
		{
			bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);

			// A failed decode returns null without caching it, so the next call for that id tries
			// to decode again.
			if (null != bitmap) {
				mBitmapCacher.put(resId, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * 释放绘制Marker的位图
	 */
	private void recycleMarkerBitMap() {
		// Skips bitmaps that are already recycled.
		for (int i = 0, size = mBitmapCacher.size(); i < size; i++) {
			int key = mBitmapCacher.keyAt(i);
			Bitmap bitmap = mBitmapCacher.get(key);
			if (null != bitmap && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		// The cache is emptied only after the loop, so keyAt indexes stay valid while iterating.
		mBitmapCacher.clear();
	}


	@Override
	public void onTouch(MotionEvent event) {}


	/**
	 * 地图单击监听接口 {@link Map.OnMapClickListener}
	 */
	@Override
	public void onMapClick(LatLng point){}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The default shows the info window and pans the camera to the marker; returning true
		// marks the click as handled.
		marker.showInfoWindow();// 弹出信息窗口 
		mMap.animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
		return true;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Both adapter methods return null, so no custom info-window view is supplied.
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
	}


	@Override
	public void onCameraChange(CameraPosition position){};

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
	}

}
