/*
 * Base class with empty hooks: subclass it and install it through HttpTask.setHttpTaskFilter to
 * observe every task's events, each called on the dispatch thread before the task's own listener.
 */
package com.autonavi.baselib.net.http.autonavi;

import com.autonavi.baselib.net.http.impl.IHttpHeader;
import com.autonavi.baselib.net.http.impl.IHttpTask;

import java.io.IOException;

public class HttpTaskFilter {

  public void onConnect(IHttpTask task, IOException error) {
  }

  public void onHead(IHttpTask task, String version, int code, String info,
      IHttpHeader header) {
  }

  public void onRecv(IHttpTask task, byte[] recvData) {
  }

  public void onComp(IHttpTask task, byte[] recvData) {
  }

  public void onError(IHttpTask task, IOException e) {
  }
}
