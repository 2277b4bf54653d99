/*
 * Sorts a finished POI search response into exactly one of four outcome callbacks, which
 * subclasses implement. onUIFinished reads the result bean from the response and checks its fields
 * in a fixed priority, so a response carrying both suggestions and results reports only the
 * suggestion.
 */
package com.autonavi.cmccmap.net.ap.listenner.group_poilist_search;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.jalnovio.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.CitySuggestion;
import com.autonavi.minimap.data.POI;

/**
 * AP查POI列表的异步回调接口
 */
public abstract class OnPoiSearchListenner extends ApHandlerListener<Context, GroupPoiResultBean> {
    /**
     * Kept here as well as in the base handler so subclasses can use it for toasts and dialogs.
     */
    protected Context mContext = null;

    public OnPoiSearchListenner(Context context) {
        super(context);
        mContext = context;
    }


    @Override
    public void onUIFinished(HttpResponseAp<GroupPoiResultBean> response) {
        GroupPoiResultBean bean = response.getInput();
        // Example: an empty city array, two suggested words and five POIs gives onWordSuggesstion
        // only; with no words either it gives onPoiReceived. The POI branch runs if either the POI
        // or the bus array is non-empty, so the other one passed on may be null or empty.
        if (bean.getCitySuggestion() != null && bean.getCitySuggestion().length > 0) {
            //建议区域
            onCitySuggesstion(bean.getCitySuggestion());
        } else if (bean.getWordSuggest() != null && bean.getWordSuggest().length > 0) {
            //建议词组
            onWordSuggesstion(bean.getWordSuggest());
        } else if ((bean.getPoiResults() != null && bean.getPoiResults().length > 0
                || bean.getBusResults() != null && bean.getBusResults().length > 0)) {
            //正常返回结果
            onPoiReceived(bean.getPoiResults(), bean.getBusResults(), bean);
        } else {
            //建议词组和poi为空的时候才能出现为空的状态
            onEmptyResult();
        }
    }


    /**
     * 搜索结果为空
     */
    public abstract void onEmptyResult();

    /**
     * 建议结果为城市
     */
    public abstract void onCitySuggesstion(CitySuggestion[] suggestCities);

    /**
     * 建议结果为相关词汇
     */
    public abstract void onWordSuggesstion(String[] suggestWord);

    /**
     * 搜索结果
     */
    public abstract void onPoiReceived(POI[] poiList, Bus[] busList, GroupPoiResultBean bean);
}
