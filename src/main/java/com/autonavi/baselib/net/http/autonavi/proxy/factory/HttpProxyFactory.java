/*
 * Base proxy factory whose getProxy always returns null; subclasses override it to detect a proxy.
 */
package com.autonavi.baselib.net.http.autonavi.proxy.factory;

import com.autonavi.baselib.net.http.impl.IHttpProxy;
import com.autonavi.baselib.net.http.impl.IHttpProxyFactory;

public class HttpProxyFactory
  implements IHttpProxyFactory
{
  public IHttpProxy getProxy()
  {
    return null;
  }
}
