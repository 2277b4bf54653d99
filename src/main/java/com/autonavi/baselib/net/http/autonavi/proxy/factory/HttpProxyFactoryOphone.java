/*
 * A variant of the Android factory that first asks HttpTaskOphone for the current network and its
 * proxy host and port. If that returns no network info, it falls back to the inherited detection.
 * Its isNoProxyNet also probes a getApType method by reflection, and a reflection failure is only
 * logged.
 */
package com.autonavi.baselib.net.http.autonavi.proxy.factory;

import android.content.Context;
import android.net.NetworkInfo;

import com.autonavi.baselib.net.http.autonavi.HttpTaskAndroid;
import com.autonavi.baselib.net.http.autonavi.HttpTaskOphone;
import com.autonavi.baselib.net.http.impl.IHttpProxy;
import com.autonavi.baselib.reflect.ReflectException;
import com.autonavi.baselib.reflect.ReflectHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpProxyFactoryOphone extends HttpProxyFactoryAndroid
{
  private static final Logger logger = LoggerFactory.getLogger("baselibnet");

  public HttpProxyFactoryOphone(Context context)
  {
    super(context);
  }

  public IHttpProxy getProxy()
  {
    NetworkInfo info = HttpTaskOphone.getCurrentNetworkInfo();
    if (info != null) {
      return makeProxy(HttpTaskOphone.getCurrentProxyHost(), HttpTaskOphone.getCurrentProxyPort());
    }
    return super.getProxy();
  }

  protected boolean isNoProxyNet(NetworkInfo info)
  {
    boolean result = false;
    try {
      // An access point typed "internet" counts as needing no proxy; when the method is missing,
      // ReflectException leaves result false.
      if ("internet".equals(ReflectHelper.execMethod(info, "getApType", false))) {
        result = true;
        this.mNetType = HttpTaskAndroid.NetType.cmnet;
      }
    } catch (ReflectException e) {
      logger.debug("called getApType failed, not ophone system");
    }
    // This check runs after the probe, so a non-Wi-Fi "internet" access point still returns true
    // but ends recorded as cmnet.
    if (info.getType() == 1) {
      result = true;
      this.mNetType = HttpTaskAndroid.NetType.wifi;
    } else {
      this.mNetType = HttpTaskAndroid.NetType.cmnet;
    }
    return result;
  }
}
