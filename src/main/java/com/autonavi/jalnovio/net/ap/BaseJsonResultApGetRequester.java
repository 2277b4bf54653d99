/*
 * Pairs result-key JSON parsing with an empty request: the input type is Void and serialize
 * returns null, so subclasses only define the result type.
 */
package com.autonavi.jalnovio.net.ap;

import android.content.Context;

import java.io.IOException;

public abstract class BaseJsonResultApGetRequester<Ti> extends BaseJsonResultApRequester<Void, Ti> {
    public BaseJsonResultApGetRequester(Context context)
    {
        super(context);
    }

    @Override
    protected String serialize(Void input) throws IOException
    {
        return null;
    }
}
