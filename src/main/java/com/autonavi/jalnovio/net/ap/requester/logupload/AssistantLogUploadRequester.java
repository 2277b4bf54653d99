/*
 * Records a riders_assistant click through the click_record base. The source path given at
 * construction is the only URL parameter, and the declared result type is Void.
 */
package com.autonavi.jalnovio.net.ap.requester.logupload;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * 骑车助手日志上传
 */
public class AssistantLogUploadRequester extends ClickRecordRequester<String> {


    Map<String,String> mUrlParams = null;

    public AssistantLogUploadRequester(Context context,String spath) {
        super(context);
        // The map is built once here, and every getUrlParam call returns this same instance.
        mUrlParams = new HashMap<String,String>();
        mUrlParams.put("source",spath);
    }

    @Override
    protected String getFunction() {
        return "riders_assistant";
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
