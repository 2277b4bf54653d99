/*
 * Picks an HTTP proxy from the platform's default proxy host and port and the active network, and
 * records the detected network type in mNetType. getProxy reads the defaults and clears them when
 * isNoProxyNet accepts the active network. It then hands the pair to makeProxy, which builds the
 * proxy and refines the type. getNetType is null until getProxy has run.
 */
package com.autonavi.baselib.net.http.autonavi.proxy.factory;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.autonavi.baselib.net.http.autonavi.HttpTaskAndroid;
import com.autonavi.baselib.net.http.autonavi.proxy.HttpProxy;
import com.autonavi.baselib.net.http.autonavi.proxy.HttpProxyWap;
import com.autonavi.baselib.net.http.impl.IHttpProxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpProxyFactoryAndroid extends HttpProxyFactory
{
  private static final Logger logger = LoggerFactory.getLogger("baselibnet");
  protected HttpTaskAndroid.NetType mNetType;
  private Context context;

  public HttpProxyFactoryAndroid(Context context)
  {
    this.context = context;
  }

  public IHttpProxy getProxy()
  {
    String host = Proxy.getDefaultHost();
    int port = Proxy.getDefaultPort();
    if (context != null) {
      ConnectivityManager cm = (ConnectivityManager)context.getSystemService("connectivity");
      NetworkInfo info = cm.getActiveNetworkInfo();
      // When there is no active network, the default proxy is kept; host null and port -1 make
      // makeProxy return null.
      if ((info != null) && (isNoProxyNet(info))) {
        host = null;
        port = -1;
      }
    } else {
      this.mNetType = HttpTaskAndroid.NetType.cmnet;
      logger.warn("no context find, you should set one before request. if not, the proxy may be inaccurate");
    }
    return makeProxy(host, port);
  }

  public HttpTaskAndroid.NetType getNetType()
  {
    return this.mNetType;
  }

  protected Context getContext()
  {
    return this.context;
  }

  protected boolean isNoProxyNet(NetworkInfo info)
  {
    boolean var = false;
    // Type 1 is ConnectivityManager.TYPE_WIFI: Wi-Fi needs no proxy, and every other type is
    // recorded as cmnet.
    if (info.getType() == 1) {
      var = true;
      this.mNetType = HttpTaskAndroid.NetType.wifi;
    } else {
      this.mNetType = HttpTaskAndroid.NetType.cmnet;
    }
    return var;
  }

  protected IHttpProxy makeProxy(String host, int port)
  {
    HttpProxy proxy = null;
    // Without both a host and a port the result is null; the WAP address marks the type cmwap and
    // any other address marks it unknow, but both get a plain HttpProxy.
    if ((host != null) && (port != -1)) {
      if (HttpProxyWap.IsWapProxy(host, port))
        this.mNetType = HttpTaskAndroid.NetType.cmwap;
      else
        this.mNetType = HttpTaskAndroid.NetType.unknow;
      proxy = new HttpProxy(host, port);
    }
    return proxy;
  }
}
