/*
 * Builds a POST request that looks up one POI by its id and turns the JSON reply into a POI.
 * getPostContent puts the id and the poi_newtype value into a JSONObject, serialize writes a
 * JSONObject out as text, and deserialize hands the reply to PoiSearchByIdHelper.jsonToPOI.
 */
package com.autonavi.cmccmap.net.ap.requester.poi_search_by_id;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.BasePostJsonResultJsonApRequester;
import com.autonavi.jalnovio.net.ap.utils.poisearch_byid.PoiSearchByIdHelper;
import com.autonavi.minimap.data.POI;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiSearchByIdRequester extends BasePostJsonResultJsonApRequester<JSONObject, POI> {

    String mPoiId;
    String mNewType;

    public PoiSearchByIdRequester(Context context, String mPoiId, String mNewType) {
        super(context);
        this.mPoiId = mPoiId;
        this.mNewType = mNewType;
    }

    @Override
    protected String serialize(JSONObject jsonObject) throws IOException {
        return jsonObject.toString();
    }

    @Override
    protected JSONObject getPostContent() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", this.mPoiId);
            // A null type is sent as an empty string, so the poi_newtype key is always present. A
            // null id instead leaves out the id key, because JSONObject.put removes a key when
            // given a null value.
            jsonObject.put("poi_newtype", this.mNewType == null ? "" : this.mNewType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return JSONObject.class;
    }

    @Override
    protected POI deserialize(JSONObject jsonObject, String URL) throws IOException, JSONException {
        return PoiSearchByIdHelper.jsonToPOI(jsonObject);
    }

    @Override
    protected String getType() {
        return "location_search";
    }

    @Override
    protected String getFunction() {
        return "search_poi_by_id";
    }
}
