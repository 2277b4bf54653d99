/*
 * Sends a keyword POI search, optionally tied to a centre point, and turns the JSON reply into a
 * POI with the same helper the id search uses. The request has no input object, so serialize
 * builds the body from the fields set in the constructor.
 */
package com.autonavi.cmccmap.net.ap.requester.poi_search_by_latlng;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obnofen.api.maps.model.LatLng;
import com.autonavi.jalnovio.net.ap.BasePostJsonResultJsonApRequester;
import com.autonavi.jalnovio.net.ap.utils.poisearch_byid.PoiSearchByIdHelper;
import com.autonavi.minimap.data.POI;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPoiByLatlngRequester extends BasePostJsonResultJsonApRequester<Void, POI> {

    private String mKeyWord;
    private LatLng mCenterPoint;

    public SearchPoiByLatlngRequester(Context context, String keyword, LatLng centerPoint) {
        super(context);
        this.mKeyWord = keyword;
        this.mCenterPoint = centerPoint;
    }

    @Override
    protected String serialize(Void aVoid) throws IOException {
        String post = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("keyword", mKeyWord);
            if (mCenterPoint != null)
                jsonObject.put("geoobj", mCenterPoint.latitude + ";" + mCenterPoint.longitude);
            post = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return post;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return POI.class;
    }

    @Override
    protected POI deserialize(JSONObject jsonObject, String URL)
            throws IOException, JSONException {
        return PoiSearchByIdHelper.jsonToPOI(jsonObject);
    }

    @Override
    protected String getType() {
        return "location_search";
    }

    @Override
    protected String getFunction() {
        return "search_poi_by_latlng";
    }
}
