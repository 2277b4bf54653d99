/*
 * Pairs an HTTP response from the transport layer with the HMP command code read from its reply
 * header. Each HTTP accessor forwards to the wrapped response; when none was given, it returns
 * null, or 400 for the status code. CommandCode maps the numeric return code of a reply header to
 * a constant.
 */
package com.autonavi.jalnovio.net.hmp;

import com.autonavi.baselib.net.http.impl.IHttpHeader;
import com.autonavi.baselib.net.http.impl.IHttpResponse;

import java.io.InputStream;

public class HttpResponseHmp implements IHttpResponse {
    /**
     * 底层返回的HttpResponse
     */
    private IHttpResponse mHttpResponse;
    /**
     *hmp的code
     */
    private CommandCode mHmpCode;

    /**
     * @param HttpResponse 原始的Http响应
     * @param hmpCode hmp业务逻辑code
     */
    public HttpResponseHmp(IHttpResponse HttpResponse, CommandCode hmpCode) {
        mHttpResponse = HttpResponse;
        mHmpCode = hmpCode;
    }

    @Override
    public String getHttpVersion() {
        return mHttpResponse == null ? null : mHttpResponse.getHttpVersion();
    }

    @Override
    public int getStatusCode() {
        return mHttpResponse == null ? 400 : mHttpResponse.getStatusCode();// 400：表示客户端请求错误
    }

    @Override
    public String getReasonPhrase() {
        return mHttpResponse == null ? null : mHttpResponse.getReasonPhrase();
    }

    @Override
    public IHttpHeader getHeader() {
        return mHttpResponse == null ? null : mHttpResponse.getHeader();
    }

    @Override
    public InputStream getInputStream() {
        return mHttpResponse == null ? null : mHttpResponse.getInputStream();
    }

    public CommandCode getHmpCode() {
        return mHmpCode;
    }

    public enum CommandCode {
        ok(0), authNeeded(2), asyncRequest(3), refuseRequest(4),
        //下面是不在响应正常流程中的负值
        bindError(-3), bindNeeded(-4),
        /**
         * 服务器返回不支持的状态
         */
        unsupportedUser(-19),
        //下面是未知code
        unKnownStatus(-1000);

        CommandCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans every constant for a matching value and falls back to unKnownStatus, so it never
         * returns null. For example, getInstance(2) gives authNeeded and getInstance(7) gives
         * unKnownStatus. The values are distinct, so at most one constant matches.
         */
        public static CommandCode getInstance(int value) {
            CommandCode ret = null;
            for (CommandCode temp : CommandCode.values()) {
                if (temp.getValue() == value) {
                    ret = temp;
                }
            }
            return ret == null ? unKnownStatus : ret;
        }

        private int value;
    }
}
