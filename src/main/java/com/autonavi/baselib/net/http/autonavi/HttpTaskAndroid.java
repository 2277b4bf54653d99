/*
 * Extends HttpTask to build an Android-aware request and count bytes sent and received per network
 * type. The request object comes from createHttpRequest, which subclasses override, and replaces
 * the parent's request through getHttpRequest. Each successful or failed connect may set up a new
 * HttpTraffic recorder, which onSend and onRecv then feed.
 */
package com.autonavi.baselib.net.http.autonavi;

import android.content.Context;

import com.autonavi.baselib.net.http.autonavi.proxy.HttpProxy;
import com.autonavi.baselib.net.http.impl.IHttpProxy;

public class HttpTaskAndroid extends HttpTask {

  public enum NetType {
    wifi, cmnet, cmwap, unknow
  }

  private Context context = null;
  private HttpTraffic traffic = null;

  public HttpTaskAndroid(Context context, String url, byte[] postData) {
    this(context, null, url, postData, null);
  }

  public HttpTaskAndroid(Context context, String url, byte[] postData,
      HttpProxy proxy) {
    this(context, null, url, postData, proxy);
  }

  public HttpTaskAndroid(Context cxt, String type, String url,
      byte[] postData) {
    this(cxt, type, url, postData, null);
  }

  public HttpTaskAndroid(Context cxt, String type, String url,
      byte[] postData, HttpProxy proxy) {
    super(type, url, postData, proxy);
    context = cxt;
    // The request field has no initializer, so the value assigned here is kept. createHttpRequest
    // runs during construction, before any subclass field initializers.
    this.request = createHttpRequest(cxt, type, url, postData, proxy);
  }

  private HttpRequestAndroid request;

  protected HttpRequestAndroid createHttpRequest(Context cxt, String type,
      String url, byte[] postData, IHttpProxy proxy) {
    return new HttpRequestAndroid(cxt, type, url, postData, proxy);
  }

  @Override
  public HttpRequestAndroid getHttpRequest() {
    return this.request;
  }

  public Context getContext() {
    return context;
  }

  @Override
  protected void onConnect(int resultCode) {
    // The net type comes from the request's default factory. If it or the context is null, the
    // recorder from an earlier connect, if any, is kept.
    super.onConnect(resultCode);
    NetType netType = getHttpRequest()
        .getDefaultFactory()
        .getNetType();
    if (null != netType && null != context)
      traffic = new HttpTraffic(context, netType);
  }

  @Override
  protected void onSend(int sendedLen) {
    super.onSend(sendedLen);
    if (null != traffic)
      traffic.addTxBytes(sendedLen);
  }

  @Override
  protected void onRecv(byte[] recvData) {
    super.onRecv(recvData);
    if (recvData != null && null != traffic)
      traffic.addRxBytes(recvData.length);
  }
}
