/*
 * Variant of HttpTaskAndroid that builds an HttpRequestOphone and, before the one-argument
 * connect, sets the interface name from a statically stored NetworkInfo. It calls getInterfaceName
 * by reflection and falls back to an empty string on failure or when no info is stored. The
 * network info and proxy host and port are static, so one setCurrentNetworkInfo call applies to
 * every instance.
 */
package com.autonavi.baselib.net.http.autonavi;

import android.content.Context;
import android.net.NetworkInfo;

import com.autonavi.baselib.net.http.autonavi.proxy.HttpProxy;
import com.autonavi.baselib.net.http.impl.IHttpProxy;
import com.autonavi.baselib.net.http.impl.IHttpTask;
import com.autonavi.baselib.reflect.ReflectException;
import com.autonavi.baselib.reflect.ReflectHelper;

public class HttpTaskOphone extends HttpTaskAndroid {

  public HttpTaskOphone(Context cxt, String url, byte[] postData) {
    this(cxt, null, url, postData, null);
  }

  public HttpTaskOphone(Context cxt, String url, byte[] postData,
      HttpProxy proxy) {
    this(cxt, null, url, postData, proxy);
  }

  public HttpTaskOphone(Context cxt, String type, String url,
      byte[] postData) {
    this(cxt, type, url, postData, null);
  }

  public HttpTaskOphone(Context cxt, String type, String url,
      byte[] postData, HttpProxy proxy) {
    super(cxt, type, url, postData, proxy);
  }

  @Override
  protected HttpRequestOphone createHttpRequest(Context cxt, String type,
      String url, byte[] postData, IHttpProxy proxy) {
    return new HttpRequestOphone(cxt, type, url, postData, proxy);
  }

  /**
   * Only this one-argument overload refreshes the name. The blocking connect() goes through it,
   * but request(), which calls connect(listener, looper) directly, does not.
   */
  @Override
  public void connect(IHttpTask.IConnectListener listener) {
    if (currentNetworkInfo != null) {
      try {
        mInterfaceName = (String) ReflectHelper.execMethod(
            currentNetworkInfo, "getInterfaceName", false);
      } catch (ReflectException e) {
        mInterfaceName = "";
      }
    } else {
      mInterfaceName = "";
    }

    super.connect(listener);
  }

  /**
   * Only stored and returned here; a port of -1 means none was given.
   */
  private static String currentProxyHost = null;
  private static int currentProxyPort = -1;
  private static NetworkInfo currentNetworkInfo = null;

  public static void setCurrentNetworkInfo(NetworkInfo networkInfo) {
    HttpTaskOphone.currentNetworkInfo = networkInfo;
  }

  public static void setCurrentNetworkInfo(NetworkInfo networkInfo,
      String host, int port) {
    currentNetworkInfo = networkInfo;
    currentProxyHost = host;
    currentProxyPort = port;
  }

  public static NetworkInfo getCurrentNetworkInfo() {
    return currentNetworkInfo;
  }

  public static String getCurrentProxyHost() {
    return currentProxyHost;
  }

  public static int getCurrentProxyPort() {
    return currentProxyPort;
  }
}
