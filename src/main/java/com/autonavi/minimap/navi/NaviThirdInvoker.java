/*
 * Works out a navigation destination from an external launch and reports whether one was found.
 * invoke first asks ThirdInvokeRuler whether the activity came from a third-party invocation, and
 * if so takes the destination from the POI it returns. Otherwise it looks for an intent with one
 * specific action whose data string uses the "navi" scheme and parses the destination from
 * comma-separated fields. Results are kept in mEndPoint and mStrategy, so getEndPoint and
 * getStrategy should be read after invoke has run.
 */
package com.autonavi.minimap.navi;

import android.content.Intent;
import android.net.Uri;

import com.obnofen.api.maps.model.LatLng;
import com.autonavi.jalnovio.thirdinvoke.ThirdInvokeRuler;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.net.NetworkParam;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.autonavi.navi.tools.NaviUtilTools;

import java.util.StringTokenizer;

public class NaviThirdInvoker {
    /**
     * NONE means the launch was not a recognised external request, YES means mEndPoint was set,
     * and NO means a request was recognised but gave no usable destination.
     */
    public static final int RESULT_CODE_NONE = 0;
    public static final int RESULT_CODE_YES = 1;
    public static final int RESULT_CODE_NO = 2;

    private int mStrategy;
    private LatLng mEndPoint;

    public LatLng getEndPoint() {
        return mEndPoint;
    }

    public int getStrategy() {
        return mStrategy;
    }

    public int invoke(BaseActivity context, Intent intent) {
        int result = RESULT_CODE_NONE;
        ThirdInvokeRuler invokeRuler = new ThirdInvokeRuler(context);
        if (invokeRuler.isThirdInvoke()) {
            POI poi = invokeRuler.pauseInvoke();
            // A POI whose x or y is exactly zero counts as having no position.
            if (poi == null || poi.getX() == 0 || poi.getY() == 0) {
                result = RESULT_CODE_NO;
            } else {
                // The POI coordinates are treated as pixel values at level 20 and turned back into
                // degrees. The point's y is used as latitude and x as longitude, so they are
                // swapped when building the LatLng.
                CDPoint pixels = VirtualEarthProjection.PixelsToLatLong(poi.getX(),
                        poi.getY(), 20);
                mEndPoint = new LatLng(pixels.y, pixels.x);
                result = RESULT_CODE_YES;
            }
        } else {
            String action = intent.getAction();
            if (action != null && action.equals("com.autonavi.cmccmap.ACTION")) {
                // Once the action matches, the answer stays NO unless a destination is parsed
                // below.
                result = RESULT_CODE_NO;
                String url = intent.getDataString();
                if (url != null) {
                    if ("navi".equals(Uri.parse(url).getScheme())) {
                        double endLongitude = 0;
                        double endLatitude = 0;
                        boolean needGpsToAutonavi = false;
                        // Drops the five characters of "navi:". What remains is read as fields in
                        // order: longitude, latitude, coordinate type, strategy, and a value
                        // handed to NetworkParam.setSa. For example, "navi:116.3,39.9,1,2" gives
                        // longitude 116.3, latitude 39.9, conversion on and strategy 2.
                        url = url.substring(5);
                        StringTokenizer t = new StringTokenizer(url, ",");
                        int i = 0;
                        while (t.hasMoreTokens()) {
                            // a token that fails to parse is skipped, but the field index still advances
                            try {
                                String token = t.nextToken();
                                if (i == 0)
                                    endLongitude = Double.parseDouble(token);
                                else if (i == 1)
                                    endLatitude = Double.parseDouble(token);
                                else if (i == 2) {
                                    int type = Integer.parseInt(token);
                                    if (type == 1) {
                                        // Type 1 sends the coordinates through
                                        // NaviUtilTools.offsetCoordinat before they are stored.
                                        needGpsToAutonavi = true;
                                    }
                                } else if (i == 3) {
                                    // The strategy is stored even if the destination later proves
                                    // unusable.
                                    mStrategy = Integer.parseInt(token);
                                } else if (i == 4) {
                                    NetworkParam param = new NetworkParam(context);
                                    param.setSa(token);
                                }
                                i++;
                            } catch (Exception e) {
                                i++;
                            }
                        }

                        // A zero longitude or latitude means no destination, and that includes a
                        // field that was missing or failed to parse.
                        if (endLongitude != 0 && endLatitude != 0) {
                            if (needGpsToAutonavi) {
                                double[] values = NaviUtilTools.offsetCoordinat(endLongitude, endLatitude);
                                // The result is read with longitude at index 0 and latitude at
                                // index 1, so the two are swapped into LatLng(lat, lng).
                                mEndPoint = new LatLng(values[1], values[0]);
                            } else
                                mEndPoint = new LatLng(endLatitude, endLongitude);
                            result = RESULT_CODE_YES;
                        }

                    }
                }
            }
        }

        return result;
    }
}
