package com.autonavi.baselib.net.http.autonavi.proxy;

import com.autonavi.baselib.net.http.impl.IHttpHeader;

public class HttpProxyWap extends HttpProxy
{
  public HttpProxyWap()
  {
    this.mProxyIp = "10.0.0.172";
    this.mProxyPort = 80;
  }

  public static boolean IsWapProxy(String host, int port)
  {
    return host != null && host.equals("10.0.0.172") && port == 80;
  }

  public void setProxy(IHttpHeader header)
  {
    // Copies the original Host before the next line overwrites it, so the target host still
    // travels with the request.
    header.put("X-Online-Host", header.get("Host"));
    header.put("Host", this.mProxyIp + ":" + this.mProxyPort);
  }
}
