/*
 * Result object that HttpTaskJava.request() builds after reading the status code: it carries that
 * code, a header view reading from the same connection and, once set, the body stream. The version
 * and reason phrase are not kept, and their getters throw UnsupportedOperationException.
 */
package com.autonavi.baselib.net.http.java;

import com.autonavi.baselib.net.http.impl.IHttpHeader;
import com.autonavi.baselib.net.http.impl.IHttpResponse;

import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpResponseJava implements IHttpResponse {
    /**
     * inputstream
     */
    private InputStream inputStream;
    /**
     * 状态码
     */
    private int statusCode;

    /**
     * header
     */
    private IHttpHeader header;

    /**
     * 构造函数
     *
     * @param statusCode
     */
    public HttpResponseJava(HttpURLConnection connection, int statusCode) {
        header = new HttpResponseHeaderJava(connection);
        this.statusCode = statusCode;
    }

    @Override
    public String getHttpVersion() {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String getReasonPhrase() {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public IHttpHeader getHeader() {
        return header;
    }

    /**
     * Package-private so only code in this package, such as HttpTaskJava, attaches the body stream
     * after construction; until then getInputStream returns null.
     */
    void setInputStream(InputStream stream) {
        inputStream = stream;
    }

    @Override
    public InputStream getInputStream() {
        return inputStream;
    }
}
