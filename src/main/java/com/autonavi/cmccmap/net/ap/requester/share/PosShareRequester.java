/*
 * Requests a share link for one point of interest. The constructor stores the SharePoi, and
 * getPostContent returns it to the base requester. serialize turns it into a JSON body holding a
 * single-entry "poiList". deserializeResult builds the link from the response.
 */
package com.autonavi.cmccmap.net.ap.requester.share;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.ds.SharePoi;
import com.autonavi.jalnovio.net.ap.BaseJsonResultApRequester;
import com.autonavi.jalnovio.util.JSONUtil;
import com.autonavi.navi.tools.NaviUtilTools;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 位置分享的请求
 *
 */

public class PosShareRequester extends BaseJsonResultApRequester<SharePoi, String> {

    SharePoi mSharePoi = null;
    public PosShareRequester(Context context, SharePoi sharePoi) {
        super(context);
        mSharePoi = sharePoi;
    }

    @Override
    protected SharePoi getPostContent() {
        return mSharePoi;
    }

    @Override
    protected String serialize(SharePoi postContent) throws IOException {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject jo = new JSONObject();
        try {
            // The position is stored in pixel units, so intValue truncates it and NaviUtilTools
            // converts it to degrees, which are sent as strings.
            jo.put("longitude", String.valueOf(NaviUtilTools.pixelsToLng(postContent.lon.intValue())));
            jo.put("latitude", String.valueOf(NaviUtilTools.pixelsToLat(postContent.lat.intValue())));
            jo.put("title", postContent.name);
            jo.put("address", postContent.addr);
            jsonArray.put(jo);
            jsonObject.put("poiList", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    protected String deserializeResult(String response) throws IOException, JSONException {
    	
    	JSONObject json = new JSONObject(response);
    	// The link is the "url" value with the "ugcid" value appended, so "a/" and "7" give "a/7".
    	String shareUrl = JSONUtil.getJsonStr(json, "url") + JSONUtil.getJsonStr(json, "ugcid");
        return shareUrl;
    }

    @Override
    protected String getType() {
        return "user_share";
    }

    @Override
    protected String getFunction() {
        return "get_ugcid_by_poi";
    }

    @NonNull
    @Override
    public Class getResultType() {
        return String.class;
    }

}
