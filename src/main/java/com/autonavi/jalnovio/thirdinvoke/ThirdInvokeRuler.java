/*
 * Decides whether the hosting activity was launched by an external app or by a web link, remembers
 * the matching parser, and uses it to turn the launch intent into a POI. It also restores a saved
 * map centre. isThirdInvoke must be called before pauseInvoke, because only isThirdInvoke sets the
 * parser.
 */
package com.autonavi.jalnovio.thirdinvoke;

import android.content.Context;
import android.content.SharedPreferences;

import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.LatLng;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.util.VirtualEarthProjection;

/**
 * ThirdInvokeRuler,判断是否是外投，解析外投数据
 */
public class ThirdInvokeRuler {

	BaseActivity mActivity;
	ThirdInvokePauseInterface invokeAnalyst;

	public ThirdInvokeRuler(BaseActivity activity) {
		mActivity = activity;

	}

	/**
	 * 判断是否是外投
	 */
	public boolean isThirdInvoke() {
		if (mActivity != null && mActivity.getIntent() != null) {
			// App launches are checked before web ones; an existing parser of the right type is
			// reused.
			if (AppInvokeAnalyze.isInvoke(mActivity)) {
				if (null == invokeAnalyst
						|| !(invokeAnalyst instanceof AppInvokeAnalyze)) {
					invokeAnalyst = new AppInvokeAnalyze();
				}
				return true;
			} else if (WebInvokeAnalyze.isInvoke(mActivity)) {
				if (null == invokeAnalyst
						|| !(invokeAnalyst instanceof WebInvokeAnalyze)) {
					invokeAnalyst = new WebInvokeAnalyze();
				}
				return true;
			}
		}

		return false;
	}

	/**
	 * 调用外部解析入口
	 */
	public POI pauseInvoke() {

		// Returns null until isThirdInvoke has returned true.
		return invokeAnalyst != null ? invokeAnalyst.paseData(mActivity) : null;

	}

	/**
	 * 读取上次中心位置
	 */
	public void loadMapCenter(MapView mMapView) {

		SharedPreferences sharedPreferences = mActivity
				.getApplicationContext().getSharedPreferences(
						"SharedPreferences", Context.MODE_PRIVATE);
		int mapcenterx = sharedPreferences.getInt("X", 221010326);
		// A stored 0 is treated like a missing key and replaced by the same default.
		if (mapcenterx == 0)
			mapcenterx = 221010326;
		int mapcentery = sharedPreferences.getInt("Y", 101713397);
		if (mapcentery == 0)
			mapcentery = 101713397;
		// The stored pair is converted with 20 as the third argument; the result's y goes first
		// into LatLng and x second.
		CDPoint pixels = VirtualEarthProjection.PixelsToLatLong(mapcenterx,
				mapcentery, 20);
		mMapView.getMap().moveCamera(
				CameraUpdateFactory.changeLatLng(new LatLng( pixels.y, pixels.x)));
	}
}
