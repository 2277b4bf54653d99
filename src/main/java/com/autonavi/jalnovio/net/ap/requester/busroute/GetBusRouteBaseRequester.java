/*
 * Shared base for bus line lookups. It always adds result data, city, count, batch and line type
 * to the query, and subclasses supply the function name and their own key. Replies are parsed with
 * Gson into a BusRouteBean. Each nested Bus entry goes through a lenient deserializer, so one bad
 * entry does not fail the whole reply.
 */
package com.autonavi.jalnovio.net.ap.requester.busroute;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.dataentry.busroute.BusRouteBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;

/**
 * 公共汽车路线查询接口<br>
 */

public abstract class GetBusRouteBaseRequester extends BaseBusRouteRequester<BusRouteBean> {
    private int mResData;
    private String mCityCode;
    private int mNumber;
    private int mBatch;
    private int mLineType;


    public GetBusRouteBaseRequester(Context context, int resData,String cityCode, int number, int batch, int lineType) {
        super(context);
        mResData = resData;
        mCityCode = cityCode;
        mNumber = number;
        mBatch = batch;
        mLineType = lineType;
    }


    @Override
    protected Map<String, String> getUrlParam() {
        Map<String, String> params = super.getUrlParam();

        // All five parameters are sent every time with no blank check, and a null city code
        // becomes the text "null" through the string concatenation.
        params.put("resData", mResData + "");

        params.put("cityCode", mCityCode + "");

        params.put("number", mNumber + "");

        params.put("batch", mBatch + "");

        params.put("lineType",mLineType+"");
        return params;
    }


    @Override
    protected BusRouteBean deserializeResult(String responseBody) throws IOException, JSONException {
        // A new Gson is built on each call. Registering the adapter for BusRouteBean.Bus sends
        // every Bus object inside the reply through FailStationdesDesserializer.
        Gson gson = new GsonBuilder().registerTypeAdapter(BusRouteBean.Bus.class, new FailStationdesDesserializer())

                .create();

        BusRouteBean busRouteBean = gson.fromJson(responseBody, BusRouteBean.class);


        return busRouteBean;

    }

    @NonNull
    @Override
    public Class getResultType() {
        return BusRouteBean.class;
    }

    /**
     * stationdes 不是数组时移除该字段，避免解析失败；解析出错时返回 null
     */
    static class FailStationdesDesserializer implements JsonDeserializer<BusRouteBean.Bus> {

        private FailStationdesDesserializer() {}

        @Override
        public BusRouteBean.Bus deserialize(JsonElement json, Type typeOfT,
                                            JsonDeserializationContext context) throws JsonParseException {

            // The entry stays null if anything below throws, so a broken entry turns into a null
            // element instead of stopping the whole parse.
            BusRouteBean.Bus bus = null;

            try {
                JsonObject jsonObject = json.getAsJsonObject();
                // For example, "stationdes":"" or "stationdes":{} is removed, so that field keeps
                // its default rather than causing an array type mismatch.
                if (jsonObject.has("stationdes") && !jsonObject.get("stationdes").isJsonArray()) {
                    //移除stationdes字段
                    jsonObject.remove("stationdes");
                }

                // A plain Gson without the adapter is used here. Calling context.deserialize for
                // the same type would come back into this deserializer.
                Gson plainGson = new Gson();
                bus = plainGson.fromJson(jsonObject, BusRouteBean.Bus.class);

            } catch (Exception e) {

            }

            return bus;
        }
    }
}
