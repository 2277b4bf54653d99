/*
 * Holds the request data that HttpTaskJava reads when it opens a connection: the URL, the method,
 * the body bytes and a HashMap-backed header store. Only these four are backed by fields; the
 * proxy, version, host, IP, port and URI accessors all throw UnsupportedOperationException. When
 * no method is given, it is inferred from whether a body is present.
 */
package com.autonavi.baselib.net.http.java;

import com.autonavi.baselib.net.http.impl.IHttpHeader;
import com.autonavi.baselib.net.http.impl.IHttpProxy;
import com.autonavi.baselib.net.http.impl.IHttpProxyFactory;
import com.autonavi.baselib.net.http.impl.IHttpRequest;
import com.autonavi.baselib.net.http.impl.IHttpTask;

public class HttpRequestJava implements IHttpRequest {
    private String method;
    private byte[] postBuf;
    private IHttpHeader header = new HttpHeaderJava();
    private String url;

    /**
     * Order matters: the method is stored before the body so that setPostBuf only fills in a
     * default when the caller passed null. For example, a null method with a non-null body becomes
     * POST, a null method with a null body becomes GET, and "PUT" stays PUT whatever the body.
     */
    public HttpRequestJava(String url, String method, byte[] postBuf) {
        setMethod(method);
        setPostBuf(postBuf);
        setUrl(url);
    }

    @Override
    public void setProxyFactory(IHttpProxyFactory proxy) {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public void setProxy(IHttpProxy proxy) {
        throw new UnsupportedOperationException("not supported this operation");
    }


    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public String getHttpVersion() {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public IHttpHeader getHeader() {
        return header;
    }

    @Override
    public byte[] getPostBuf() {
        return postBuf;
    }

    @Override
    public void setPostBuf(byte[] postBuf) {
        this.postBuf = postBuf;
        // The default is applied only while method is unset; once chosen, later setPostBuf calls
        // keep it, so swapping in a null body does not turn a POST back into GET.
        if (method == null) {
            if (this.postBuf == null) {
                method = IHttpTask.GET;
            } else {
                method = IHttpTask.POST;
            }
        }
    }

    @Override
    public String getHost() {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public String getIp() {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public int getPort() {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getUri() {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setUri(String uri) {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public void setIp(String ip) {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public void setPort(int port) {
        throw new UnsupportedOperationException("not supported this operation");
    }
}
