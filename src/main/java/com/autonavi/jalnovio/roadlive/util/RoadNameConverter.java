/*
 * Turns a road section bean into display strings: a main road name and a bracketed from/to
 * address. Both go through beautifyName, which removes every "|" and trims the result.
 */
package com.autonavi.jalnovio.roadlive.util;

import com.autonavi.jalnovio.net.ap.dataentry.road_live.MapRoadLiveResultBean;
import com.obdetra.jalnovio.utils.StringUtils;

/**
 * description :路况直播相关类
 */
public class RoadNameConverter {
    /**
     * Uses full-width brackets and a full-width comma. From "A" and to "B" give "（A，B）", only to
     * "B" gives "（B）", and both blank or a null bean give "".
     */
    public static String convertRoadAddress(MapRoadLiveResultBean.SectionListBean roadInfo) {
        String roadAddress = "";
        if (roadInfo != null) {

            String froadName = roadInfo.getFroadName();
            String troadName = roadInfo.getTroadName();
            if (StringUtils.isBlank(froadName)
                    && StringUtils.isBlank(troadName)) {
                roadAddress = "";
            } else {
                if (!StringUtils.isBlank(froadName)) {
                    roadAddress += froadName;
                }

                if (!StringUtils.isBlank(troadName)) {
                    if (!StringUtils.isBlank(roadAddress)) {
                        roadAddress += "，" + troadName;
                    } else {
                        roadAddress += troadName;
                    }
                }

                roadAddress = beautifyName("（" + roadAddress + "）");
            }
        }

        return roadAddress;
    }


    /**
     * 按优先级排列 1.roadName 2.froadName 3.troadName
     *
     * @param roadInfo
     * @return
     */
    public static String convertRoadName(MapRoadLiveResultBean.SectionListBean roadInfo) {
        // A null bean yields beautifyName(""); otherwise a blank roadName falls back to froadName,
        // then to troadName.
        String roadName = "";
        if (roadInfo != null) {
            if (StringUtils.isBlank(roadInfo.getRoadName())) {
                roadName = StringUtils.isBlank(roadInfo.getFroadName()) ? roadInfo
                        .getTroadName() : roadInfo.getFroadName();
            } else {
                roadName = roadInfo.getRoadName();
            }
        }

        return beautifyName(roadName);
    }

    public static String beautifyName(String name) {
        // Blank input, as judged by isBlankWithSpaces with false, gives ""; otherwise every "|" is
        // removed and the result is trimmed, e.g. " A|B " becomes "AB".
        String roadName = StringUtils.isBlankWithSpaces(name, false) ? "" : name
                .replace("|", "").trim();
        return roadName;
    }
}
