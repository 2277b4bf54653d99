/*
 * Runs one HTTP exchange over the socket-level NetTask base class and turns its callbacks
 * (onConnect, onHead, onRecv, onComp, onError, onBye) into listener events. connect() opens a
 * connection to the request's host and port after applying any proxy, and request() sends the
 * serialized request, first reconnecting unless a fresh connection exists that has not yet carried
 * a request. Every event goes through a dispatcher that posts it to a caller-given Looper or to
 * one shared static callback thread, where an optional static filter sees it before the listener.
 * The blocking connect() and request() wrap these calls with waiter listeners that signal a
 * private lock object.
 */
package com.autonavi.baselib.net.http.autonavi;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.autonavi.baselib.net.IOExceptionEx;
import com.autonavi.baselib.net.NetTask;
import com.autonavi.baselib.net.http.impl.IHttpHeader;
import com.autonavi.baselib.net.http.impl.IHttpProxy;
import com.autonavi.baselib.net.http.impl.IHttpResponse;
import com.autonavi.baselib.net.http.impl.IHttpTask;

import java.io.IOException;
import java.net.SocketException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpTask extends NetTask implements IHttpTask {
  private static final Logger logger = LoggerFactory.getLogger("baselibnet");

  /**
   * Static, so one filter observes the events of every task in the process; it runs on the
   * dispatch thread just before each listener.
   */
  private static HttpTaskFilter filter;
  /**
   * Used by every dispatcher created without a Looper; init() must have started it first, because
   * getHandler builds its Handler from this thread's looper.
   */
  private static final CallbackThread callbackThread = new CallbackThread(
      "DefaultHttpTaskCallBack");

  public static void setHttpTaskFilter(HttpTaskFilter f) {
    filter = f;
  }

  /**
   * The isAlive check lets init() be called repeatedly without starting the same thread twice; it
   * also starts the traffic-recording thread.
   */
  public static void init() {
    if (!callbackThread.isAlive())
      callbackThread.start();
    HttpTraffic.init();
  }

  private HttpRequest httpRequest;
  private HttpResponse mHttpResponse;

  public HttpTask(String url, byte[] postData) {
    this(null, url, postData, null);
  }

  public HttpTask(String type, String url, byte[] postData) {
    this(type, url, postData, null);
  }

  public HttpTask(String url, byte[] postData, IHttpProxy proxy) {
    this(null, url, postData, proxy);
  }

  /**
   * Subclasses may override getHttpRequest to return a different request object, in which case
   * this one is no longer used by connect or request.
   */
  public HttpTask(String type, String url, byte[] postData, IHttpProxy proxy) {
    httpRequest = new HttpRequest(type, url, postData, proxy);
  }

  /**
   * When set, a GET answered with a status starting with 3 and carrying a Location header is
   * re-sent to that URL instead of being reported.
   */
  private boolean autoRedirect = false;

  @Override
  public void setAutoRedirect(boolean autoRedirect) {
    this.autoRedirect = autoRedirect;
  }

  private boolean isAutoRedirect() {
    return autoRedirect;
  }

  /**
   * When set, a status code not starting with 1, 2 or 3 is reported to the request listener as an
   * IOExceptionEx carrying the code, after the head.
   */
  private boolean autoCallError = false;

  public void setAutoCallError(boolean b) {
    this.autoCallError = b;
  }

  private boolean isAutoCallError() {
    return autoCallError;
  }

  @Override
  public HttpRequest getHttpRequest() {
    return httpRequest;
  }

  /**
   * Both in milliseconds; connect passes connectionTimeOut / 1000, so the default 60000 becomes 60
   * seconds and any value under 1000 becomes 0.
   */
  private int connectionTimeOut = 60 * 1000;
  private int socketTimeOut = 120 * 1000;

  /**
   * Passed unchanged to the base connect.
   */
  private int type = 1;

  /**
   * @category 连接超时时间设置
   * @param timeOut ：毫秒
   */
  @Override
  public void setConnectionTimeOut(int timeOut) {
    connectionTimeOut = timeOut;
  }

  public int getConnectionTimeOut() {
    return connectionTimeOut;
  }

  /**
   * @category Socket超时时间设置
   * @param timeOut ：毫秒
   */
  @Override
  public void setSocketTimeOut(int timeOut) {
    socketTimeOut = timeOut;
  }

  public int getSocketTimeOut() {
    return socketTimeOut;
  }

  /**
   * 设置连接类型，默认为1，仅仅在connect之前调用才有效
   */
  public void setType(int type) {
    this.type = type;
  }

  public int getType() {
    return this.type;
  }

  /**
   * Passed to the base connect; HttpTaskOphone overwrites it before connecting.
   */
  protected String mInterfaceName = "";

  public void setInterfaceName(String name) {
    this.mInterfaceName = name;
  }

  public String getInterfaceName() {
    return mInterfaceName;
  }

  /**
   * When true, received chunks are kept in the response and handed to onComp as one array; when
   * false, onComp gets null.
   */
  private boolean useDataCache = false;

  @Override
  public void setUseDataChache(boolean useDataCache) {
    this.useDataCache = useDataCache;
  }

  @Override
  public void connect(IConnectListener listener) {
    connect(listener, null);
  }

  private ConnectDispatcher connectDispatcher;

  /**
   * Cancels any earlier base task and resets all state flags before starting, so a reused task
   * never carries over a stale connection. The new ConnectDispatcher replaces the old one, so a
   * later abort reports only to this listener. applyProxy runs before the IP and port are read, so
   * a proxy's address is the one dialled.
   */
  @Override
  public void connect(IConnectListener listener, Looper looper) {
    super.cancelTask();

    aborted = false;
    connected = false;
    requestSent = false;
    finished = false;

    connectDispatcher = new ConnectDispatcher(listener, looper);
    connectStartTime = System.currentTimeMillis();

    HttpRequest req = getHttpRequest();
    req.applyProxy();
    super.connect(mInterfaceName, this.type, req.getIp(), req.getPort(),
        connectionTimeOut / 1000);
  }

  @Override
  public void request(IRequestListener listener) {
    request(listener, null);
  }

  /**
   * A connection that has already sent a request is never reused: in that case, or when not
   * connected, it reconnects and sends only after a successful connect. A connect failure goes
   * straight to the request listener's onIOException on the connect dispatcher's thread, so the
   * filter sees it only as onConnect.
   */
  @Override
  public void request(final IRequestListener listener, final Looper looper) {
    if (!connected || requestSent) {
      connect(new DefaultConnectListener() {
        @Override
        public void onConnect(IOException e) {
          if (null == e) {
            doRequest(listener, looper);
          } else {
            if (null != listener) {
              listener.onIOException(e);
            }
          }
        }
      }, looper);
    } else {
      doRequest(listener, looper);
    }
  }

  private RequestDispatcher requestDispatcher;

  private void doRequest(IRequestListener listener, Looper looper) {
    // A RequestDispatcher is reused as is, which the redirect path in onHead depends on; any other
    // listener is wrapped.
    requestDispatcher = listener instanceof RequestDispatcher
        ? (RequestDispatcher) listener : new RequestDispatcher(listener, looper);
    requestStartTime = System.currentTimeMillis();
    // Set before sendData, so a later request() or redirect reconnects instead of reusing this
    // connection.
    requestSent = true;
    super.sendData(getHttpRequest().toHttpData());
  }

  /**
   * The isDone check is made while holding connectLock, the same lock ConnectWaiter takes, so a
   * callback that already fired is not waited for. An interrupt aborts the task and surfaces as a
   * SocketException.
   */
  @Override
  public void connect() throws SocketException, IOException {
    ConnectWaiter cw = new ConnectWaiter();
    connect(cw);
    synchronized (connectLock) {
      try {
        if (!cw.isDone())
          connectLock.wait();
      } catch (InterruptedException e) {
        this.abort();
        throw new SocketException("connect canceled by interrupted");
      }
    }
    if (null != cw.getError())
      throw cw.getError();
  }

  /**
   * Returns as soon as headers arrive, because RequestWaiter marks itself done in onHead; the body
   * then keeps flowing into the returned response's stream. A head followed by an autoCallError
   * error can still fail this call if the error lands before the wake-up is handled.
   */
  @Override
  public IHttpResponse request() throws SocketException, IOException {
    RequestWaiter rw = new RequestWaiter();
    request(rw);

    synchronized (requestLock) {
      try {
        if (!rw.isDone())
          requestLock.wait();
      } catch (InterruptedException e) {
        this.abort();
        throw new SocketException("request canceled by interrupted");
      }
      if (null != rw.getError()) {
        throw rw.getError();
      }
      return mHttpResponse;
    }
  }

  /**
   * aborted is set first so RequestWaiter, which runs later on the dispatch thread, sees
   * isAborted() as true. Both dispatchers stay set after completion, so an abort still posts these
   * errors to the most recent connect and request listeners.
   */
  @Override
  public void abort() {
    aborted = true;

    super.cancelTask();

    connected = false;
    requestSent = false;

    if (null != connectDispatcher) {
      connectDispatcher.onConnect(new SocketException(
          "connect aborted by user"));
    }

    if (null != requestDispatcher) {
      requestDispatcher.onIOException(new SocketException(
          "request aborted by user"));
    }
  }

  @Override
  public boolean isAborted() {
    return aborted;
  }

  /**
   * A resultCode of 0 means success; any other value is wrapped with its code in an IOExceptionEx,
   * and the base task is cancelled.
   */
  @Override
  protected void onConnect(int resultCode) {
    if (resultCode != 0) {
      if (null != connectDispatcher) {
        connectDispatcher.onConnect(new IOExceptionEx(
            "connection io error", resultCode));
      }
      super.cancelTask();
    } else {
      connected = true;
      if (null != connectDispatcher)
        connectDispatcher.onConnect(null);
    }

    if (logger.isDebugEnabled()) {
      long execTime = System.currentTimeMillis() - connectStartTime;
      logger.debug("connect finished, execTime:" + execTime);
    }
  }

  @Override
  protected void onSend(int sendedLen) {
  }

  private boolean finished;
  private long connectStartTime;
  private long requestStartTime;

  /**
   * Each header block builds a new HttpResponse, so a redirect or a new request replaces the
   * previous one. Example: with autoRedirect on, a GET answered 302 with a Location header gets
   * the new URL and is re-sent, and the 302 head is never delivered. A POST answered 302 falls
   * through and is reported normally.
   */
  @Override
  protected void onHead(byte[] headData) {
    mHttpResponse = new HttpResponse();
    mHttpResponse.parseHeaders(headData);
    String version = mHttpResponse.getHttpVersion();
    int code = mHttpResponse.getStatusCode();
    String info = mHttpResponse.getReasonPhrase();
    if (isAutoRedirect()) {
      HttpRequest request = getHttpRequest();
      if ("GET".equals(request.getMethod()) &&
          (code + "").startsWith("3")) {
        String url = mHttpResponse.getHeader().get("Location");
        if (null != url) {
          request.setUrl(url);
          // The current dispatcher is passed on and reused by doRequest, so the original listener
          // receives the redirected response once. requestSent is already true, so this reconnects.
          request(this.requestDispatcher);
          return;
        }
      }
    }
    if (null != this.requestDispatcher)
      requestDispatcher.onHead(version, code, info,
          mHttpResponse.getHeader());

    // Status classes are checked by the first digit of the decimal code; for example 404 gives
    // "404", which fails all three prefix tests and is reported as an error after the head.
    if (isAutoCallError()) {
      if (!(code + "").startsWith("1") &&
          !(code + "").startsWith("2") &&
          !(code + "").startsWith("3")) {
        requestDispatcher.onIOException(new IOExceptionEx(
            "status code error", code));
      }
    }
  }

  /**
   * Like onRecv and onComp, this treats a missing response (data before any head) as error -1000
   * and cancels the base task.
   */
  @Override
  protected void onInfo(int progress) {
    if (mHttpResponse == null) {
      NullPointerException nullException = new NullPointerException(
          "mHttpResponse can`t be null in onRecv");
      logger.error(nullException.getMessage());
      onError(-1000);
      super.cancelTask();
    }
  }

  /**
   * The chunk is cached only when useDataCache is set, and it is always forwarded unchanged to the
   * dispatcher.
   */
  @Override
  protected void onRecv(byte[] recvData) {
    if (mHttpResponse == null) {
      NullPointerException nullException = new NullPointerException(
          "mHttpResponse can`t be null in onRecv");
      logger.error(nullException.getMessage());
      onError(-1000);
      super.cancelTask();
    } else {
      if (recvData != null && useDataCache)
        mHttpResponse.addChunk(recvData);

      if (null != this.requestDispatcher)
        requestDispatcher.onRecv(recvData);
    }
  }

  /**
   * finished is set first so that the onBye following a normal completion does not also report an
   * error.
   */
  @Override
  protected void onComp() {
    finished = true;

    if (mHttpResponse == null) {
      NullPointerException nullException = new NullPointerException(
          "mHttpResponse can`t be null in onComp");
      logger.error(nullException.getMessage());
      onError(-1000);
      super.cancelTask();
    } else {
      byte[] recvData = null;
      if (useDataCache) {
        recvData = mHttpResponse.drainChunks();
        if (logger.isDebugEnabled())
          logger.debug(new String(recvData));
      }

      if (null != this.requestDispatcher)
        requestDispatcher.onComp(recvData);

      if (logger.isDebugEnabled()) {
        long execTime = System.currentTimeMillis() - requestStartTime;
        logger.debug("request finished, execTime:" + execTime);
      }
    }
  }

  @Override
  protected void onError(int errorType) {
    finished = true;

    if (null != requestDispatcher)
      requestDispatcher.onIOException(new IOExceptionEx(
          "request io error", errorType));

    if (logger.isDebugEnabled()) {
      long execTime = System.currentTimeMillis() - requestStartTime;
      logger.debug("request finished, execTime:" + execTime);
    }
  }

  /**
   * A connection closed before onComp or onError counts as error -1. With debug logging and
   * caching on, the partial body is logged first.
   */
  @Override
  protected void onBye() {
    if (!finished) {
      if (logger.isDebugEnabled() && useDataCache) {
        byte[] recvData = null;
        if (mHttpResponse != null)
          recvData = mHttpResponse.drainChunks();
        if (recvData != null && recvData.length != 0)
          logger.debug("recv data error,data:\n" + new String(recvData));
      }
      onError(-1);
    }
  }

  /**
   * Separate zero-length arrays serve only as monitors, so blocking connect and request callers
   * wait and notify on different locks.
   */
  private final byte[] connectLock = new byte[0];
  private final byte[] requestLock = new byte[0];

  private boolean connected = false;
  private boolean requestSent = false;
  private boolean aborted = false;

  /**
   * Single shared thread for dispatcher callbacks. Its handler is built either when the looper is
   * prepared or lazily in getHandler, whichever runs first.
   */
  static class CallbackThread extends HandlerThread {

    /**
     * Catches and logs RuntimeExceptions thrown by callbacks, so one failing listener or filter
     * does not end the shared thread.
     */
    class SafeHandler2 extends Handler {

      public SafeHandler2(Looper looper) {
        super(looper);
      }

      @Override
      public void dispatchMessage(Message message) {
        try {
          super.dispatchMessage(message);
        } catch (RuntimeException e) {
          logger.error("defaultHandler caused some errors!", e);
        }
      }
    }

    public CallbackThread(String name) {
      super(name);
    }

    private Handler handler;

    @Override
    protected void onLooperPrepared() {
      if (null == handler)
        handler = new SafeHandler2(getLooper());
    }

    public Handler getHandler() {
      Looper looper = getLooper();
      if (null == handler)
        handler = new SafeHandler2(looper);
      return handler;
    }
  }

  /**
   * Each event is posted to one Handler, so events for a request run in arrival order on that
   * looper, with the filter called before the listener.
   */
  class RequestDispatcher implements IRequestListener {

    protected IRequestListener listener;
    private Handler handler;

    public RequestDispatcher(IRequestListener listener, Looper looper) {
      this.listener = listener;
      if (null != looper)
        handler = new Handler(looper);
      else
        handler = callbackThread.getHandler();
    }

    @Override
    public void onHead(final String version, final int code,
        final String info, final IHttpHeader header) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          if (null != filter)
            filter.onHead(HttpTask.this, version, code, info, header);
          if (null != listener)
            listener.onHead(version, code, info, header);
        }
      });
    }

    @Override
    public void onRecv(final byte[] buff) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          if (null != filter)
            filter.onRecv(HttpTask.this, buff);
          if (null != listener)
            listener.onRecv(buff);
        }
      });
    }

    @Override
    public void onComp(final byte[] buff) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          if (null != filter)
            filter.onComp(HttpTask.this, buff);
          if (null != listener)
            listener.onComp(buff);
        }
      });
    }

    @Override
    public void onIOException(final IOException e) {
      handler.post(new Runnable() {

        @Override
        public void run() {
          if (null != filter) {
            filter.onError(HttpTask.this, e);
          }
          if (null != listener) {
            listener.onIOException(e);
          }
        }
      });
    }
  }

  /**
   * Posts connect results to the caller's Looper or the shared callback thread, filter first.
   */
  class ConnectDispatcher implements IConnectListener {

    protected IConnectListener listener;
    private Handler handler;

    public ConnectDispatcher(IConnectListener listener, Looper lp) {
      this.listener = listener;
      if (null != lp)
        handler = new Handler(lp);
      else
        handler = callbackThread.getHandler();
    }

    @Override
    public void onConnect(final IOException e) {
      handler.post(new Runnable() {

        @Override
        public void run() {
          if (null != filter) {
            filter.onConnect(HttpTask.this, e);
          }
          if (null != listener) {
            listener.onConnect(e);
          }
        }
      });
    }

  }

  /**
   * Records the result and sets done under connectLock, then wakes the blocking connect().
   */
  class ConnectWaiter implements IConnectListener {
    private boolean done = false;
    private IOException error = null;

    private ConnectWaiter() {
    }

    @Override
    public void onConnect(IOException error) {
      synchronized (connectLock) {
        this.error = error;
        done = true;
        connectLock.notifyAll();
      }
    }

    public boolean isDone() {
      return done;
    }

    public IOException getError() {
      return error;
    }
  }

  /**
   * Adapter behind blocking request(): the head or an error releases the waiting caller, and body
   * chunks and completion feed the response's stream.
   */
  class RequestWaiter implements IRequestListener {
    private boolean done = false;
    private IOException error = null;

    private RequestWaiter() {
    }

    @Override
    public void onHead(String version, int code, String info,
        IHttpHeader header) {
      synchronized (requestLock) {
        done = true;
        requestLock.notifyAll();
      }
    }

    @Override
    public void onRecv(byte[] buff) {
      if (null != buff)
        mHttpResponse.writeToStream(buff);
    }

    @Override
    public void onComp(byte[] rev_data) {
      mHttpResponse.failStream(1);
    }

    /**
     * If the task was not aborted, the stream is failed only for IOExceptionEx errors, using their
     * errno. If it was aborted, the stream is failed with 2. The error is always recorded and the
     * waiter released.
     */
    @Override
    public void onIOException(IOException error) {
      if (!isAborted()) {
        if (null != mHttpResponse && error instanceof IOExceptionEx) {
          mHttpResponse
              .failStream(((IOExceptionEx) error).getErrno());
        }
      } else if (null != mHttpResponse) {
        mHttpResponse.failStream(2);
      }
      synchronized (requestLock) {
        this.error = error;
        done = true;
        requestLock.notifyAll();
      }
    }

    public boolean isDone() {
      return done;
    }

    public IOException getError() {
      return error;
    }
  }
}
