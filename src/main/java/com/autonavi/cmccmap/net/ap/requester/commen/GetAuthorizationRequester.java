package com.autonavi.cmccmap.net.ap.requester.commen;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.BaseApRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首次登录后上传授权数据（配置autoData），结果为应答的status
 */
public class GetAuthorizationRequester extends BaseApRequester<String, String> {
    private String mData;

    public GetAuthorizationRequester(Context context, String data) {
        super(context);
        mData = data;
    }

    @Override
    protected String getPostContent() {
        return mData;
    }

    @Override
    protected String serialize(String data) throws IOException {
        JSONObject post = new JSONObject();
        try {
            post.put("data", data == null ? "" : data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return post.toString();
    }

    @Override
    protected String deserialize(JSONObject jsonObject, String content) throws IOException, JSONException {
        return jsonObject.optString("status");
    }

    @Override
    protected String getType() {
        return "commen";
    }

    @Override
    protected String getFunction() {
        return "authorization";
    }
}
