/*
 * Turns a list of route guide segments into one Chinese instruction sentence per segment, one form
 * for driving and one for walking, using RouteHelper to format turns and distances.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;

import com.obnofen.api.navi.model.MapNaviGuide;
import com.autonavi.minimap.route.RouteHelper;

import java.util.List;

public class NaviDescriptionHelper {
    private Context mContext;

    public NaviDescriptionHelper(Context context) {
        mContext = context;
    }

    /**
     * 获取导航文字
     */
    public static String[] getNaviTexts(List<MapNaviGuide> list) {
        if (list != null) {
            int size = list.size();
            // Holds one slot more than there are segments; the last slot stays null.
            String[] result = new String[size + 1];
            
            for (int i = 0; i < size; i++) {
                String preturn = "";
                String nextroadName = "";
                String sdis = "";
                MapNaviGuide preguide = null;
                // The turn for segment i comes from the previous segment's icon type, so the first
                // sentence has no turn prefix.
                if (i > 0) {
                    preguide = list.get(i - 1);
                }
                MapNaviGuide curguide = list.get(i);
                if (preguide != null) {
                    preturn = RouteHelper.formatDriveTurn(preguide.getIconType());
                }
                nextroadName = curguide.getName();
                if (nextroadName == null || nextroadName.length() == 0) {
                    nextroadName = "无名道路";
                }
                sdis = RouteHelper.formatDistance(curguide.getLength());

                // For example, with formatted turn T, road name N and distance D, the sentence is
                // T + "进入" + N + "行驶" + D.
                result[i] = preturn + "进入" + nextroadName + "行驶" + sdis;
            }
            return result;
        } else {
            return null;
        }
    }

    public static String[] getWalkNaviTexts(List<MapNaviGuide> list) {
        int size = list.size();
        // Also one slot more than the segments, the last left null.
        String[] result = new String[size + 1];
        for (int i = 0; i < size; i++) {
            String name = "";
            String sxuan = "";
            String sdis = "";

            MapNaviGuide curguide = list.get(i);
            name = curguide.getName();
            // Empty names and the unnamed-road placeholder drop the "沿" part, so such a sentence
            // starts with "步行".
            if (name == null || name.equals("") || name.equals("无名道路")) {
                name = "";
            } else {
                name = "沿" + name;
            }

            sxuan = name + "步行";
            sdis = sxuan + RouteHelper.formatDistance(curguide.getLength());
            String sdisinfo = sdis + "后";

            // Unlike driving, the turn comes from this segment's own icon type and follows "后".
            result[i] = sdisinfo
                    + RouteHelper.formatWalkTurn(curguide.getIconType());
        }
        return result;
    }

}
