/*
 * Converts search settings between three forms: the network GroupPoiSearchBuilder, the
 * SearchParams bean and SearchPositionModule. SearchParams holds latitude/longitude objects, while
 * the module takes pixel x/y values, and toPixels performs the conversion from the first to the
 * second.
 */
package com.autonavi.minimap.util;

import android.content.Context;
import android.graphics.Point;

import com.autonavi.jalnovio.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.autonavi.minimap.beans.SearchParams;
import com.autonavi.minimap.module.SearchPositionModule;
import com.obnofen.api.maps.model.LatLng;

public class SearchParamsUtil {

    public static SearchParams buildParamsBySearchBuilder(
            GroupPoiSearchBuilder builder) {
        // The arguments go positionally into the SearchParams constructor, so their order must
        // match its parameter list.
        return new SearchParams(builder.getKeyword(), builder.getCustom(),
                builder.getCustom_and(), builder.getCitycode(),
                builder.getAdcode(), builder.getGeoobj(), builder.getGeol(),
                builder.getRange(), builder.getPage(), builder.getPageNum(),
                builder.getSort(), builder.getCitysuggestion());

    }

    /**
     * 由检索参数生成位置检索模块，经纬度为(0,0)或null时视为没有该点
     */
    public static SearchPositionModule buildSearchPositionModuleByParams(Context context, SearchParams params) {
        Point center = toPixels(params.getGeoObj());
        Point location = toPixels(params.getGeoL());
        // Two constructor arguments are passed as null, and a missing point reaches the module as
        // x = y = 0 through toPixels.
        SearchPositionModule module = new SearchPositionModule(context, params.getKeyword(), params.getCustom(),
                params.getCustomAnd(), null, null, params.getCityCode(), params.getAdCode(), center.x, center.y,
                location.x, location.y, params.getRange(), params.getPage());
        module.setNumPerPage(params.getNumPerPage());
        module.setSortFiels(params.getSortFiels());
        module.setCitySuggestion(params.isCitySuggestion());
        return module;
    }

    /**
     * 由位置检索模块生成检索参数，customAnd 为检索的附加条件
     */
    public static SearchParams buildParamsBySearchPositionModule(SearchPositionModule module, String customAnd) {
        // customAnd comes from the argument rather than from the module, and the center and
        // location are passed as the module's pixel coordinates.
        return new SearchModuleBuilder().setName(module.getSearchName()).setCustom(module.getSearchCustom())
                .setCustomAnd(customAnd).setCityCode(module.getCityCode()).setAdCode(module.getAdCode())
                .setCenterPoint(module.getCenterX(), module.getCenterY())
                .setLocationPoint(module.getLocateX(), module.getLocateY()).setRange(module.getRange())
                .setPage(module.getPage()).setNumPerPage(module.getNumPerPage())
                .setSortFiels(module.getSortFiels()).setCitySuggestion(module.isCitySuggestion()).buildParam();
    }

    /**
     * Always passes 20 as the last projection argument. Because null and (0,0) both return
     * Point(0,0), a real point at latitude 0, longitude 0 cannot be told apart from no point.
     */
    private static Point toPixels(LatLng latLng) {
        if (latLng == null || (latLng.latitude == 0 && latLng.longitude == 0)) {
            return new Point(0, 0);
        }
        return VirtualEarthProjection.LatLongToPixels(latLng.latitude, latLng.longitude, 20);
    }
}
