/*
 * Gathers parameters for a grouped POI keyword search and builds a GroupPoiSearchRequester from
 * them. Two coordinates are kept apart: the search center and the user's position. Each can be set
 * from screen pixels, a GeoPoint, a CDPoint, a LatLng or an Android Location, or filled from the
 * GPS fix or the map center by the use and auto helpers. Paging, sort, range and city fields start
 * with defaults and can be overwritten one by one or all at once from SearchParams. build is the
 * last step and may adjust mCustom_and before creating the requester.
 */
package com.autonavi.jalnovio.net.ap.builder.group_poilist_search;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.obnofen.api.maps.model.LatLng;
import com.autonavi.jalnovio.config.MapViewConfig;
import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.cmccmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.beans.SearchParams;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.autonavi.navi.tools.NaviUtilTools;

public class GroupPoiSearchBuilder extends BaseApRequesterBuilder<GroupPoiSearchRequester> {
	//地图中心
	private LatLng mGeoobj;
	//GPS位置
	private LatLng mGeol;
	private String mKeyword = "";
	private String mCustom;
	private String mCitycode;
	private String mAdcode;
	private String mCustom_and;
	/**
	 * Default paging is page 1 with 10 results per page; range defaults to 1000 and sort to 0.
	 */
	private int mPage = 1;
	private int mPageNum = 10;
	private Boolean mCitysuggestion = false;
	private int mSort = 0;
	private int mRange = 1000;

	public GroupPoiSearchBuilder(Context ctx) {
		super(ctx);
	}

	public GroupPoiSearchBuilder setKeyword(String keyword) {
		this.mKeyword = keyword;
		return this;
	}
	/**
	 * 如果是NaviUtilTools.pixelsToLatLong出来的
	 *@param x
	 *@param y
	 *@return
	 */
	public GroupPoiSearchBuilder setCenterPoint(int x, int y) {
		// The converted CDPoint holds longitude in x and latitude in y, so y goes first into
		// LatLng.
		CDPoint cdPoint = NaviUtilTools.pixelsToLatLong(x, y);
		mGeoobj = new LatLng(cdPoint.y, cdPoint.x);
		return this;
	}
	/**
	 * 如果是MapViewConfig.getMapCenter()出来的
	 *@param geoPoint
	 *@return
	 */
	public GroupPoiSearchBuilder setCenterPoint(GeoPoint geoPoint) {
		if(geoPoint!=null) {
			// Treats the GeoPoint as pixel coordinates at projection level 20; a null point leaves
			// the center unchanged.
			CDPoint cdPoint = VirtualEarthProjection.PixelsToLatLong(geoPoint.x, geoPoint.y, 20);
			mGeoobj = new LatLng(cdPoint.y, cdPoint.x);
		}
		return this;
	}
	
	public GroupPoiSearchBuilder setCenterPoint(CDPoint cdPoint) {
		if(cdPoint!=null) {
			mGeoobj = new LatLng(cdPoint.y, cdPoint.x);
		}
		return this;
	}

	public GroupPoiSearchBuilder setLocation(Location location) {
		if(location!=null) {
			mGeol= new LatLng(location.getLatitude(),location.getLongitude());
		}
		return this;
	}
	
	/**
	 * 如果是NaviUtilTools.pixelsToLatLong出来的
	 *@param geoPoint
	 *@return
	 */
	public GroupPoiSearchBuilder setLocation(GeoPoint geoPoint) {
		if(geoPoint!=null) {
			// Unlike setCenterPoint(GeoPoint), this overload converts through NaviUtilTools rather
			// than VirtualEarthProjection at level 20, so the GeoPoint overloads for center and
			// location use different conversions.
			CDPoint cdPoint = NaviUtilTools.pixelsToLatLong(geoPoint.x,geoPoint.y);
			mGeol= new LatLng(cdPoint.y,cdPoint.x);
		}
		return this;
	}

	public GroupPoiSearchBuilder setCustom(String custom) {
		this.mCustom = custom;
		return this;
	}

	public GroupPoiSearchBuilder setCitycode(String citycode) {
		this.mCitycode = citycode;
		return this;
	}
	
	public GroupPoiSearchBuilder setAdcode(String adcode) {
		this.mAdcode = adcode;
		return this;
	}

	public GroupPoiSearchBuilder setCustom_and(String custom_and) {
		this.mCustom_and = custom_and;
		return this;
	}

	public GroupPoiSearchBuilder setPage(int page) {
		this.mPage = page;
		return this;
	}

	public GroupPoiSearchBuilder setPageNum(int pageNum) {
		this.mPageNum = pageNum;
		return this;
	}

	public GroupPoiSearchBuilder setCitysuggestion(Boolean citysuggestion) {
		this.mCitysuggestion = citysuggestion;
		return this;
	}

	public GroupPoiSearchBuilder setSort(int sort) {
		this.mSort = sort;
		return this;
	}

	//采用受控城市列表
	public GroupPoiSearchBuilder useSwitchCityCode() {
		City city = SwitchedCurrentCityHelp.getInstance().getSwitchCityInfo();
		// With no switched city, the city code keeps its earlier value.
		return city == null ? this : setCitycode(city.getCitycode());
	}

