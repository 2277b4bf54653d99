package com.autonavi.cmccmap.net.ap.requester.login;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.BaseApRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端登出，结果为status是否为success
 */
public class LoginOutRequester extends BaseApRequester<Void, Boolean> {

    public LoginOutRequester(Context context) {
        super(context);
    }

    @Override
    protected String serialize(Void content) throws IOException {
        return null;
    }

    @Override
    protected Boolean deserialize(JSONObject jsonObject, String content) throws IOException, JSONException {
        return "success".equals(jsonObject.optString("status"));
    }

    @Override
    protected String getType() {
        return "user_action";
    }

    @Override
    protected String getFunction() {
        return "logout";
    }
}
