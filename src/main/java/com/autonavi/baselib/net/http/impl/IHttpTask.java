package com.autonavi.baselib.net.http.impl;

import android.os.Looper;

import java.io.IOException;
import java.net.SocketException;

/**
 * One HTTP exchange: set up the request through getHttpRequest, then run connect and request,
 * either blocking or through listeners. The method constants are the strings HttpTaskJava passes
 * to HttpURLConnection.setRequestMethod.
 */
public interface IHttpTask {
    /** 版本协议 */
    public static final String VERSION = "1.0";
    /** POST */
    String POST = "POST";
    /** GET */
    String GET = "GET";
    /** OPTIONS */
    String OPTIONS = "OPTIONS";
    /** HEAD */
    String HEAD = "HEAD";
    /** PUT */
    String PUT = "PUT";
    /** DELETE */
    String DELETE = "DELETE";
    /** TRACE */
    String TRACE = "TRACE";
    /** CONNECT */
    String CONNECT = "CONNECT";

    /**
     * 连接服务器回调
     */
    interface IConnectListener {
        /**
         * @param e 为null表示连接成功，反之为不成功
         */
        void onConnect(IOException e);
    }

    /**
     * 收发数据回调
     */
    interface IRequestListener {
        /**
         * 回调Head数据
         *
         * @param httpVersion
         * @param statusCode
         * @param reasonPhrase
         * @param header
         */
        void onHead(String httpVersion, int statusCode, String reasonPhrase, IHttpHeader header);

        /**
         * 从流中读数数据
         *
         * @param buf
         */
        void onRecv(byte[] buf);

        /**
         * 接受完成
         *
         * @param buf
         */
        void onComp(byte[] buf);

        /**
         * 异常回调
         *
         * @param e
         */
        void onIOException(IOException e);
    }

    /**
     * connect接口默认实现
     */
    class DefaultConnectListener implements IConnectListener {

        /**
         * Does nothing, so a connection error passed here is dropped unless a subclass overrides
         * this.
         */
        @Override
        public void onConnect(IOException e) {

        }

    }

    /**
     * request接口默认实现
     */
    class DefaultRequestListener implements IRequestListener {

        /**
         * All four callbacks are empty. Override only the ones needed, and note that an
         * IOException reaching onIOException is ignored unless it is overridden.
         */
        @Override
        public void onHead(String httpVersion, int statusCode, String reasonPhrase, IHttpHeader header) {

        }

        @Override
        public void onRecv(byte[] buf) {

        }

        @Override
        public void onComp(byte[] buf) {

        }

        @Override
        public void onIOException(IOException e) {

        }

    }

    /**
     * 连接服务器
     *
     * @throws IOException
     */
    void connect() throws SocketException, IOException;

    /**
     * 连接服务器
     *
     * @param connectCallback 异步连接调用接口
     */
    void connect(IConnectListener connectCallback);

    /**
     * 连接服务器
     *
     * @param connectCallback 异步连接调用接口
     * @param looper          回调函数所在的线程的Looper
     */
    void connect(IConnectListener connectCallback, Looper looper);

    /**
     * 请求服务器
     *
     * @return
     */
    IHttpResponse request() throws SocketException, IOException;

    /**
     * 请求服务器
     *
     * @param requestCallback 异步连接调用接口
     */
    void request(IRequestListener requestCallback);

    /**
     * 请求服务器
     *
     * @param requestCallback 异步连接调用接口
     * @param looper          回调函数所在的线程的Looper
     */
    void request(IRequestListener requestCallback, Looper looper);


    /**
     * 用于获得request
     *
     * @return
     */
    IHttpRequest getHttpRequest();

    /**
     * 设置连接超时时间
     *
     * @param connectTimeOut
     */
    void setConnectionTimeOut(int connectTimeOut);

    /**
     * 设置读写超时时间
     *
     * @param socketTimeOut
     */
    void setSocketTimeOut(int socketTimeOut);

    /**
     * 作废该次请求
     */
    void abort();

    /**
     * 是否是作废了的请求
     */
    boolean isAborted();

    /**
     * 是否使用Data
     *
     * @param useDatacache
     */
    void setUseDataChache(boolean useDatacache);

    /**
     * 设置是否自动redirect
     *
     * @param autoRedirect
     */
    void setAutoRedirect(boolean autoRedirect);
}
