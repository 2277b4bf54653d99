/*
 * Builds a URL requester from three independent inputs: the requested URL types, a map center
 * point and a location point. Both points go through their CDPoint setters, whether given
 * directly, converted from a GeoPoint, taken from the switched city, or taken from the GPS
 * controller's latest location. Inputs that are never set stay null and are passed that way by
 * build, and a later setter call replaces an earlier one.
 */
package com.autonavi.jalnovio.net.ap.builder.walkout;

import android.content.Context;

import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.cmccmap.net.ap.requester.walkout.GetCityUrlWalkoutRequester;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.navi.tools.NaviUtilTools;

/**获取指定类型的产品网址接口
 */
public class GetCityUrlWalkoutRequesterBuilder extends BaseApRequesterBuilder<GetCityUrlWalkoutRequester> {
	/**要获取的网址类型*/
	String[] mUrlTypes = null;
	/**地图中心定点，高德经纬度标准*/
	CDPoint mMapCenter = null;
	/**定位点，高德经纬度标准*/
	CDPoint mLocPoint = null;

	public GetCityUrlWalkoutRequesterBuilder(Context context) {
		super(context);
	}

	/**设置要获取的网址类型*/
	public GetCityUrlWalkoutRequesterBuilder setUrlTypes(String... urlTypes) {
		// A call with no arguments stores an empty array, not null; only an explicit null array
		// leaves the field null.
		this.mUrlTypes = urlTypes;
		return this;
	}

	/**设置地图中心的定点点<br>
	 *  类型为高德经纬度标准
	 * @return
	 */
	public GetCityUrlWalkoutRequesterBuilder setMapCenter(CDPoint cenPt) {
		mMapCenter = cenPt;
		return this;
	}

	/**设置定位点<br>
	 * @param locPoint
	 * @return
	 */
	public GetCityUrlWalkoutRequesterBuilder setLocPoint(CDPoint locPoint) {
		mLocPoint = locPoint;
		return this;
	}
	
	/**设置地图中心的定点点<br>
	 *  将设置的geopoint转化为castpoint 类型式高德经纬度标准
	 * @return
	 */
	public GetCityUrlWalkoutRequesterBuilder setMapCenter(GeoPoint cenPt) {
		return setMapCenter(NaviUtilTools.pixelsToLatLong(cenPt));
	}
	
	/**设置定位点<br>
	 *  将设置的geopoint转化为castpoint 类型式高德经纬度标准
	 * @return
	 */
	public GetCityUrlWalkoutRequesterBuilder setLocPoint(GeoPoint cenPt) {
		return setLocPoint(NaviUtilTools.pixelsToLatLong(cenPt));
	}
	
	/**设置地图中心的定点点为当前的城市定点
	 * @return
	 */
	public GetCityUrlWalkoutRequesterBuilder useSwitchCity() {
		City city=SwitchedCurrentCityHelp.getInstance().getSwitchCityInfo();
		// A missing switched city leaves the map center as it was.
		if (city == null) {
			return this;
		}
		return setMapCenter(new CDPoint(city.getLongitude(), city.getLatitude()));
	}
	
	/**用最近的定位点作为定位点
	 * @return
	 */
	public GetCityUrlWalkoutRequesterBuilder useLocation() {
		GetCityUrlWalkoutRequesterBuilder builder = this;
		// A missing controller or a missing latest fix leaves the location point untouched, and
		// the same builder is returned either way.
		if (GpsController.instance() != null) {
			GeoPoint location = GpsController.instance().getLatestLocation();
			if (location != null) {
				builder = setLocPoint(location);
			}
		}
		return builder;
	}

	@Override
	public GetCityUrlWalkoutRequester build() {
		// Arguments go in the order center, location, then types.
		return new GetCityUrlWalkoutRequester(mContext, mMapCenter, mLocPoint, mUrlTypes);
	}

}
