/*
 * Collects a centre point, radius and bus name for a nearby bus-route query and passes them, with
 * the inherited route fields, to GetAroundBusRouteRequester in build(). The centre can be given as
 * a LatLng or as a map GeoPoint converted to latitude and longitude, or it can be taken from the
 * latest GPS fix through useLocation(), which calls the GeoPoint overload.
 */
package com.autonavi.cmccmap.net.ap.builder.busroute;

import android.content.Context;

import com.obnofen.api.maps.model.LatLng;
import com.autonavi.jalnovio.net.ap.requester.busroute.GetAroundBusRouteRequester;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.navi.tools.NaviUtilTools;

/**
 * 
 * 获取周边公交线路
 */

public class GetAroundBusRouteRequestBuilder extends
		BaseBusRouteBuilder<GetAroundBusRouteRequester> {

	/**
	 * Stays null until a setMc overload or useLocation supplies a point.
	 */
	private LatLng mMc;
	/**
	 * Stays 0 unless setRange is called; this class sets no default radius.
	 */
	private int mRange;
	private String mBusName;

	public GetAroundBusRouteRequestBuilder(Context context) {
		super(context);
	}

	/**
	 * @param mc
	 *            具体某个点的和图上一样的属性数据 <br>
	 *            省去了调用者需要将实体点坐标
	 *            {@link #setMc(com.obnofen.api.maps.model.LatLng)}
	 * @return
	 */
	public GetAroundBusRouteRequestBuilder setMc(GeoPoint mc) {
		// A null GeoPoint leaves mMc unchanged and simply returns this.
		GetAroundBusRouteRequestBuilder builder = this;
		if (mc != null) {
			// The converted point's y is passed as latitude and its x as longitude.
			CDPoint cdPoint = NaviUtilTools.pixelsToLatLong(mc.x, mc.y);
			builder = setMc(new LatLng(cdPoint.y, cdPoint.x));
		}
		return builder;
	}

	/**
	 * @param mc
	 *            具体某个点的坐标
	 * @return
	 */
	public GetAroundBusRouteRequestBuilder setMc(LatLng mc) {
		mMc = mc;
		return this;
	}

	/**
	 * 使用最新的旅行定位坐标<br>
	 * {@link #setMc(com.obnofen.api.maps.model.LatLng)} 具体某个点的坐标的便捷方法 <br>
	 * 获取最新依据&防止 空指针
	 * 
	 * @return
	 */
	public GetAroundBusRouteRequestBuilder useLocation() {
		// If there is no controller instance or no latest fix, the centre keeps its previous
		// value.
		if (GpsController.instance() != null) {
			GeoPoint mc = GpsController.instance()
					.getLatestLocation();
			if (mc != null) {
				setMc(mc);
			}
		}
		return this;
	}

	/**
	 * @param range
	 *            公交线路路径半径大小
	 * @return
	 */
	public GetAroundBusRouteRequestBuilder setRange(int range) {
		mRange = range;
		return this;
	}

	public GetAroundBusRouteRequestBuilder setBusName(String busName) {
		mBusName = busName;
		return this;
	}



	@Override
	public GetAroundBusRouteRequester build() {
		return new GetAroundBusRouteRequester(mContext, mMc, mRange, mBusName,
				mResData, mCityCode, mNumber, mBatch, mLineType);
	}

}