	public GroupPoiSearchBuilder useLocation() {
		if(GpsController.instance()!=null) {
			// Without a GpsController instance or a fix, the location keeps its earlier value.
			GeoPoint p = GpsController.instance().getLatestLocation();
			if(p!=null) {
				setLocation(p);
			}
		}
		return this;
	}
	
	public GroupPoiSearchBuilder useMapConfigCenter() {
		// p is dereferenced directly, so this needs getMapCenter to return a point.
		GeoPoint p = MapViewConfig.getMapCenter();		
		CDPoint cdPoint = VirtualEarthProjection.PixelsToLatLong(p.x, p.y, 20);
		return setCenterPoint(cdPoint);
	}
	
	/**
	 * 如果有定位信息，地图中心和定位均使用定位信息，若没有，则地图中心点为地图中心
	 */
	public GroupPoiSearchBuilder autoLocationAsMapCenter() {
			// The same GeoPoint goes through both setters, so center and location differ only by
			// the conversion each overload applies.
			if(GpsController.instance()!=null) {
				GeoPoint p = GpsController.instance().getLatestLocation();
				if(p!=null) {
					return setCenterPoint(p).setLocation(p);
				}
			}
			GeoPoint p = MapViewConfig.getMapCenter();		
			return setCenterPoint(p).setLocation(p);
	}

	public String getKeyword() {
		return mKeyword;
	}

	public int getRange() {
		return mRange;
	}

	public GroupPoiSearchBuilder setRange(int range) {
		this.mRange = range;
		return this;
	}

	public String getCustom() {
		return mCustom;
	}

	public String getCitycode() {
		return mCitycode;
	}
	
	public String getAdcode() {
		return mAdcode;
	}

	public String getCustom_and() {
		return mCustom_and;
	}

	public int getPage() {
		return mPage;
	}

	public int getPageNum() {
		return mPageNum;
	}

	public int getSort() {
		return mSort;
	}
	public LatLng getGeoobj() {
		return mGeoobj;
	}
	
	public GroupPoiSearchBuilder setCenterPoint(LatLng p)
	{
		this.mGeoobj = p;
		return this;
	}
	
	public GroupPoiSearchBuilder setLocation(LatLng p)
	{
		this.mGeol = p;
		return this;
	}

	public LatLng getGeol() {
		return mGeol;
	}
	
	public Boolean getCitysuggestion() {
		return mCitysuggestion;
	}

	public GroupPoiSearchBuilder aroundSearchPoiForWebHotelBusi() {
		GeoPoint geoPoint = null;
		if(GpsController.instance()!=null
				&&GpsController.instance().getLatestLocation()!=null ){
			// Records in MapStatic.address which of two fixed labels applies: one when a GPS fix
			// exists, the other when the map center is used.
			MapStatic.address = "\u6211\u7684\u4f4d\u7f6e";
			geoPoint = GpsController.instance().getLatestLocation();
		}else{
			MapStatic.address = "\u5730\u56fe\u4e2d\u5fc3\u70b9";
			geoPoint = MapViewConfig.getMapCenter();
		}
		setCenterPoint(geoPoint);
		// The location always comes from getLocationGeoPoint, so without a fix it is the converted
		// default GeoPoint rather than the map center.
		setLocation(getLocationGeoPoint());
		return this;
	}

	private GeoPoint getLocationGeoPoint() {
		GeoPoint geoPoint = null;
		if(GpsController.instance()!=null
				&&GpsController.instance().getLatestLocation()!=null) {
			geoPoint = GpsController.instance().getLatestLocation();
		}else{
			// Falls back to a default-constructed GeoPoint instead of null, so setLocation still
			// records a position.
			geoPoint = new GeoPoint();
		}
		return geoPoint;
	}

	/**
	 * 根据参数设置各个字段值
	 * @param params
	 * @return
     */
	public GroupPoiSearchBuilder useParams(SearchParams params) {
		// A null params leaves every field as it was; otherwise each of the twelve fields is set
		// from the matching getter in one chain.
		if(params!=null) {
			return setKeyword(params.getKeyword())
					   .setRange(params.getRange())
					   .setSort(params.getSortFiels())
					   .setLocation(params.getGeoL())
					   .setCenterPoint(params.getGeoObj())
					   .setCustom(params.getCustom())
					   .setCitycode(params.getCityCode())
					   .setAdcode(params.getAdCode())
					   .setCustom_and(params.getCustomAnd())
					   .setPage(params.getPage())
					   .setPageNum(params.getNumPerPage())
					   .setCitysuggestion(params.isCitySuggestion());
		}
		return this;
	}

	@Override
	public GroupPoiSearchRequester build() {
		// A non-empty custom value forces mCustom_and to "true", replacing whatever setCustom_and
		// stored; e.g. custom "a" with custom_and "false" sends "true". An empty or null custom
		// leaves mCustom_and as set.
		if (!TextUtils.isEmpty(mCustom)) {
			mCustom_and = "true";
		}
		return new GroupPoiSearchRequester(mContext,mKeyword,mGeoobj,mGeol,mCustom,mCitycode,mAdcode,mCustom_and,
				mPage,mPageNum,mCitysuggestion,mSort,mRange);
	}

}
