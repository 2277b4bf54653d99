/*
 * Uploads a raw byte payload and reports the status string of the reply. No serialized body is
 * sent: serialize returns null, and the bytes given to the constructor are supplied through
 * getPostBuffer, which ignores its string argument.
 */
package com.autonavi.cmccmap.net.ap.requester.quality_info;

import android.content.Context;

import com.autonavi.cmccmap.encrypt.AESUtil;
import com.autonavi.jalnovio.net.ap.BaseApRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class QualityInfoRequester extends BaseApRequester<Void, String> {

    private byte[] mbytes;

    public QualityInfoRequester(Context context, byte[] bytes) {
        super(context);
        mbytes = bytes;
    }

    @Override
    protected String deserialize(JSONObject jsonObject, String url) throws IOException, JSONException {
        // getString throws JSONException when the reply has no status key, so a missing status
        // surfaces as an error rather than as null.
        return jsonObject.getString("status");
    }

    @Override
    protected String getType() {
        return "user_upload";
    }

    @Override
    protected String getFunction() {
        return "quality_info";
    }

    @Override
    protected String serialize(Void aVoid) throws IOException {
        return null;
    }

    @Override
    protected byte[] getPostBuffer(String s) {
        // The bytes go out encrypted when post encryption is on, otherwise as they are. With no
        // bytes, the post buffer is null.
        if (mbytes != null && needPostEncryption())
            return AESUtil.encrypt(mbytes, "AES_KEY_PLACEHOLDER");
        else
            return mbytes;
    }
}
