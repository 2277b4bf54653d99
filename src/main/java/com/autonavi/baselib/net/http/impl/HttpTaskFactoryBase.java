/*
 * Abstract task factory whose shorter createHttpTask overloads forward to the abstract
 * four-argument one, passing null for any method or body not supplied.
 */
package com.autonavi.baselib.net.http.impl;

import android.content.Context;

public abstract class HttpTaskFactoryBase implements IHttpTaskFactory {
    @Override
    public abstract IHttpTask createHttpTask(Context context, String method, String url, byte[] postBuf);

    public IHttpTask createHttpTask(Context context, String url, byte[] postBuf) {
        return createHttpTask(context, null, url, postBuf);
    }

    public IHttpTask createHttpTask(Context context, String url) {
        return createHttpTask(context, null, url, null);
    }

}
