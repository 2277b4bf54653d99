/*
 * Sends an address to the geocode function of the location_search type and turns the JSON reply
 * into a GeoCodeResultBean. The constructor stores the address and passes the shared config, user
 * info and request info to HttpTaskAp. serialize wraps the URL-encoded address in a JSON body with
 * one key, and deserialize maps the reply with Gson.
 */
package com.autonavi.cmccmap.net.ap.requester.geocode;

import android.content.Context;

import com.autonavi.jalnovio.config.ApBaseV2Config;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.cmccmap.net.ap.dataentry.geocode.GeoCodeResultBean;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据地址获取geocode信息
 *
 */
public class GeocodeRequester extends HttpTaskAp<Void, GeoCodeResultBean> {
    private static final String ADDRESS = "address";
    
    /**
     * Raw address as given to the constructor; serialize URL-encodes it as UTF-8 before it goes
     * into the body.
     */
    private String maddress;
    
    public GeocodeRequester(Context context, String address) {
        super(context, ApBaseV2Config.getInstance().getConfig(), UserInfoManager.instance().getUserInfo(), LoginManager.instance().getRequestInfo());
        this.maddress = address;
    }

    @Override
    protected String serialize(Void t) throws IOException {
        // The Void argument is not read; the body comes only from maddress, so an address "a b" is
        // sent under the address key as "a+b". An empty string is returned if building the JSON
        // fails.
        String postContent = "";
        JSONObject post = new JSONObject();
        try {
            post.put(ADDRESS, URLEncoder.encode(maddress, "UTF-8"));
            postContent = post.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postContent;
    }

    @Override
    protected GeoCodeResultBean deserialize(JSONObject object, String header) throws IOException, JSONException {
        GeoCodeResultBean resultBean = null;
        // A null reply gives null, and any exception thrown by Gson is swallowed and also gives
        // null, so callers must check for null.
        if (object == null) return resultBean;
        Gson gson = new Gson();
        try {
            resultBean = gson.fromJson(object.toString(), GeoCodeResultBean.class);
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
        return "geocode";
    }

}
