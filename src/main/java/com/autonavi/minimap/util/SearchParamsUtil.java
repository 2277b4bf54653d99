package com.autonavi.minimap.util;

import com.autonavi.jalnovio.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.autonavi.minimap.beans.SearchParams;

public class SearchParamsUtil {

    public static SearchParams buildParamsBySearchBuilder(
            GroupPoiSearchBuilder builder) {
        // Copies every builder field by position, so the order must match the SearchParams
        // constructor's parameters.
        return new SearchParams(builder.getKeyword(), builder.getCustom(),
                builder.getCustom_and(), builder.getCitycode(),
                builder.getAdcode(), builder.getGeoobj(), builder.getGeol(),
                builder.getRange(), builder.getPage(), builder.getPageNum(),
                builder.getSort(), builder.getCitysuggestion());

    }
}
