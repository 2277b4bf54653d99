/*
 * Narrows the default-UI search callbacks to POI and bus results: city and word suggestions are
 * reported as an empty result, so no suggestion dialog opens and the selection callbacks do
 * nothing.
 */
package com.autonavi.cmccmap.net.ap.listenner.group_poilist_search;

import android.content.Context;

import com.autonavi.minimap.data.CitySuggestion;

/**
 * 仅仅提供poi列表
 */
public abstract class OnPoiSearchUiOnlyPoiLisenner extends OnPoiSearchResultWithUiListenner {
    public OnPoiSearchUiOnlyPoiLisenner(Context context) {
        super(context);
    }

    @Override
    public void onCitySuggesstion(CitySuggestion[] suggestCities) {
        onEmptyResult();
    }

    @Override
    public void onCitySelected(CitySuggestion suggestCity) {

    }

    @Override
    public void onWordSuggesstion(String[] suggestWord) {
        onEmptyResult();
    }

    @Override
    public void onSuggestWordSelected(String suggestWord) {

    }
}
