/*
 * Base for GET-style requesters that send no request body: the input type is fixed to Void and
 * serialize always returns null.
 */
package com.autonavi.jalnovio.net.ap;

import android.content.Context;

import java.io.IOException;

/**
 * Get接口的基类（无请求参数的接口）
 *
 * @param <TInput> 返回数据实体类
 */
public abstract class BaseApGetRequester<TInput> extends BaseApRequester<Void, TInput> {
    public BaseApGetRequester(Context context)
    {
        super(context);
    }

    @Override
    protected String serialize(Void input) throws IOException {
        return null;
    }
}
