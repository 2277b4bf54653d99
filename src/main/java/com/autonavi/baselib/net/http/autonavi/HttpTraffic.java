/*
 * Records bytes sent and received per NetType in two places: static in-memory counters and running
 * totals persisted in SharedPreferences. Each instance is bound to one net type and posts its
 * updates to a single static traffic thread. That thread runs every read-modify-write in sequence,
 * so concurrent tasks do not lose counts. init() must start that thread before any instance is
 * constructed.
 */
package com.autonavi.baselib.net.http.autonavi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.autonavi.baselib.net.http.autonavi.HttpTaskAndroid.NetType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpTraffic {
  private static final Logger logger = LoggerFactory.getLogger("baselibnet");
  private static final TrafficThread trafficThread = new TrafficThread(
      "HttpTrafficRecordThread");
  /**
   * Static and reassigned by every constructor; until the first instance exists, the getTotal
   * methods return 0 and updates skip persisting.
   */
  private static SharedPreferences prefs = null;
  /**
   * In-memory counters per net type, holding process-lifetime counts until cleared; the persisted
   * totals are kept separately.
   */
  private final static Map<NetType, Long> txBytesMap = new ConcurrentHashMap<NetType, Long>();
  private final static Map<NetType, Long> rxBytesMap = new ConcurrentHashMap<NetType, Long>();

  public static void init() {
    if (!trafficThread.isAlive())
      trafficThread.start();
  }

  private NetType netType;
  private Handler handler;

  public HttpTraffic(Context context, NetType netType) {
    prefs = context.getSharedPreferences("net_tr_bytes_save_key",
        Context.MODE_PRIVATE);
    this.netType = netType;
    this.handler = trafficThread.getHandler();
  }

  /**
   * Reads the persisted total, defaulting to 0 when there is no key or no preferences yet.
   */
  public static long getTotalTxBytes(NetType netType) {
    long counter = 0;
    if (null != prefs) {
      counter = prefs.getLong("net_t_bytes_key" + netType.toString(),
          0);
    }
    return counter;
  }

  public static long getTotalRxBytes(NetType netType) {
    long counter = 0;
    if (null != prefs) {
      counter = prefs.getLong("net_r_bytes_key" + netType.toString(),
          0);
    }
    return counter;
  }

  /**
   * A net type never recorded, or cleared, yields 0.
   */
  public static long getTxBytes(NetType netType) {
    Long counter = txBytesMap.get(netType);
    return null != counter ? counter : 0;
  }

  public static long getRxBytes(NetType netType) {
    Long counter = rxBytesMap.get(netType);
    return null != counter ? counter : 0;
  }

  public static void clearTxBytes() {
    txBytesMap.clear();
  }

  public static void clearRxBytes() {
    rxBytesMap.clear();
  }

  public static void clearAllBytes() {
    txBytesMap.clear();
    rxBytesMap.clear();
  }

  /**
   * Example: with a wifi counter of 100, adding 50 stores 150 in the map and raises the persisted
   * wifi total by 50. A null netType makes the post a no-op.
   */
  void addTxBytes(final long num) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (null != netType) {
          Long counter = txBytesMap.get(netType);
          if (null == counter) {
            counter = 0L;
          }
          txBytesMap.put(netType, counter + num);
          // 记录总流量
          if (null != prefs) {
            long total = prefs.getLong(
                "net_t_bytes_key" +
                    netType.toString(), 0);
            Editor editor = prefs.edit();
            editor.putLong(
                "net_t_bytes_key" +
                    netType.toString(), total + num);
            // commit writes synchronously, but on the traffic thread, so callers of addTxBytes are
            // not blocked.
            editor.commit();
          }
        }
      }
    });
  }

  void addRxBytes(final long num) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (null != netType) {
          Long counter = rxBytesMap.get(netType);
          if (null == counter) {
            counter = 0L;
          }
          rxBytesMap.put(netType, counter + num);
          // 记录总流量
          if (null != prefs) {
            long total = prefs.getLong(
                "net_r_bytes_key" +
                    netType.toString(), 0);
            Editor editor = prefs.edit();
            editor.putLong(
                "net_r_bytes_key" +
                    netType.toString(), total + num);
            editor.commit();
          }
        }
      }
    });
  }

  /**
   * Same lazy-handler pattern as HttpTask.CallbackThread; the handler logs RuntimeExceptions so a
   * failing update does not end the thread.
   */
  static class TrafficThread extends HandlerThread {

    class TrafficHandler extends Handler {

      public TrafficHandler(Looper looper) {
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

    public TrafficThread(String name) {
      super(name);
    }

    private Handler handler;

    @Override
    protected void onLooperPrepared() {
      if (null == handler)
        handler = new TrafficHandler(getLooper());
    }

    public Handler getHandler() {
      Looper looper = getLooper();
      if (null == handler)
        handler = new TrafficHandler(looper);
      return handler;
    }
  }
}
