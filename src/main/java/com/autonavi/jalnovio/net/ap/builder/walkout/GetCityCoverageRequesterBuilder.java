/*
 * Builds a coverage requester around one center point. The point can be set directly as a CDPoint,
 * converted from a GeoPoint by NaviUtilTools.pixelsToLatLong, or taken from the switched city's
 * longitude and latitude. Every path ends in the CDPoint setter, so the last call wins, and build
 * passes the point to the requester even if it is still null.
 */
package com.autonavi.jalnovio.net.ap.builder.walkout;

import android.content.Context;

import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.cmccmap.net.ap.requester.walkout.GetCityCoverageRequester;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.navi.tools.NaviUtilTools;

/**根据地图中心定点获取城市覆盖信息的请求构造器
 */
public class GetCityCoverageRequesterBuilder extends BaseApRequesterBuilder<GetCityCoverageRequester> {
	/**地图中心定点，高德经纬度标准*/
	CDPoint mMapCenter = null;

	public GetCityCoverageRequesterBuilder(Context context) {
		super(context);
		
	}


	/**设置定点点<br>
	 *  类型为高德经纬度标准
	 * @return
	 */
	public GetCityCoverageRequesterBuilder setMapCenter(CDPoint cenPt) {
		mMapCenter = cenPt;
		return this;
	}
	
	/**设置定点点<br>
	 *  将设置的geopoint转化为castpoint 类型式高德经纬度标准
	 * @return
	 */
	public GetCityCoverageRequesterBuilder setMapCenter(GeoPoint cenPt) {
		return setMapCenter(NaviUtilTools.pixelsToLatLong(cenPt));
	}
	
	/**设置定点为当前的城市定点
	 * @return
	 */
	public GetCityCoverageRequesterBuilder useSwitchCity() {
		City city=SwitchedCurrentCityHelp.getInstance().getSwitchCityInfo();
		// With no switched city the builder comes back unchanged and keeps any center set earlier.
		if (city == null) {
			return this;
		}
		// Longitude is given before latitude in this CDPoint constructor.
		return setMapCenter(new CDPoint(city.getLongitude(), city.getLatitude()));
	}


	@Override
	public GetCityCoverageRequester build() {
		return new GetCityCoverageRequester(mContext, mMapCenter);
	}

}
