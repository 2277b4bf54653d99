/*
 * Posts a push token as a small JSON body and expects no result data, which is why the result type
 * is Void. The token comes from the constructor, and getType and getFunction both return null.
 */
package com.autonavi.jalnovio.net.ap.requester.commen;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.BasePostJsonResultJsonApRequester;

import java.io.IOException;

public class PushSyncTokenRequester extends BasePostJsonResultJsonApRequester<String,Void> {
    String mToken = null;

    public PushSyncTokenRequester(Context context,String token) {
        super(context);
        mToken = token;
    }

    @Override
    protected String serialize(String s) throws IOException {
        // Builds {"token":"<mToken>"} by string concatenation, with the token text inserted as it is.
        return "{\"token\":\""+mToken+"\"}";
    }

    @NonNull
    @Override
    public Class getResultType() {
        return Void.class;
    }

    @Override
    protected String getType() {
        return null;
    }

    @Override
    protected String getFunction() {
        return null;
    }


}
