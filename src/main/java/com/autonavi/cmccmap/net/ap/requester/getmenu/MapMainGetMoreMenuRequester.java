package com.autonavi.cmccmap.net.ap.requester.getmenu;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.cmccmap.net.ap.dataentry.getmenu.GetMenuBean;
import com.autonavi.jalnovio.net.ap.BasePostJsonResultJsonArrayRequester;
import com.obnofen.api.maps.model.LatLng;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取地图主界面“更多”菜单，坐标以"经度,纬度"上传
 */
public class MapMainGetMoreMenuRequester extends BasePostJsonResultJsonArrayRequester<Map<String, String>, GetMenuBean> {
    private LatLng mLocation;
    private LatLng mMapCenter;

    public MapMainGetMoreMenuRequester(Context context, LatLng location, LatLng mapCenter) {
        super(context);
        mLocation = location;
        mMapCenter = mapCenter;
    }

    @Override
    protected Map<String, String> getPostContent() {
        Map<String, String> content = new HashMap<String, String>();
        content.put("loclnglat", toLngLat(mLocation));
        content.put("maplnglat", toLngLat(mMapCenter));
        return content;
    }

    private static String toLngLat(LatLng latLng) {
        return latLng == null ? "" : latLng.longitude + "," + latLng.latitude;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return GetMenuBean.class;
    }

    @Override
    protected String getType() {
        return "jalnovio_config";
    }

    @Override
    protected String getFunction() {
        return "get_menu";
    }
}
