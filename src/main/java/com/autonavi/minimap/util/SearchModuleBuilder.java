package com.autonavi.minimap.util;

import android.content.Context;
import android.graphics.Point;

import com.autonavi.jalnovio.config.MapViewConfig;
import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.beans.SearchParams;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.module.SearchPositionModule;
import com.obnofen.api.maps.model.LatLng;

/**
 * Fluent builder for SearchParams and SearchPositionModule, and every setter returns this. cx/cy
 * hold the search center and clx/cly hold the location point. Unset strings stay null, page starts
 * at 1 and the other ints start at 0.
 */
public class SearchModuleBuilder {

    private String name;
    private String custom;
    private String customAnd;
    private String cata;
    private String theme;
    private String cityCode;
    private String adCode;//行政区划编码
    private int cx;
    private int cy;
    private int clx;
    private int cly;
    private int range;
    private int page = 1;
    private int numPerPage = 0;
    private int sortFiels = 0;
    private int searchType = 0;
    private boolean citySuggestion = false;

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * 设置检索词
     *
     * @param name the name to set
     */
    public SearchModuleBuilder setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * @return the custom
     */
    public String getCustom() {
        return custom;
    }

    /**
     * 设置自定义类型搜索
     *
     * @param custom the custom to set
     */
    public SearchModuleBuilder setCustom(String custom) {
        this.custom = custom;
        return this;
    }

    /**
     * @return the customAnd
     */
    public String getCustomAnd() {
        return customAnd;
    }

    /**
     * 设置自定义类型And搜索
     *
     * @param customAnd the customAnd to set
     */
    public SearchModuleBuilder setCustomAnd(String customAnd) {
        this.customAnd = customAnd;
        return this;
    }

    /**
     * @return the cata
     */
    public String getCata() {
        return cata;
    }

    /**
     * 设置分类搜索
     *
     * @param cata the cata to set
     */
    public SearchModuleBuilder setCata(String cata) {
        this.cata = cata;
        return this;
    }

    /**
     * @return the theme
     */
    public String getTheme() {
        return theme;
    }

    /**
     * 设置主题搜索
     *
     * @param theme the theme to set
     */
    public SearchModuleBuilder setTheme(String theme) {
        this.theme = theme;
        return this;
    }

    /**
     * @return the cityCode
     */
    public String getCityCode() {
        return cityCode;
    }

    /**
     * 设置搜索城市
     *
     * @param cityCode the cityCode to set
     */
    public SearchModuleBuilder setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    /**
     * 从SwitchedCurrentCityHelp中获取城市code
     */
    public SearchModuleBuilder useSwitchCityCode() {
        // Assumes getSwitchCityInfo() returns a city. Its code replaces any cityCode set earlier.
        return setCityCode(SwitchedCurrentCityHelp.getInstance().getSwitchCityInfo().getCitycode());
    }

    /**
     * 从SwitchedCurrentCityHelp中获取中心点作为搜索中心点
     *
     * @return
     */
    public SearchModuleBuilder useSwitchCityMapCenter() {
        City city = SwitchedCurrentCityHelp.getInstance().getSwitchCityInfo();
        Point p = VirtualEarthProjection.LatLongToPixels(city.getLatitude(), city.getLongitude(), 20);
        setCenterPoint(new GeoPoint(p.x, p.y));
        return this;
    }

    /**
     * @return the adCode
     */
    public String getAdCode() {
        return adCode;
    }

    /**
     * 设置行政区划代码
     *
     * @param adCode the adCode to set
     */
    public SearchModuleBuilder setAdCode(String adCode) {
        this.adCode = adCode;
        return this;
    }

    /**
     * @return the cx
     */
    public int getCx() {
        return cx;
    }

    /**
     * 设置中心点X坐标
     *
     * @param cx the cx to set
     */
    public SearchModuleBuilder setCx(int cx) {
        this.cx = cx;
        return this;
    }

    /**
     * @return the cy
     */
    public int getCy() {
        return cy;
    }

    /**
     * 设置中心点Y坐标
     *
     * @param cy the cy to set
     */
    public SearchModuleBuilder setCy(int cy) {
        this.cy = cy;
        return this;
    }

