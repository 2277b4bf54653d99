package com.autonavi.minimap.data;

import com.autonavi.minimap.map.CDPoint;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 子POI（如出入口），由ex076的json数组解析
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SonPoi implements Serializable {

	private static final long serialVersionUID = 1L;

	public String poiid;
	public String poiname;
	public String add1;
	/** 经度 */
	public double x;
	/** 纬度 */
	public double y;

	public String getPoiid() {
		return poiid;
	}

	public String getPoiname() {
		return poiname;
	}

	public String getAdd1() {
		return add1;
	}

	public CDPoint getLatLng() {
		return new CDPoint(x, y);
	}
}
