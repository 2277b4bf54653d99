/*
 * Uploads one user action to "user_action_upload" of the "user_upload" type. The UploadParams
 * passed to the constructor becomes the post content, serialize flattens it into a plain string,
 * and deserialize returns the reply's "status" value.
 */
package com.autonavi.cmccmap.net.ap.requester.user_upload;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.BaseApRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActionUploadRequester extends BaseApRequester<UserActionUploadRequester.UploadParams, String> {

    UploadParams mUploadParams = null;

    public UserActionUploadRequester(Context context, UploadParams params) {
        super(context);
        mUploadParams = params;
    }

    @Override
    protected UploadParams getPostContent() {
        return mUploadParams;
    }

    @Override
    protected String serialize(UploadParams params) throws IOException {
        String content = "";

        // The byte is appended as its signed decimal value with no separator, so type 3 and
        // content "abc" give "3abc", and type -1 gives "-1abc".
        content += params.type;
        // A null content field is appended as the text "null".
        content += params.content;

        return content;
    }

    @Override
    protected String deserialize(JSONObject jsonObject, String s) throws IOException, JSONException {
        // getString throws JSONException when the reply has no "status" key.
        return jsonObject.getString("status");
    }

    @Override
    protected String getType() {
        return "user_upload";
    }

    @Override
    protected String getFunction() {
        return "user_action_upload";
    }

    public static class UploadParams {
        public byte type;
        public String content;
    }
}
