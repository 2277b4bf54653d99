/*
 * POST base that serializes the input to a JSON body with Gson and reads the reply's result key
 * through the inherited Gson parsing into the class given by getResultType.
 */
package com.autonavi.jalnovio.net.ap;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * POST接口基类（输入参数JSON序列化，返回数据键key为result的JSON序列化）
 *
 * @param <TOutput> 输入参数实体类
 * @param <TInput> 返回数据实体类
 */
public abstract class BasePostJsonResultJsonApRequester<TOutput, TInput> extends BaseJsonResultApRequester<TOutput, TInput> {
    public BasePostJsonResultJsonApRequester(Context context) {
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
