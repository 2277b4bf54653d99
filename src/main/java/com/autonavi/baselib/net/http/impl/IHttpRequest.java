package com.autonavi.baselib.net.http.impl;

/**
 * <pre>
 * 封装Http的请求协议
 * </pre>
 *
 */
public interface IHttpRequest {

    /**
     * 把proxy的处理接口传入
     *
     * @param proxy
     */
    public void setProxyFactory(IHttpProxyFactory proxy);

    /**
     * 把proxy的处理接口传入
     *
     * @param proxy
     */
    public void setProxy(IHttpProxy proxy);

    /**
     * 通常为GET或POST
     *
     * @return
     */
    String getMethod();

    /**
     * 设置内容
     *
     * @param method
     */
    void setMethod(String method);

    /**
     * 获取HttpVersion
     *
     * @return
     */
    String getHttpVersion();

    /**
     * 获取Header头
     *
     * @return
     */
    IHttpHeader getHeader();

    /**
     * post数据
     *
     * @return
     */
    byte[] getPostBuf();

    /**
     * post数据
     *
     * @param postBuf
     */
    void setPostBuf(byte[] postBuf);

    /**
     * 可能是Ip或域名
     *
     * @return
     */
    String getHost();

    /**
     * 如果是移动连接，则其中为真实URL
     *
     * @return
     */
    String getUri();

    /**
     * 获取Ip
     *
     * @return
     */
    String getIp();

    /**
     * 获取端口
     *
     * @return
     */
    int getPort();

    /**
     * 获取URL
     *
     * @return
     */
    String getUrl();


    /**
     * 请求url
     *
     * @param uri
     */
    void setUri(String uri);

    /**
     * ip
     *
     * @param ip
     */
    void setIp(String ip);

    /**
     * 端口
     *
     * @param port
     */
    void setPort(int port);

    /**
     * url
     *
     * @param url
     */
    void setUrl(String url);
}