    /**
     * @return the clx
     */
    public int getClx() {
        return clx;
    }

    /**
     * 设置定位点X坐标
     *
     * @param clx the clx to set
     */
    public SearchModuleBuilder setClx(int clx) {
        this.clx = clx;
        return this;
    }

    /**
     * @return the cly
     */
    public int getCly() {
        return cly;
    }

    /**
     * 设置定位点Y坐标
     *
     * @param cly the cly to set
     */
    public SearchModuleBuilder setCly(int cly) {
        this.cly = cly;
        return this;
    }

    /**
     * @return the range
     */
    public int getRange() {
        return range;
    }

    /**
     * 设置半径
     *
     * @param range the range to set
     */
    public SearchModuleBuilder setRange(int range) {
        this.range = range;
        return this;
    }

    /**
     * @return the page
     */
    public int getPage() {
        return page;
    }

    /**
     * 设置页码
     *
     * @param page the page to set
     */
    public SearchModuleBuilder setPage(int page) {
        this.page = page;
        return this;
    }

    /**
     * @return the numPerPage
     */
    public int getNumPerPage() {
        return numPerPage;
    }

    /**
     * 设置每页数量
     *
     * @param numPerPage the numPerPage to set
     */
    public SearchModuleBuilder setNumPerPage(int numPerPage) {
        this.numPerPage = numPerPage;
        return this;
    }

    /**
     * @return the sortFiels
     */
    public int getSortFiels() {
        return sortFiels;
    }

    /**
     * 设置排序方式
     *
     * @param sortFiels the sortFiels to set
     */
    public SearchModuleBuilder setSortFiels(int sortFiels) {
        this.sortFiels = sortFiels;
        return this;
    }

    /**
     * @return the searchType
     */
    public int getSearchType() {
        return searchType;
    }

    /**
     * 设置搜索类型
     *
     * @param searchType the searchType to set
     */
    public SearchModuleBuilder setSearchType(int searchType) {
        this.searchType = searchType;
        return this;
    }

    /**
     * @return the citySuggestion
     */
    public boolean isCitySuggestion() {
        return citySuggestion;
    }

    /**
     * 设置citySuggestion标志
     *
     * @param citySuggestion the citySuggestion to set
     */
    public SearchModuleBuilder setCitySuggestion(boolean citySuggestion) {
        this.citySuggestion = citySuggestion;
        return this;
    }

    /**
     * 直接使用定位点,不修改搜索中心点
     *
     * @return
     */
    public SearchModuleBuilder useLocation() {
        // Without a GPS fix the location point keeps its previous value.
        if (GpsController.instance() != null) {
            final GeoPoint myLocation = GpsController.instance().getLatestLocation();
            if (myLocation != null) {
                setLocationPoint(myLocation);
            }
        }

        return this;
    }

    /**
     * 以地图中心点调用autoLocationAndCenterPt
     *
     * @return
     */
    public SearchModuleBuilder autoLocationAndMapCenterPt() {
        return autoLocationAndCenterPt(MapViewConfig.getMapCenter());
    }

    /**
     * 有定位时定位点使用当前定位、中心点使用mapCenter；否则二者都使用mapCenter
     * @param mapCenter
     * @return
     */
    public SearchModuleBuilder autoLocationAndCenterPt(final GeoPoint mapCenter) {
        // The center always becomes mapCenter. Only the location point depends on whether a fix
        // exists.
        if (GpsController.instance() != null) {
            final GeoPoint myLocation = GpsController.instance().getLatestLocation();
            if (myLocation != null) {
                setLocationPoint(myLocation);
                setCenterPoint(mapCenter);

                return this;
            }
        }

        // A null mapCenter leaves both points unchanged, because the GeoPoint setters ignore null.
        setLocationPoint(mapCenter).setCenterPoint(mapCenter);
        return this;
    }

    /**
     * 以地图中心点调用autoLocationAsMapCenter
     *
     * @return
     */
    public SearchModuleBuilder autoLocationAsMapCenter() {
        return autoLocationAsMapCenter(MapViewConfig.getMapCenter());
    }

