/*
 * Requests hot words, optionally tied to a location point and the current map center. The two
 * points given at construction become optional URL parameters. deserialize turns the response's
 * result object into a HotWordBean array through HotwordHelper. The type and function strings are
 * fixed.
 */
package com.autonavi.jalnovio.net.ap.requester.hotword;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.BaseApRequester;
import com.autonavi.cmccmap.net.utils.ApRequestHelper;
import com.autonavi.jalnovio.net.utils.HotwordHelper;
import com.autonavi.jalnovio.ui.bean.HotWordBean;
import com.autonavi.minimap.map.GeoPoint;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热词下载请求
 */
public class HotwordRequester extends BaseApRequester<Void, HotWordBean[]> {
    private GeoPoint mLocPoint = null; // 定位点坐标
    private GeoPoint mMapCenterPoint = null; // 地图视图中心点位置

    /**
     * @param context         上下文
     * @param mLoctionCenter  定位点坐标，可为空
     * @param mapCenterPoint  地图当前中心点坐标，可为空
     */
    public HotwordRequester(Context context, GeoPoint mLoctionCenter, GeoPoint mapCenterPoint) {
        super(context);
        this.mLocPoint = mLoctionCenter;
        this.mMapCenterPoint = mapCenterPoint;
    }

    @Override
    protected String serialize(Void aVoid) throws IOException {
        // The Void input carries nothing to encode, so no serialized content is produced.
        return null;
    }

    @Override
    protected HotWordBean[] deserialize(JSONObject json, String response) throws IOException, JSONException {
        // Stays null when the response has no result key, so callers must handle a null array. A
        // result that is present but is not a JSON object makes getJSONObject throw JSONException.
        HotWordBean[] hotwordBeens = null;
        if (json.has("result")) {
            hotwordBeens = HotwordHelper.jsonToHotWordBean(json.getJSONObject("result"));
        }

        return hotwordBeens;
    }

    @Override
    protected String getType() {
        return "jalnovio_config";
    }

    @Override
    protected String getFunction() {
        return "get_hotwords";
    }

    @Override
    protected Map<String, String> getUrlParam() {
        // Each point is added only when non-null, so with neither point the map is empty. The
        // location goes under geol and the map center under geoobj, both encoded by
        // ApRequestHelper.
        Map<String, String> params = new HashMap<>();
        if (mLocPoint != null) {
            String locPointParam = ApRequestHelper.geoPointToParams(mLocPoint);
            params.put("geol", locPointParam);
        }
        if (mMapCenterPoint != null) {
            String mapPointParam = ApRequestHelper.geoPointToParams(mMapCenterPoint);
            params.put("geoobj", mapPointParam);
        }

        return params;
    }
}
