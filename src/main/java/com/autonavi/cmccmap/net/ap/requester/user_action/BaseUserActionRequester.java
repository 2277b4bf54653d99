/*
 * Base class for user-action requests. It fixes the type to "user_action", so subclasses supply
 * only their function, result type and content.
 */
package com.autonavi.cmccmap.net.ap.requester.user_action;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.BasePostJsonResultJsonApRequester;

/**
 * 用户行为requester基类
 */
public abstract class BaseUserActionRequester<Ti, To> extends BasePostJsonResultJsonApRequester<Ti,To> {
    public BaseUserActionRequester(Context context) {
        super(context);
    }

    @Override
    protected String getType() {
        return "user_action";
    }
}
