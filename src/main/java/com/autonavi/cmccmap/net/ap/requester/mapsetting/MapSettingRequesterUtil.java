package com.autonavi.cmccmap.net.ap.requester.mapsetting;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.net.ap.BaseJsonResultApGetRequester;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录后同步用户的地图设置：应答result中的每个键值写入AutoNaviSettingConfig
 */
public class MapSettingRequesterUtil {

    public static void getMapSetting(Context context) {
        new GetMapSettingRequester(context).request(new HttpTaskAp.BaseApListener<JSONObject>() {
            @Override
            public void onFinished(HttpResponseAp<JSONObject> response) {
                if (response.getInput() != null) {
                    saveMapSetting(response.getInput());
                }
            }
        });
    }

    static void saveMapSetting(JSONObject setting) {
        AutoNaviSettingConfig config = AutoNaviSettingConfig.instance();
        Iterator<String> keys = setting.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = setting.opt(key);
            if (value instanceof Boolean) {
                config.setBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                config.setInt(key, (Integer) value);
            } else if (value instanceof String) {
                config.setString(key, (String) value);
            }
        }
    }

    static class GetMapSettingRequester extends BaseJsonResultApGetRequester<JSONObject> {
        GetMapSettingRequester(Context context) {
            super(context);
        }

        @Override
        protected JSONObject deserializeResult(String resultString) throws IOException, JSONException {
            return new JSONObject(resultString);
        }

        @NonNull
        @Override
        public Class getResultType() {
            return JSONObject.class;
        }

        @Override
        protected String getType() {
            return "commen";
        }

        @Override
        protected String getFunction() {
            return "search_map_config";
        }
    }
}
