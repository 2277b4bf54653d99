/*
 * Base for scenic-area visitor requests, fixing type "scenic_area"; subclasses give the function,
 * parameters and result type.
 */
package com.autonavi.cmccmap.net.ap.requester.scenic_area;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.BaseJsonResultApGetRequester;

/**
 * 景点人流请求基类
 */

public abstract class BaseHotScenicRequester<TInput> extends BaseJsonResultApGetRequester<TInput> {

    public BaseHotScenicRequester(Context context) {
        super(context);
    }

    @Override
    protected String getType() {
        return "scenic_area";
    }
}
