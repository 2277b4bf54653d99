/*
 * Requests related POI query words for an input word and a city, optionally near a location point,
 * with type location_search and function related_query. Results are typed as PoiQueryBean, and
 * getResultKey reports hotPoiWords.
 */
package com.autonavi.jalnovio.net.ap.requester.location_search;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.BaseJsonArrayResultAprequester;
import com.autonavi.jalnovio.net.ap.dataentry.location_search.PoiQueryBean;
import com.autonavi.minimap.map.CDPoint;

import java.io.IOException;
import java.util.Map;

public class POIRelatedQueryRequester extends BaseJsonArrayResultAprequester<Void,PoiQueryBean>{
    private String mInputWord;
    private String mCityCode;
    private CDPoint mLocPt;

    public POIRelatedQueryRequester(Context context,CDPoint locPt,String inputWord,String cityCOde) {
        super(context);
        this.mLocPt = locPt;
        this.mInputWord = inputWord;
        this.mCityCode=cityCOde;
    }

    @Override
    protected Map<String, String> getUrlParam() {
        // Adds to the map returned by the base class instead of building a new one. inputCity and
        // inputWord are always put, and xys is put only when a location point was given. xys holds
        // x then y, joined by a semicolon.
        Map<String, String> urlParam = super.getUrlParam();
        urlParam.put("inputCity", mCityCode);
        urlParam.put("inputWord", mInputWord);
        if (mLocPt != null){
            urlParam.put("xys", mLocPt.x+";"+mLocPt.y);
        }
        return urlParam;
    }

    @Override
    protected String serialize(Void aVoid) throws IOException {
        return null;
    }

    @NonNull
    @Override
    public Class<PoiQueryBean> getResultType() {
        return  PoiQueryBean.class;
    }


    @Override
    public String getResultKey() {
        return "hotPoiWords";
    }

    @Override
    protected String getType(){
        return "location_search";
    }

    @Override
    protected String getFunction(){
        return "related_query";
    }
}
