/*
 * Converts level-20 pixel GeoPoints into a semicolon-separated list of x,y coordinate pairs and
 * AES-encrypts the list with the key when the key is not blank.
 */
package com.autonavi.cmccmap.net.utils;

import com.autonavi.cmccmap.encrypt.AESUtil;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.navi.tools.NaviUtilTools;
import com.obdetra.jalnovio.utils.StringUtils;

public class ApRequestHelper {

	 /**
     * 将GeoPoint，的数据转化成对应的参数
     * @param geoPoints
     * @return
     */
    public static String geoPointToParams(GeoPoint...geoPoints){
    	return geoPointToParams(null,geoPoints);
    }
    
    public static String geoPointToParams(String key,GeoPoint...geoPoint) {
        StringBuilder builder = new StringBuilder();
        boolean isEncrypt = !StringUtils.isBlankWithSpaces(key,false);
        for (GeoPoint point : geoPoint) {
            if (point != null) {
                CDPoint cPoint = NaviUtilTools.pixelsToLatLong(point.x, point.y, 20);
                builder.append(String.valueOf(cPoint.x) + "," + String.valueOf(cPoint.y) + ";");
            }
        }
        String result = null;
        // Drops the trailing semicolon, e.g. two points give "x1,y1;x2,y2"; with no non-null
        // points the result is the empty string.
        if (builder.length() > 0)
            result = builder.substring(0, builder.length() - 1).toString();
        else
            result = builder.toString();
        if(isEncrypt){
            result = AESUtil.encrypt(result, key);
        }
        return result;
    }
}
