/*
 * Abstract base for click log GET requests that fixes the type string click_record. Subclasses
 * such as BusClickLogUploadRequester supply the function, the URL parameters and the result type.
 */
package com.autonavi.jalnovio.net.ap.requester.logupload;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.BaseJsonResultApGetRequester;

/**
 *     日志上传请求基类
 */
public abstract class ClickRecordRequester<TInput> extends BaseJsonResultApGetRequester<TInput> {
    public ClickRecordRequester(Context context) {
        super(context);
    }

    @Override
    protected String getType(){
        return "click_record";
    }

}
