package com.autonavi.cmccmap.net.msp;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.support.annotation.NonNull;

import com.autonavi.cmccmap.login.CMLoginManager;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.net.ap.BaseJsonResultApGetRequester;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 待出行（境外）行程。登录状态变化时更新，地图移动到行程目的地附近时用于上报。<br>
 * 行程为服务端应答result中的数组，每项含目的地lat、lng。
 */
public class AboardOrderManager {
    private static final AboardOrderManager _INSTANCE = new AboardOrderManager();
    private static final String PREFERENCES_NAME = "aboard_order";
    private static final String KEY_ORDERS = "orders";
    /**
     * 距目的地多远之内算作该行程，单位米
     */
    private static final float ORDER_RADIUS = 100 * 1000;

    private Context mContext;
    private JSONArray mOrders = new JSONArray();

    private AboardOrderManager() {
    }

    public static AboardOrderManager instance() {
        return _INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        try {
            mOrders = new JSONArray(getPreferences().getString(KEY_ORDERS, "[]"));
        } catch (JSONException e) {
            mOrders = new JSONArray();
        }
    }

    /**
     * 未登录时清空行程，已登录时重新获取
     */
    public void updateOrder() {
        if (mContext == null) {
            return;
        }
        if (CMLoginManager.instance() == null || !CMLoginManager.instance().isLogin()) {
            saveOrders(new JSONArray());
            return;
        }
        new AboardOrderRequester(mContext).request(new HttpTaskAp.BaseApListener<JSONArray>() {
            @Override
            public void onFinished(HttpResponseAp<JSONArray> response) {
                if (response.getInput() != null) {
                    saveOrders(response.getInput());
                }
            }
        });
    }

    /**
     * 该点是否在某个待出行行程的目的地附近
     */
    public boolean checkIsOrder(Context context, double lat, double lng) {
        float[] distance = new float[1];
        for (int i = 0; i < mOrders.length(); i++) {
            double orderLat = mOrders.optJSONObject(i) == null ? 0 : mOrders.optJSONObject(i).optDouble("lat", 0);
            double orderLng = mOrders.optJSONObject(i) == null ? 0 : mOrders.optJSONObject(i).optDouble("lng", 0);
            Location.distanceBetween(lat, lng, orderLat, orderLng, distance);
            if (distance[0] <= ORDER_RADIUS) {
                return true;
            }
        }
        return false;
    }

    private void saveOrders(JSONArray orders) {
        mOrders = orders;
        getPreferences().edit().putString(KEY_ORDERS, orders.toString()).apply();
    }

    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    static class AboardOrderRequester extends BaseJsonResultApGetRequester<JSONArray> {
        AboardOrderRequester(Context context) {
            super(context);
        }

        @Override
        protected JSONArray deserializeResult(String resultString) throws IOException, JSONException {
            return new JSONArray(resultString);
        }

        @NonNull
        @Override
        public Class getResultType() {
            return JSONArray.class;
        }

        @Override
        protected String getType() {
            return "user_action";
        }

        @Override
        protected String getFunction() {
            return "get_aboard_order";
        }
    }
}
