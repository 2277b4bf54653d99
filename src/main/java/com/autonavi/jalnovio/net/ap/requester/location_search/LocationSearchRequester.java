/*
 * Base for requests whose type string is location_search. It adds only that override to
 * BaseJsonResultApGetRequester and passes the context through.
 */
package com.autonavi.jalnovio.net.ap.requester.location_search;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.BaseJsonResultApGetRequester;

public abstract class LocationSearchRequester<Ti> extends BaseJsonResultApGetRequester<Ti>{
    public LocationSearchRequester(Context context) {
        super(context);
    }

    @Override
    protected String getType(){
        return "location_search";
    }
}
