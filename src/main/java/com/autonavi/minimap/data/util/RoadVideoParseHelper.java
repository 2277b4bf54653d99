package com.autonavi.minimap.data.util;

import com.autonavi.minimap.data.poiextras.RoadVideo;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * 从POI的json中读出路况视频信息，键同POIParseHelper.ROADVIDEO_PARSE_MAP
 */
public class RoadVideoParseHelper {

    /**
     * 只读取json中存在的键，其余字段保持原值
     */
    public static void parseRoadVideo(JSONObject json, RoadVideo roadVideo) {
        if (json == null || roadVideo == null) {
            return;
        }
        for (String[] row : POIParseHelper.ROADVIDEO_PARSE_MAP) {
            if (!json.has(row[0])) {
                continue;
            }
            try {
                Field f = RoadVideo.class.getDeclaredField(row[3]);
                f.setAccessible(true);
                if ("int".equals(row[2])) {
                    f.setInt(roadVideo, json.getInt(row[0]));
                } else {
                    f.set(roadVideo, json.getString(row[0]));
                }
            } catch (Exception e) {
            }
        }
    }
}
