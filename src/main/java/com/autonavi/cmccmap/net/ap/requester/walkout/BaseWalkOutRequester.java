/*
 * Shared base for the walkout GET requesters, fixing the type to "walkout" and returning "result"
 * from getResultKey for every subclass that does not override them.
 */
package com.autonavi.cmccmap.net.ap.requester.walkout;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.BaseJsonResultApGetRequester;

public abstract class BaseWalkOutRequester<TInput> extends BaseJsonResultApGetRequester<TInput>{

    public BaseWalkOutRequester(Context context) {
        super(context);
    }

    @Override
    protected String getType() {
        return "walkout";
    }


    @Override
    public String getResultKey() {
        return "result";
    }
}
