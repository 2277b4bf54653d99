package com.autonavi.baselib.net.http.impl;

import android.content.Context;

/**
 * Only creates the task; nothing touches the network until connect or request is called.
 */
public interface IHttpTaskFactory {
    /**
     * 仅仅是创建没有联网
     * @param context
     * @param method
     * @param url
     * @param postBuf
     * @return
     */
    public IHttpTask createHttpTask(Context context, String method, String url, byte[] postBuf);

}
