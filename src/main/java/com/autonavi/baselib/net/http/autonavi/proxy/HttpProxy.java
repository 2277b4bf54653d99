package com.autonavi.baselib.net.http.autonavi.proxy;

import com.autonavi.baselib.net.http.impl.IHttpHeader;
import com.autonavi.baselib.net.http.impl.IHttpProxy;

/**
 * Supplies a proxy by writing the proxy address into the request headers.
 */
public class HttpProxy
  implements IHttpProxy
{
  protected String mProxyIp = "127.0.0.1";
  protected int mProxyPort = 8080;

  public HttpProxy()
  {
  }

  public HttpProxy(String ip, int port)
  {
    this.mProxyIp = ip;
    this.mProxyPort = port;
  }

  /**
   * Overwrites the Host header with the proxy address, so the original host value is not kept.
   */
  public void setProxy(IHttpHeader header)
  {
    header.put("Host", this.mProxyIp + ":" + this.mProxyPort);
  }
}
