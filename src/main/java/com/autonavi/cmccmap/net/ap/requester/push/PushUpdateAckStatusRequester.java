package com.autonavi.cmccmap.net.ap.requester.push;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.BaseJsonPostRequester;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回执推送消息已读，结果为应答的status
 */
public class PushUpdateAckStatusRequester extends BaseJsonPostRequester<Map<String, String>, String> {
    private String mToken;
    private String mPushId;

    public PushUpdateAckStatusRequester(Context context, String token, String pushId) {
        super(context);
        mToken = token;
        mPushId = pushId;
    }

    @Override
    protected Map<String, String> getPostContent() {
        Map<String, String> content = new HashMap<String, String>();
        content.put("pushId", mPushId);
        content.put("token", mToken);
        return content;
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
        return "update_push_ack_status";
    }
}
