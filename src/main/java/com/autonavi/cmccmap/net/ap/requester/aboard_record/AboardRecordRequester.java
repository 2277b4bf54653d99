package com.autonavi.cmccmap.net.ap.requester.aboard_record;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.net.ap.requester.logupload.ClickRecordRequester;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录用户在出行目的地（境外）移动地图
 */
public class AboardRecordRequester extends ClickRecordRequester<Void> {
    private Map<String, String> mUrlParams = new HashMap<String, String>();

    public AboardRecordRequester(Context context, double lat, double lng) {
        super(context);
        mUrlParams.put("lat", String.valueOf(lat));
        mUrlParams.put("lng", String.valueOf(lng));
    }

    /**
     * 上传一次地图移动记录，结果不处理
     */
    public static void aboardRecordMapMove(Context context, double lat, double lng) {
        new AboardRecordRequester(context, lat, lng).request(new HttpTaskAp.BaseApListener<Void>());
    }

    @Override
    protected Map<String, String> getUrlParam() {
        return mUrlParams;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return Void.class;
    }

    @Override
    protected String getFunction() {
        return "aboard_map_move";
    }
}
