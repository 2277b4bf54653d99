/*
 * Shared base for the violation requesters. It extends the JSON-post, JSON-result requester and
 * answers "violation" as the type for every subclass that does not override getType.
 */
package com.autonavi.cmccmap.net.ap.requester.violation_sec;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.BasePostJsonResultJsonApRequester;

public abstract class BaseViolationSecRequester<To,Ti> extends BasePostJsonResultJsonApRequester<To,Ti>{

    public BaseViolationSecRequester(Context context) {
        super(context);
    }

    @Override
    protected String getType() {
        return "violation";
    }
}
