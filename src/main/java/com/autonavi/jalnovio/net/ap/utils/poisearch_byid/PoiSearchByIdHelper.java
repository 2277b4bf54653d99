/*
 * Turns a POI-by-id JSON response into one POI. A "status" other than "success" gives null.
 * Otherwise the first entry of result.poi that POIParseHelper parses is returned, and a missing or
 * empty list gives an empty POI.
 */
package com.autonavi.jalnovio.net.ap.utils.poisearch_byid;

import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.util.POIParseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本类为请求POI详细信息工具类
 *
 */
public class PoiSearchByIdHelper {

    /**
     * Returns null for a non-success status, and a new empty POI when the object is null or has no
     * usable result.poi array. Otherwise it returns the first parsed entry. If no entry parses,
     * the result is poi's last value: null after a failed parse, or the empty POI when every
     * getJSONObject call threw.
     */
    public static POI jsonToPOI(JSONObject jsonObject) {
        POI poi = null;
        // 没有可解析的结果时返回的空POI
        POI defaultPoi = new POI();

        if (jsonObject != null) {
            // 1) status base字段
            if (jsonObject.has("status")) {
                try {
                    String status = jsonObject.getString("status");
                    // A missing "status" key skips this check, and a non-string value only logs,
                    // so parsing goes on in both cases.
                    if (!status.equals("success")) {
                        // 请求无结果
                        return poi;
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            // 2）是否包含"result"节点
            if (jsonObject.has("result")) {
                JSONObject resultObj = null;
                try {
                    resultObj = jsonObject.getJSONObject("result");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                if (resultObj != null && resultObj.has("poi")) {
                    // 如果包含多个，只取第一个能解析出的数据
                    JSONArray poiList = null;
                    try {
                        poiList = resultObj.getJSONArray("poi");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (poiList != null && poiList.length() > 0) {
                        // Seeded with the empty POI so that a list whose every getJSONObject call
                        // throws still yields it.
                        poi = defaultPoi;
                        for (int i = 0; i < poiList.length(); i++) {
                            JSONObject poiJson = null;
                            try {
                                poiJson = poiList.getJSONObject(i);

                            } catch (JSONException e) {
                                // A non-object entry is skipped instead of ending the search.
                                continue;
                            }
                            poi = POIParseHelper.parseAPPoiFromJson(poiJson, 1);
                            if (poi != null) {
                                return poi;
                            }
                        }
                        // Reached only when no entry parsed; copying poi back means a failed last
                        // parse makes the method return null.
                        defaultPoi = poi;
                    }
                }
            }
        }
        return defaultPoi;
    }
}
