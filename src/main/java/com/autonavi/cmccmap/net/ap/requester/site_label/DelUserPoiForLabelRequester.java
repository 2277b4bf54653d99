/*
 * Deletes a user's site label. The constructor wires in the API config, user info and request info
 * from their singletons. The stored requestBody travels only as the "trans_id" URL parameter,
 * because serialize produces no body. deserialize returns "status_msg" on success and null
 * otherwise.
 */
package com.autonavi.cmccmap.net.ap.requester.site_label;

import android.content.Context;

import com.autonavi.jalnovio.config.ApBaseV2Config;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.net.ap.dataentry.site_label.SiteLabelDataEntry;
import com.autonavi.cmccmap.userinfo.UserInfoManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除用户标注的请求的中间处理request
 *
 */
public class DelUserPoiForLabelRequester extends HttpTaskAp<String, String> {
    private String requestBody;

    public DelUserPoiForLabelRequester(Context context, String requestBody) {
        super(
                context,
                ApBaseV2Config.getInstance().getConfig(),
                UserInfoManager.instance().getUserInfo(), LoginManager.instance().getRequestInfo()
        );
        // Despite its name, this value is used only as the "trans_id" URL parameter.
        this.requestBody = requestBody;
    }

    /**
     * 向Ap Json化请求体
     */
    @Override
    protected String serialize(String str) throws IOException {
        return null;
    }

    @Override
    protected String deserialize(JSONObject jsonObject, String rawResult) throws IOException, JSONException {
        // getString throws JSONException if "status" is missing. Any status other than "success"
        // yields null rather than the message.
        if (jsonObject.getString("status").equals("success")) {
            return jsonObject.getString("status_msg");
        } else {
            return null;
        }
    }

    @Override
    protected Map<String, String> getUrlParam() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("trans_id", requestBody);
        return hashMap;
    }

    @Override
    protected String getType() {
        return SiteLabelDataEntry.AP_REQUEST_TYPE;
    }

    @Override
    protected String getFunction() {
        return SiteLabelDataEntry.AP_REQUEST_DEL_SITE_LABEL_FUNCTION;
    }
}
