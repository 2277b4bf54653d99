/*
 * Base for requesters that send their input as a Gson-produced JSON body, leaving response parsing
 * to subclasses.
 */
package com.autonavi.jalnovio.net.ap;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

public abstract class BaseJsonPostRequester<TOutput, TInput> extends BaseApRequester<TOutput, TInput> {
    public BaseJsonPostRequester(Context context)
    {
        super(context);
    }

    @Override
    protected String serialize(TOutput input) throws IOException {
        // A null input gives no body, not the JSON text null that Gson would produce.
        if(input == null) {
            return null;
        }

        final Type type = new TypeToken<TOutput>(){}.getType();
        return new Gson().toJson(input, type);
    }
}
