/*
 * Collects a URL type, a map center and a location point, then hands all three to a
 * ServiceUrlRequester in build; any value never set reaches it as null. The helpers fill the
 * points from shared app state: useLocation from the GPS controller's last fix, useSwitchCity from
 * the switched city. Setters and helpers write the same fields, so whichever call comes last
 * before build wins.
 */
package com.autonavi.jalnovio.net.ap.builder.map_config;

import android.content.Context;
import android.location.Location;

import com.obnofen.api.maps.model.LatLng;
import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.cmccmap.net.ap.requester.map_config.ServiceUrlRequester;
import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.minimap.GpsController;

public class ServiceUrlRequesterBuilder extends BaseApRequesterBuilder<ServiceUrlRequester>{
	String mUrlType = null;
	LatLng mMapCenter = null;
	LatLng mLocPoint = null;
	
	public ServiceUrlRequesterBuilder(Context context){
		super(context);
	}
	
	public ServiceUrlRequesterBuilder setUrlType(String urltype){
		mUrlType = urltype;
		return this;
	}
	
	public ServiceUrlRequesterBuilder setMapCenter(LatLng mapcenter){
		mMapCenter = mapcenter;
		return this;
	}
	
	public ServiceUrlRequesterBuilder setLocPoint(LatLng locpoint){
		mLocPoint = locpoint;
		return this;
	}
	
	/**
	 * Leaves the location point untouched when there is no GPS controller instance or it has no
	 * last location yet, so an earlier setLocPoint value survives.
	 */
	public ServiceUrlRequesterBuilder useLocation(){
		if (GpsController.instance() != null) {
			Location loc = GpsController.instance().getLastLocation();
			if (loc != null) {
				setLocPoint(new LatLng(loc.getLatitude(), loc.getLongitude()));
			}
		}
		return this;
	}
	
	/**
	 * Replaces any map center set before with the switched city's coordinates. With no switched
	 * city, the map center keeps its earlier value.
	 */
	public ServiceUrlRequesterBuilder useSwitchCity(){
		City switchCity = SwitchedCurrentCityHelp.getInstance().getSwitchCityInfo();
		if (switchCity != null) {
			setMapCenter(new LatLng(switchCity.getLatitude(), switchCity.getLongitude()));
		}
		return this;
	}
	
	@Override
	public ServiceUrlRequester build() {
		return new ServiceUrlRequester(mContext, mUrlType, mMapCenter, mLocPoint);
	}

}
