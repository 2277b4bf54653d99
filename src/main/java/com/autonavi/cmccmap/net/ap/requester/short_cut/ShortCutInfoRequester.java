/*
 * Fetches the app's shortcut configuration with a GET request. getUrlParam sends the screen
 * density and the encoded location when they are set. deserialize turns the response into a
 * ShortCutResultBean. It writes the response to the shortcut cache only when caching is enabled
 * and the status is "success".
 */
package com.autonavi.cmccmap.net.ap.requester.short_cut;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.BaseApGetRequester;
import com.autonavi.jalnovio.net.ap.dataentry.short_cut.ShortCutResultBean;
import com.autonavi.cmccmap.net.utils.ApRequestHelper;
import com.autonavi.jalnovio.net.utils.ShortCutBeanHelper;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.shortcut.util.ShortCutCacher;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用快捷方式配置数据的采集
 *
 */
public class ShortCutInfoRequester extends BaseApGetRequester<ShortCutResultBean> {

    private String mDensity = "";
    private GeoPoint mLocGeol = null;

    private boolean mSupportCache = true;
    private ShortCutCacher mShortCutCacher = ShortCutCacher.newInstance();

    public ShortCutInfoRequester(Context contest, GeoPoint locGeol, String density, boolean supportCach) {
        super(contest);
        mLocGeol = locGeol;
        mDensity = density;
        mSupportCache = supportCach;
    }

    @Override
    protected Map<String, String> getUrlParam() {
        Map<String, String> params = new HashMap<String, String>();
        // A null density leaves the parameter out, but the default empty string is still sent as
        // "density=".
        if (this.mDensity != null) {
            params.put("density", this.mDensity);
        }
        if (this.mLocGeol != null) {
            // The location is encoded with the key from getGeoSecretKey() of the base class, not
            // sent as raw coordinates.
            params.put("geol", ApRequestHelper.geoPointToParams(getGeoSecretKey(), mLocGeol));
        }
        return params;
    }

    @Override
    protected ShortCutResultBean deserialize(JSONObject jsonObject, String jsonString) throws IOException, JSONException {
        // A null response returns null before parsing and never touches the cache.
        if (jsonObject == null) {
            return null;
        }

        // Parsing uses the raw jsonString, while the cache below stores jsonObject re-serialized.
        ShortCutResultBean resultBean = ShortCutBeanHelper.jsonToShortCutResultBean(jsonString);

        // With caching off, or with any status other than "success", the bean is still returned
        // but the cache is left unchanged.
        if (mSupportCache && resultBean != null && resultBean.getStatus() != null && resultBean.getStatus().equals("success")) {
            mShortCutCacher.saveCache(jsonObject.toString());
        }
        return resultBean;
    }

    @Override
    protected String getType() {
        return "commen";
    }

    @Override
    protected String getFunction() {
        return "get_highvalue_services";
    }

}
