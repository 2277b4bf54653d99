/*
 * Center-point picking: the user moves the map under a fixed center icon, then confirms or
 * cancels. On OK the map center becomes a level-20 pixel GeoPoint. In follow-mark mode the
 * feedback activity is opened only at zoom 18 or more. Otherwise the point goes back as result
 * code 100 with the extras "centerPoint" and "isBack". Cancel only goes back.
 */
package com.autonavi.minimap.map;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.autonavi.cmccmap.R;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.poidetail.PoiDetailErrorActivity;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.util.VirtualEarthProjection;

public class MapMarkPointLayout extends MapLayout implements View.OnClickListener {
	private View mMarkView = null;
	private View mLayoutView = null;
	private View mOkView = null;
	private View mCancelView = null;
	/**
	 * Defaults to false, which means returning a result rather than opening the feedback screen.
	 */
	private boolean mFollowMark = false;

	public MapMarkPointLayout(BaseActivity ctx, MapView mapView, Map amap) {
		super(ctx, mapView, amap);
		init();
	}

	@Override
	public void setVisible(int visible) {
		mMarkView.setVisibility(visible);
		mLayoutView.setVisibility(visible);
	}

	@Override
	public boolean isVisible() {
		// Reads only the layout view, although setVisible sets both views.
		return mLayoutView.getVisibility() == View.VISIBLE ? true : false;
	}

	@Override
	public void onClick(View view) {
		if (view.equals(mOkView)) {
			onOk();
		} else if (view.equals(mCancelView)) {
			onCancel();
		}
	}

	/**
	 * 显示结果方式 true:进入纠错页面 false:返回数据到调用的主页
	 */
	public void setFollowMark(boolean flag) {
		this.mFollowMark = flag;
	}

	private void init() {
		mMarkView = mActivity.findViewById(R.id.center_icon);

		mLayoutView = mActivity.findViewById(R.id.center_layout);

		mOkView = mActivity.findViewById(R.id.center_ok);
		mOkView.setOnClickListener(this);

		mCancelView = mActivity.findViewById(R.id.center_cancel);
		mCancelView.setOnClickListener(this);
	}

	/**
	 * 确定目的点：缩放级别不小于18时才能完成选点，否则给出提示。
	 */
	private void onOk() {
		CameraPosition mCameraPosition = mMap.getCameraPosition();
		if (mCameraPosition != null) {
			LatLng latlng = mMap.getCameraPosition().target;
			Point point = VirtualEarthProjection.LatLongToPixels(latlng.latitude, latlng.longitude, 20);

			if (mFollowMark) {
				float zoom = Float.valueOf(mCameraPosition.zoom);

				// Below zoom 18 a toast is shown and the screen stays open, so the user can zoom
				// in and press OK again.
				if (zoom >= 18) {
					// The current screen is closed before the feedback activity is started with
					// the picked point.
					mActivity.onBackPressed();

					// 进入错误纠错页面
					Intent intent = new Intent(mActivity, PoiDetailErrorActivity.class);

					Bundle bundle = new Bundle();
					bundle.putBoolean("flag", true);
					POI poiObj = new POI();
					poiObj.setPoint(new GeoPoint(point.x, point.y));
					bundle.putSerializable("Point", poiObj);
					intent.putExtras(bundle);
					mActivity.startActivity(intent);
				} else {
					Toast.makeText(mActivity, "在比例尺数值小于等于25m时才能完成选点", Toast.LENGTH_SHORT).show();
				}

			} else {
				Bundle bundle = new Bundle();
				bundle.putSerializable("centerPoint", new GeoPoint(point.x, point.y));

				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.putExtra("isBack", true);

				// The result is set before onBackPressed so that it is in place when the screen
				// closes. Callers read the point by the "centerPoint" key.
				mActivity.setResult(100, intent);
				mActivity.onBackPressed();
			}
		}
	}

	// 取消
	private void onCancel() {
		mActivity.onBackPressed();
	}
}
