/*
 * Records a realtime_bus click through the click_record base. The source path from construction is
 * sent as the only URL parameter, and the declared result type is Void.
 */
package com.autonavi.jalnovio.net.ap.requester.logupload;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * 实时公交日志上传
 */
public class BusClickLogUploadRequester extends ClickRecordRequester<String> {

    Map<String,String> mUrlParams = null;

    public BusClickLogUploadRequester(Context context,String spath) {
        super(context);
        // Built once here. getUrlParam returns this same map on each call.
        mUrlParams = new HashMap<String,String>();
        mUrlParams.put("source",spath);
    }

    @Override
    protected String getFunction() {
        return "realtime_bus";
    }

    @Override
    protected  Map<String, String> getUrlParam() {
        return mUrlParams;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return Void.class;
    }


}
