/*
 * Builds a nearby-station query from a centre point, radius, station name and station type, plus
 * the inherited station paging and city fields. The centre can be a LatLng, a map GeoPoint
 * converted through NaviUtilTools, or the latest GPS location. build() creates the requester and
 * then sets the type on it in a separate call, because the constructor takes no type.
 */
package com.autonavi.cmccmap.net.ap.builder.busroute;

import android.content.Context;

import com.obnofen.api.maps.model.LatLng;
import com.autonavi.jalnovio.net.ap.requester.busroute.GetAroundStationRequester;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.navi.tools.NaviUtilTools;

public class GetAroundStationRequestBuilder extends
		BaseBusStationRequesterBuilder<GetAroundStationRequester> {

	/** 圆心的坐标 */
	LatLng mMc;
	/** 搜索半径, 默认: 1000 */
	int mRange = 1000;
	/** 公交站名 */
	String mStationName;
	/** 站点类型：1 公交站，2 地铁站，0 不限 */
	int mStype;

	public GetAroundStationRequestBuilder(Context context) {
		super(context);
	}

	/**
	 * @param mc
	 *            具体某个点的和图上一样的属性数据 <br>
	 *            省去了调用者需要将实体点坐标
	 *            {@link #setMc(com.obnofen.api.maps.model.LatLng)}
	 * @return
	 */
	public GetAroundStationRequestBuilder setMc(GeoPoint mc) {
		// A null GeoPoint leaves the centre unchanged.
		GetAroundStationRequestBuilder builder = this;
		if (mc != null) {
			// cdPoint.y becomes the latitude and cdPoint.x the longitude.
			CDPoint cdPoint = NaviUtilTools.pixelsToLatLong(mc.x, mc.y);
			builder = setMc(new LatLng(cdPoint.y, cdPoint.x));
		}
		return builder;
	}

	/**
	 * 使用最新的旅行定位坐标<br>
	 * {@link #setMc(com.obnofen.api.maps.model.LatLng)} 具体某个点的坐标的便捷方法 <br>
	 * 获取最新依据&防止 空指针
	 * 
	 * @return
	 */
	public GetAroundStationRequestBuilder useLocation() {
		// Keeps the previous centre if there is no controller or no fix yet.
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
	 * @param mc
	 *            具体某个点的坐标
	 * @return
	 */
	public GetAroundStationRequestBuilder setMc(LatLng mc) {
		mMc = mc;
		return this;
	}

	/**
	 * @param stationName
	 *            公交站名
	 * @return
	 */
	public GetAroundStationRequestBuilder setStationName(String stationName) {
		mStationName = stationName;
		return this;
	}

	/**
	 * 
	 * @param range
	 *            搜索半径
	 * @return
	 */
	public GetAroundStationRequestBuilder setRange(int range) {
		mRange = range;
		return this;
	}

	/**
	 * mStype stays 0 unless set here, which the field's note lists as no type limit.
	 */
	public GetAroundStationRequestBuilder setmStype(int stype) {
		mStype = stype;
		return this;
	}

	@Override
	public GetAroundStationRequester build() {
		// Unlike the route builder, the station name comes before the centre point in this
		// constructor's arguments.
		GetAroundStationRequester requester = new GetAroundStationRequester(mContext, mStationName, mMc,
				mRange, mResData, mCityCode, mNumber, mBatch);
		requester.setStype(mStype);
		return requester;
	}

}
