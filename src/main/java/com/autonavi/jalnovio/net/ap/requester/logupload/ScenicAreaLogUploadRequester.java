/*
 * Records a scenic_area click through the click_record base. The source path given at construction
 * is the only URL parameter, and the declared result type is Void.
 */
package com.autonavi.jalnovio.net.ap.requester.logupload;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * 景区日志上传
 */
public class ScenicAreaLogUploadRequester extends ClickRecordRequester<String> {



    Map<String,String> mUrlParams = null;

    public ScenicAreaLogUploadRequester(Context context,String spath) {
        super(context);
        // Built once here, and each getUrlParam call returns this same map holding only source.
        mUrlParams = new HashMap<String,String>();
        mUrlParams.put("source",spath);
    }

    @Override
    protected String getFunction() {
        return "scenic_area";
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


}