    /**
     * 有定位时定位点和中心点都使用当前定位；否则都使用mapCenter
     */
    public SearchModuleBuilder autoLocationAsMapCenter(final GeoPoint mapCenter) {
        // Unlike autoLocationAndCenterPt, a fix here moves the center to the location as well.
        if (GpsController.instance() != null) {
            final GeoPoint myLocation = GpsController.instance().getLatestLocation();
            if (myLocation != null) {
                return setLocationPoint(myLocation).setCenterPoint(myLocation);
            }
        }

        return setLocationPoint(mapCenter).setCenterPoint(mapCenter);
    }

    /**
     * 设置定位地图点
     *
     * @param locationMap
     * @return
     */
    public SearchModuleBuilder setLocationPoint(GeoPoint locationMap) {
        // Null is ignored and keeps the current clx/cly rather than resetting them to 0.
        return locationMap != null ? setLocationPoint(locationMap.x, locationMap.y) : this;
    }

    /**
     * 设置定位地图点
     * @param locationMap
     * @return
     */
    public SearchModuleBuilder setLocationPoint(Point locationMap) {
        return locationMap != null ? setLocationPoint(locationMap.x, locationMap.y) : this;
    }

    /**
     * 设置定位地图点
     */
    public SearchModuleBuilder setLocationPoint(int x, int y) {
        this.clx = x;
        this.cly = y;

        return this;
    }

    /**
     * 使用地图中心点作为搜索中心
     */
    public SearchModuleBuilder useMapConfigCenter() {
        final GeoPoint center = MapViewConfig.getMapCenter();
        // Reads center.x and center.y directly, so getMapCenter must return a point here.
        return setCenterPoint(center.x, center.y);
    }

    /**
     * 使用定位点作为搜索中心点
     */
    public SearchModuleBuilder useLocationAsMapCenter() {
        // Without a fix the center keeps its previous value. The location point is never changed
        // here.
        if (GpsController.instance() != null) {
            final GeoPoint myLocation = GpsController.instance().getLatestLocation();
            if (myLocation != null) {
                setCenterPoint(myLocation);
            }
        }

        return this;
    }

    /**
     * 设置地图中心点
     * @param mapCenter
     * @return
     */
    public SearchModuleBuilder setCenterPoint(GeoPoint mapCenter) {
        // Null is ignored and keeps the current cx/cy.
        return mapCenter != null ? setCenterPoint(mapCenter.x, mapCenter.y) : this;
    }

    /**
     * 设置地图中心点
     * @param mapCenter
     * @return
     */
    public SearchModuleBuilder setCenterPoint(Point mapCenter) {
        return mapCenter != null ? setCenterPoint(mapCenter.x, mapCenter.y) : this;
    }

    /**
     * 设置地图中心点
     * @param x
     * @param y
     * @return
     */
    public SearchModuleBuilder setCenterPoint(int x, int y) {
        this.cx = x;
        this.cy = y;

        return this;
    }

    /**
     * Arguments are positional and many share the type int or String, so a wrong order still
     * compiles. Keep this list in step with the SearchParams constructor.
     */
    public SearchParams buildParam() {
        return new SearchParams(name,
                custom,
                customAnd,
                cityCode,
                adCode,
                toLatLng(cx, cy),
                toLatLng(clx, cly),
                range,
                page,
                numPerPage,
                sortFiels,
                citySuggestion);
    }

    public SearchPositionModule build(final Context context) {
        // Goes through SearchParams so that both build paths carry the same fields.
        SearchPositionModule module = SearchParamsUtil.buildSearchPositionModuleByParams(context, buildParam());
        module.setCata(cata);
        module.setTheme(theme);
        module.setSearchType(searchType);
        return module;
    }

    /**
     * 像素坐标转为经纬度，0表示没有该点
     */
    private static LatLng toLatLng(int x, int y) {
        if (x == 0 || y == 0) {
            return new LatLng(0, 0);
        }
        CDPoint p = VirtualEarthProjection.PixelsToLatLong(x, y, 20);
        return new LatLng(p.y, p.x);
    }
}
