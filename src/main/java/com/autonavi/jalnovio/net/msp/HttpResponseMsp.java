/*
 * Wraps an IHttpResponse, which may be null, and adds the ResultCode, the input model and the
 * server's error description. Each HTTP accessor passes through to the wrapped response. When
 * there is none, it returns null, or 400 for the status code.
 */
package com.autonavi.jalnovio.net.msp;

import com.autonavi.baselib.net.http.impl.IHttpHeader;
import com.autonavi.baselib.net.http.impl.IHttpResponse;

import java.io.InputStream;

/**
 * 增加了ResultCode属性
 */

public class HttpResponseMsp<TInput> implements IHttpResponse {
    /**
     * May be null, for example when a response is built for a result with no HTTP exchange; every
     * accessor checks for this.
     */
    private IHttpResponse mHttpResponse;
    private ResultCode mResultCode;
    private TInput mInput;
    /** 服务端返回错误码后的错误说明 */
    private String mDescription;

    /**
     * Nothing is validated; any of the four arguments may be null.
     */
    public HttpResponseMsp(ResultCode resultCode, IHttpResponse iHttpResponse, TInput input, String description) {
        mResultCode = resultCode;
        mHttpResponse = iHttpResponse;
        mInput = input;
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public TInput getInput() {
        return mInput;
    }

    @Override
    public String getHttpVersion() {
        return mHttpResponse != null ? mHttpResponse.getHttpVersion() : null;
    }

    @Override
    public int getStatusCode() {
        // With no wrapped response the status is reported as 400, so callers testing for success
        // see a failure.
        return mHttpResponse != null ? mHttpResponse.getStatusCode() : 400;
    }

    @Override
    public String getReasonPhrase() {
        return mHttpResponse != null ? mHttpResponse.getReasonPhrase() : null;
    }

    @Override
    public IHttpHeader getHeader() {
        return mHttpResponse != null ? mHttpResponse.getHeader() : null;
    }

    @Override
    public InputStream getInputStream() {
        return mHttpResponse != null ? mHttpResponse.getInputStream() : null;
    }

    /**
     * Set once by the constructor; it can differ from what the HTTP status code alone would
     * suggest.
     */
    public ResultCode getResultCode() {
        return mResultCode;
    }
}
