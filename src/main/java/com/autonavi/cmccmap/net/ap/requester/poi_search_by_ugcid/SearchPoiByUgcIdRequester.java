/*
 * Fetches the POI behind a user share by its ugcid and maps the JSON reply onto
 * SearchPoiByUgcIdResultBean with Gson. The constructor reads the config, user info and request
 * info from their singletons, so these must be ready before a requester is built. getPostContent
 * yields the link given to the constructor, and serialize wraps a string in a JSON body under the
 * ugcid key.
 */
package com.autonavi.cmccmap.net.ap.requester.poi_search_by_ugcid;

import android.content.Context;

import com.autonavi.jalnovio.config.ApBaseV2Config;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.net.ap.dataentry.poi_search_by_ugcid.SearchPoiByUgcIdResultBean;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.google.gson.Gson;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPoiByUgcIdRequester extends HttpTaskAp<String, SearchPoiByUgcIdResultBean> {

    private String mPosLink;

    public SearchPoiByUgcIdRequester(Context context, String posLink) {
        super(
                context,
                ApBaseV2Config.getInstance().getConfig(),
                UserInfoManager.instance().getUserInfo(),
                LoginManager.instance().getRequestInfo()
        );
        mPosLink = posLink;
    }

    @Override
    protected String getPostContent() {
        return mPosLink;
    }

    @Override
    protected String serialize(String s) throws IOException {
        String post = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ugcid", s);
            post = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return post;
    }

    @Override
    protected SearchPoiByUgcIdResultBean deserialize(JSONObject jsonObject, String URL) throws IOException, JSONException {
        SearchPoiByUgcIdResultBean bean = null;
        // A null reply gives a null bean instead of an error.
        if (jsonObject == null) return bean;
        Gson gson = new Gson();
        try {
            // Any parse failure is swallowed and leaves the result null. Callers therefore see
            // null both when there is no reply and when the reply cannot be read.
            bean = gson.fromJson(jsonObject.toString(), SearchPoiByUgcIdResultBean.class);
        } catch (Exception e) {
        }

        return bean;
    }

    @Override
    protected String getType() {
        return "user_share";
    }

    @Override
    protected String getFunction() {
        return "get_poi_by_ugcid";
    }
}
