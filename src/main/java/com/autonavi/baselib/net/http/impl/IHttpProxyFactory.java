/*
 * Supplies the IHttpProxy that a request should use for headers.
 */
package com.autonavi.baselib.net.http.impl;

public interface IHttpProxyFactory {
    /**
     * 获得相应的处理Proxy
     *
     * @return
     */
    public IHttpProxy getProxy();
}
