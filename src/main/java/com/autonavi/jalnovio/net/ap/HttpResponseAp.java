/*
 * Carries one AP response: the raw HTTP response it wraps, plus the parsed sn, status, status
 * message, typed payload and an error code. The IHttpResponse methods delegate to the wrapped
 * response. When no response was wrapped, they return null, or 400 for the status code. Only the
 * error code can change after construction; all other fields are set once in the constructor.
 */
package com.autonavi.jalnovio.net.ap;

import com.autonavi.baselib.net.http.impl.IHttpHeader;
import com.autonavi.baselib.net.http.impl.IHttpResponse;

import java.io.InputStream;

public class HttpResponseAp<TInput> implements IHttpResponse
{
    /**
     * Status strings a reply may carry; this class stores the status as given and does not compare
     * it against these.
     */
    public static final String STATUS_SUCCESS  = "success";
    public static final String STATUS_EMPTY  = "empty";

    /**
     * May be null; each delegating getter checks it before use.
     */
    private IHttpResponse mHttpResponse;

    private String mSn;
    private String mStatus;
    private String mStatusMsg;
    private TInput mInput;
    /**
     * The zero default is always replaced by the constructor argument.
     */
    private int mErrorCode = 0;

    public HttpResponseAp(IHttpResponse httpResponse,
                          String sn, String status, String statusMsg,
                          TInput input, int errorCode)
    {
        mHttpResponse = httpResponse;
        mSn = sn;
        mStatus = status;
        mStatusMsg = statusMsg;
        mInput = input;
        mErrorCode = errorCode;
    }

    public String getSn() {
        return mSn;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getStatusMsg() {
        return mStatusMsg;
    }

    /**
     * Returns the payload exactly as passed to the constructor, which may be null.
     */
    public TInput getInput() {
        return mInput;
    }

    @Override
    public String getHttpVersion()
    {
        if(mHttpResponse != null) {
            return mHttpResponse.getHttpVersion();
        }
        else {
            return null;
        }
    }

    @Override
    public int getStatusCode()
    {
        if(mHttpResponse != null) {
            return mHttpResponse.getStatusCode();
        }
        else {
            // Without a wrapped response, callers see 400, a client-error status, instead of a
            // success code or 0.
            return 400;
        }
    }

    @Override
    public String getReasonPhrase()
    {
        if(mHttpResponse != null) {
            return mHttpResponse.getReasonPhrase();
        }
        else {
            return null;
        }
    }

    @Override
    public IHttpHeader getHeader()
    {
        if(mHttpResponse != null) {
            return mHttpResponse.getHeader();
        }
        else {
            return null;
        }
    }

    @Override
    public InputStream getInputStream()
    {
        if(mHttpResponse != null) {
            return mHttpResponse.getInputStream();
        }
        else {
            return null;
        }
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * The only mutator in the class, so an error code can be assigned after the response object is
     * built.
     */
    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }
}
