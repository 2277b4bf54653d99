/*
 * Sends one longitude/latitude pair to the rgeocode function of the location_search type and maps
 * the reply to an RGeoCodeResultBean. The Location given to the constructor is kept in mLocation
 * and handed back by getPostContent. serialize turns a Location into a lonlatList array holding a
 * single point, with both coordinates written as strings. deserialize maps the reply with Gson and
 * returns null when the reply is null or cannot be mapped.
 */
package com.autonavi.cmccmap.net.ap.requester.getcitycode;

import android.content.Context;
import android.location.Location;

import com.autonavi.jalnovio.config.ApBaseV2Config;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.cmccmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.google.gson.Gson;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据经纬度，获取行政区划编码
 *
 */
public class GetCityinfoRequester extends HttpTaskAp<Location, RGeoCodeResultBean> {
    private static final String LONGITUDE = "longitude";
    private static final String LATITUDE = "latitude";
    private static final String LONLATLIST = "lonlatList";
    /**
     * Package-visible; set once by the constructor and returned unchanged by getPostContent.
     */
    Location mLocation = null;
    public GetCityinfoRequester(Context context, Location location) {
        super(context, ApBaseV2Config.getInstance().getConfig(), UserInfoManager.instance().getUserInfo(), LoginManager.instance().getRequestInfo());
        mLocation = location;
    }

    @Override
    protected Location getPostContent() {
        return mLocation;
    }

    
    @Override
    protected String serialize(Location location) throws IOException {
        // The location must be non-null. For longitude 116.3 and latitude 39.9 the body holds
        // lonlatList as a one-element array whose object maps longitude to "116.3" and latitude to
        // "39.9", which are strings and not numbers. An empty string is returned if building the
        // JSON fails.
        String postContent = "";
        JSONObject locationPost = new JSONObject();
        JSONArray jarr = new JSONArray();
        JSONObject rootPost = new JSONObject();
        try { 
            locationPost.put(LONGITUDE, String.valueOf(location.getLongitude()));
            locationPost.put(LATITUDE, String.valueOf(location.getLatitude()));
            jarr.put(locationPost);
            rootPost.put(LONLATLIST, jarr);
            postContent = rootPost.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postContent;
    }

    @Override
    protected RGeoCodeResultBean deserialize(JSONObject object, String header) throws IOException, JSONException {
        RGeoCodeResultBean resultBean = null;
        // A null reply gives null, and any exception thrown by Gson is swallowed and also gives
        // null.
        if (object == null) return resultBean;
        Gson gson = new Gson();
        try {
            resultBean = gson.fromJson(object.toString(), RGeoCodeResultBean.class);
        } catch (Exception e) {
            
        }
        return resultBean;
    }
    @Override
    protected String getType() {
        return "location_search";
    }

    @Override
    protected String getFunction() {
        return "rgeocode";
    }

}
