package com.autonavi.cmccmap.net.ap.requester.push;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.cmccmap.login.CMLoginManager;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.net.ap.BaseJsonPostRequester;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把推送注册id绑定到当前登录用户
 */
public class PushBindUserRequester extends BaseJsonPostRequester<Map<String, String>, String> {
    private String mRegId;

    public PushBindUserRequester(Context context, String regId) {
        super(context);
        mRegId = regId;
    }

    /**
     * 已登录且有推送注册id时才绑定，结果只记日志
     */
    public static void bindPushUser(Context context) {
        String regId = AutoNaviSettingConfig.instance().getPushRegId();
        if (TextUtils.isEmpty(regId) || CMLoginManager.instance() == null || !CMLoginManager.instance().isLogin()) {
            return;
        }
        new PushBindUserRequester(context, regId).request(new HttpTaskAp.BaseApListener<String>());
    }

    @Override
    protected Map<String, String> getPostContent() {
        Map<String, String> content = new HashMap<String, String>();
        content.put("regId", mRegId);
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
        return "bind_push_user";
    }
}
