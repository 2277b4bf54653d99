/*
 * Uploads navigation settings by placing the fields of an UploadNaviSettingBean into the URL
 * parameters of the GET request, and returns the status_msg string from the JSON reply.
 * getResultKey and deserialize both read RESULT_KEY, so changing it changes both.
 */
package com.autonavi.cmccmap.net.ap.requester.navisetting;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.dataentry.navisetting.NaviSettingDataEntry;
import com.autonavi.jalnovio.net.ap.dataentry.navisetting.UploadNaviSettingBean;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadNaviSettingRequester extends BaseNaviSettingRequester<String> {

    private UploadNaviSettingBean bean;
    /**
     * Static and not final, so assigning it changes the key for every instance at once.
     */
    private static String RESULT_KEY = "status_msg";

    public UploadNaviSettingRequester(Context context, UploadNaviSettingBean bean) {
        super(context);
        this.bean = bean;
    }

    @NonNull
    @Override
    public Class<String> getResultType() {
        return String.class;
    }

    @Override
    protected String deserialize(JSONObject data, String input) throws IOException, JSONException {
        return data.getString(getResultKey());
    }

    @Override
    protected String getFunction() {
        return NaviSettingDataEntry.AP_REQUEST_UPLOAD_NAVI_SETTING_FUNCTION;
    }

    @Override
    public String getResultKey() {
        return RESULT_KEY;
    }

    @Override
    protected Map<String, String> getUrlParam() {
        // Starts from the base parameters so the shared ones are kept; the ten settings go on top,
        // and Map.put replaces any base entry that has the same name.
        Map<String, String> params = super.getUrlParam();
        // With a null bean only the base parameters are sent.
        if (bean != null) {
            params.put("sharkphone", bean.getSharkPhone());
            params.put("carfront", bean.getCarFront());
            params.put("trafficinfo", bean.getTrafficInfo());
            params.put("routeinfo", bean.getRouteInfo());
            params.put("screenon", bean.getScreenOn());
            params.put("speedinfo", bean.getSpeedInfo());
            params.put("naviconfig", bean.getNaviConfig());
            params.put("hud", bean.getHud());
            params.put("trafficspeed", bean.getTrafficSpeed());
            params.put("trafficjam", bean.getTrafficJam());
        }
        return params;
    }

}
