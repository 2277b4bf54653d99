/*
 * Eagerly created singleton factory whose createHttpTask returns a new HttpTaskAndroid with no
 * proxy for the given context, method type, URL and post body.
 */
package com.autonavi.baselib.net.http.autonavi;

import android.content.Context;

import com.autonavi.baselib.net.http.impl.IHttpTask;
import com.autonavi.baselib.net.http.impl.IHttpTaskFactory;

public class SimpleHttpTaskFactory implements IHttpTaskFactory {

  private static SimpleHttpTaskFactory sInstance = new SimpleHttpTaskFactory();

  public static SimpleHttpTaskFactory instance() {
    return sInstance;
  }

  private SimpleHttpTaskFactory() {
  }

  @Override
  public IHttpTask createHttpTask(Context context, String type,
      String url, byte[] postData) {
    return new HttpTaskAndroid(context, type, url, postData);
  }

}
