/*
 * POST base that sends the input as Gson JSON and reads the result key as a JSON array, converting
 * each element with getResultType into a list.
 */
package com.autonavi.jalnovio.net.ap;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

public abstract class BasePostJsonResultJsonArrayRequester<TOutput, TInput> extends BaseJsonArrayResultAprequester<TOutput, TInput> {
    public BasePostJsonResultJsonArrayRequester(Context context)
    {
        super(context);
    }

    @Override
    protected String serialize(final TOutput input) throws IOException
    {
        // A null input gives no body, not the JSON text null.
        if(input == null) {
            return null;
        }

        final Type type = new TypeToken<TOutput>(){}.getType();
        return new Gson().toJson(input, type);
    }

}
