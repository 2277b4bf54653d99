/*
 * Sends HMP command 0x9C, whose body is only the bind key. When that reply is ok, deserialize
 * leaves the incoming stream unread and sets the stored method and post buffer on the shared
 * request. It points that request at the URL given as the task input, calls the inherited
 * request() again and returns that response's body stream.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.net.http.impl.IHttpRequest;
import com.autonavi.baselib.util.ConvertHelper;

import java.io.IOException;
import java.io.InputStream;

public class HttpTaskAuth extends HttpTaskHmp<String, InputStream> {
    private String mMethod;
    private byte[] mPostBuf;

    /**
     * @param context
     * @param method
     * @param url
     * @param postbuf
     */
    public HttpTaskAuth(Context context, String method, String url,
            byte[] postbuf) {
        super(context, url);
        mMethod = method;
        // A null method is taken from the body: POST when a post buffer is given, GET otherwise.
        if (method == null) {
            if (postbuf != null)
                mMethod = "POST";
            else
                mMethod = "GET";
        }
        mPostBuf = postbuf;
    }

    @Override
    public short getCommandId() {
        return 0x9C;
    }

    @Override
    public byte[] serialize(String input, String bindKey) {
        int offset = 0;
        // The bind key, encoded by ConvertHelper.getBstrData, forms the whole body. The input URL
        // is used only later, in deserialize.
        byte[] bindKeyData = ConvertHelper.getBstrData(bindKey);
        byte[] ret = new byte[offset + bindKeyData.length];
        System.arraycopy(bindKeyData, 0, ret, offset, bindKeyData.length);
        offset += bindKeyData.length;
        return ret;
    }

    @Override
    public InputStream deserialize(InputStream is) throws IOException,
            HmpProtocolException {
        IHttpRequest request = getHttpRequest();
        request.setPostBuf(mPostBuf);
        request.setMethod(mMethod);
        request.setUrl(getInput());

        return super.request().getInputStream();
    }

}
