package com.obnofen.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obnofen.api.services.core.LatLonPoint;
import com.obnofen.internal.driver.base.HttpTool;
import com.obnofen.internal.mapcore.offlinemap.WebServiceUtil;

import org.json.JSONObject;

/**
 * Reverse geocoding through the map service (WebServiceUtil.getServerUrl()): GET
 * regeo?location=lng,lat&radius=r&coordtype=t answers {"formatted_address": "..."}. Results come
 * back on the main thread with code 1000 when an address was found, 1800 otherwise.
 */
public class GeocodeSearch {
    public static final String GPS = "gps";
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_FAILED = 1800;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener mListener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        mListener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RegeocodeResult result = getFromLocation(query);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onRegeocodeSearched(result, result == null ? CODE_FAILED : CODE_SUCCESS);
                        }
                    }
                });
            }
        }).start();
    }

    private RegeocodeResult getFromLocation(RegeocodeQuery query) {
        LatLonPoint point = query.getPoint();
        byte[] data = HttpTool.GetMapData(WebServiceUtil.getServerUrl() + "regeo?location=" + point.getLongitude() + ","
                + point.getLatitude() + "&radius=" + query.getRadius() + "&coordtype=" + query.getLatLonType(), false);
        try {
            String address = new JSONObject(new String(data, "UTF-8")).getString("formatted_address");
            return new RegeocodeResult(new RegeocodeAddress(address));
        } catch (Exception e) {
            return null;
        }
    }
}
