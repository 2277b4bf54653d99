/*
 * Fetches a verification-code image. The request has no body. deserializeResult reads the optional
 * "imagestream" and "avaitime" fields into a VerifyCodeBean.
 */
package com.autonavi.cmccmap.net.ap.requester.user_action;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.dataentry.user_action.VerifyCodeBean;
import android.util.Base64;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码
 *
 */

public class GetVerifyCodeRequester extends BaseUserActionRequester<Void, VerifyCodeBean> {

    public GetVerifyCodeRequester(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return VerifyCodeBean.class;
    }

    @Override
    protected VerifyCodeBean deserializeResult(String response) throws IOException, JSONException {

        JSONObject jsonObject = new JSONObject(response);
        // A missing field leaves its default, so a response of "{}" gives a null image and an
        // empty avaitime.
        byte[] imageStream = null;
        String avaitime = "";
        if (jsonObject.has("imagestream")) {
            // Flag 2 is Base64.NO_WRAP, which decodes the string as one unbroken base64 block.
            imageStream   = Base64.decode(jsonObject.getString("imagestream"),2);
        }
        if (jsonObject.has("avaitime")) {
            avaitime = jsonObject.getString("avaitime");
        }
        return new VerifyCodeBean(imageStream, avaitime);
    }

    @Override
    protected String getFunction() {
        return "get_verification_code";
    }

    @Override
    protected String serialize(Void entity) throws IOException {
        return null;
    }
}
