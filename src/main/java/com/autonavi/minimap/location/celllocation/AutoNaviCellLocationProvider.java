/*
 * Turns the phone's serving GSM or CDMA cell into a coordinate and hands fixes to a
 * LocationListener, but only when the time and distance limits set by requestLocationUpdates allow
 * it. Radio callbacks write the cell identity into fields and look it up in a static cache keyed
 * by cell. On a miss they raise a flag that the CellIDNetWork thread turns into an HTTP query, and
 * the parsed JSON reply is written back into the cache. While no query is pending, CacheThread
 * polls once a second to replay cached fixes or re-check Wi-Fi and the cell.
 * requestLocationUpdates must come before enable, because enable and every callback use
 * locationListener.
 */
package com.autonavi.minimap.location.celllocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.telephony.NeighboringCellInfo;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.format.Time;

import com.autonavi.baselib.net.http.impl.IHttpResponse;
import com.autonavi.baselib.net.http.impl.IHttpTask;
import com.autonavi.baselib.os.TelephonyManagerEx;
import com.autonavi.jalnovio.net.HttpTaskFactoryOM;
import com.autonavi.jalnovio.util.TimeLogger;
import com.autonavi.minimap.location.wifilocation.WifiNotify;
import com.autonavi.minimap.location.wifilocation.WifiProvider;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.net.NetworkParam;
import com.autonavi.minimap.util.DeviceInfo;
import com.autonavi.minimap.util.VirtualEarthProjection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoNaviCellLocationProvider
{
  private static final String Provider = "celllocation";
  private static final String SERVER = "network";
  private static final String TAG = "AutoNaviCellLocationProvider";
  /**
   * Status codes sent to onStatusChanged: 0 before each cell lookup, 5 when a 200 reply body is
   * shorter than 10 bytes.
   */
  private static final int CELL_STATUS_CELLCHANGE = 0;
  private static final int CELL_STATUS_NETWORKFAIL = 5;
  private static final int WIFI_INTERNAL = 2 * 60 * 1000;  //120000ms = 2min
  /**
   * Shared by all instances and kept across disable; only clearCache empties it. GSM keys look
   * like "mnc:lac:cellid" and CDMA keys like "mnc:sid:nid:bid". An entry at (-1, -1) marks a cell
   * the server could not place.
   */
  private static Hashtable<String, CellTowerInfo> locationCache;
  /**
   * Latest signal strength, sent with every query and with every neighbour entry.
   */
  private int cursignal;
  private CellIDNetWork cellidNetWorkA;
  private CacheThread cacheThread;
  private Context mContext;
  private boolean mEnabled;
  private WifiProvider wifiProvider;
  /**
   * Last top-Wi-Fi string seen by refreshWifiLocate; when it changes, a new query starts.
   */
  private String orderWifi;
  /**
   * Start of the current scan window. Within wifiScanInternal of it, CacheThread reads the cache;
   * after it, refreshWifiLocate runs.
   */
  private long lastScanTime;
  private long lastCellTime;
  /**
   * Normally 2 minutes, cut to 10 seconds by Wi-Fi events, and put back to 2 minutes by
   * startRequestThread.
   */
  private long wifiScanInternal;
  private long cellScanInternal;
  private int mcc;
  private int mnc;
  private int lac;
  private int cellid;
  private int sid;
  private int nid;
  private int bid;
  private String mac;
  public LocationListener locationListener;
  /**
   * interval and distance are the delivery limits; lasttime, lastx and lasty describe the last fix
   * delivered. Both delivery paths compare against them.
   */
  private long interval;
  private float distance;
  private long lasttime;
  private double lastx;
  private double lasty;
  private int lastsize;
  private boolean isCDMA;
  /**
   * Set to 2 at the start of each request burst. A reply with a position sets it to 1, so the loop
   * stops after the current attempt: i becomes 1 and 1 < 1 fails.
   */
  private int trytimes;
  /**
   * CDMA base station coordinates, set back to 0 on each CDMA cell change so older values are not
   * sent.
   */
  private int cdmaLongitude;
  private int cdmay;
  /**
   * Neighbour cells as "lac,cid,signal" entries joined by "*". Only GSM queries send them.
   */
  private String ncells;
  private boolean LOG = false;
  private RadioLayerProvider radioDataProvider;
  Time lastUpdateTime;
  private final RadioLayerNotify radioDataNotify = new RadioLayerNotify()
    {
      public void onStateChange(RadioData radioData, int layerType)
      {
        onRadioDataChange(radioData, layerType);
      }

      public void onStateChange(CdmaData cdmaData, int layerType)
      {
        onCdmaDataChange(cdmaData, layerType);
      }
    };
  private final WifiNotify wifiNotify;

  public AutoNaviCellLocationProvider(Context context) {
    cursignal = 0;
    orderWifi = "";
    lastScanTime = 0L;
    lastCellTime = 0L;
    wifiScanInternal = WIFI_INTERNAL;
    cellScanInternal = 4 * 60 * 1000L;  //240000ms = 4min
    interval = 0L;
    distance = 0.0F;
    lasttime = 0L;
    lastx = 0.0D;
    lasty = 0.0D;
    lastsize = 0;

    isCDMA = false;
    trytimes = 0;
    cdmaLongitude = 0;
    cdmay = 0;
    ncells = null;
    wifiNotify = new WifiNotify() {
        public void onDataAvailable() {
            // Shortens the scan window unless the list is empty and was already empty. For
            // example, count 0 after lastsize 3 still shortens it and sets lastsize to 0.
            int count = wifiProvider.GetWifiList().size();
            if (lastsize != count || count != 0)
            {
                lastsize = count;
                wifiScanInternal = 10000L;
            }
        }

        public void onStateChange(int wifiState)
        {
            if (wifiState == 1)
                wifiScanInternal = 10000L;
        }
    };

    mContext = context;
    // Only the first instance creates the cache; later instances share it.
    if (locationCache == null)
        locationCache = new Hashtable<String, CellTowerInfo>();
    this.radioDataProvider = RadioLayerProvider.getInst(context);
    this.wifiProvider = WifiProvider.getInstance(this.mContext);

    this.lastUpdateTime = new Time();
  }

  private void onRadioDataChange(RadioData radioData, int layerType)
  {
    // Case 1 takes a new cell identity, case 2 takes a signal strength. A cell is accepted only
    // when both cellId and lac are positive. The listener is told about the change before the
    // lookup.
    switch (layerType) {
    case 1:
      lastCellTime = System.currentTimeMillis();
      if ((radioData.cellId > 0) && (radioData.locationAreaCode > 0)) {
        isCDMA = false;
        mnc = radioData.mobileNetworkCode;
        mcc = radioData.mobileCountryCode;
        lac = radioData.locationAreaCode;
        cellid = radioData.cellId;

        locationListener.onStatusChanged("celllocation", CELL_STATUS_CELLCHANGE, null);
        getGSMLocation();
      }
      break;
    case 2:
      if (radioData != null) {
        DeviceInfo deviceInfo = new DeviceInfo(mContext);
        deviceInfo.setStrength(radioData.signalStrength);
        cursignal = radioData.signalStrength;
      }
      break;
    default:
      break;
    }
  }

  private void onCdmaDataChange(CdmaData cdmaData, int layerType) {
    // The status is sent before the null check, so the listener hears of a cell change even when
    // cdmaData is null.
    switch (layerType) {
    case 1:
      locationListener.onStatusChanged("celllocation", CELL_STATUS_CELLCHANGE, null);
      lastCellTime = System.currentTimeMillis();
      cdmaLongitude = 0;
      cdmay = 0;
      if (cdmaData != null) {
        isCDMA = true;
        bid = cdmaData.baseStationId;
        sid = cdmaData.systemId;
        nid = cdmaData.networkId;
        cdmaLongitude = cdmaData.baseStationLongitude;
        cdmay = cdmaData.baseStationLatitude;
        mcc = cdmaData.mobileCountryCode;
        mnc = cdmaData.mobileNetworkCode;

        getCDMALocation();
      }
      break;
    case 2:
      if (cdmaData != null) {
        DeviceInfo deviceInfo = new DeviceInfo(mContext);
        deviceInfo.setStrength(cdmaData.strength);
        cursignal = cdmaData.strength;
      }
      break;
    default:
      break;
    }
  }

  private void getCDMALocation()
  {
    // A negative result, either a miss (-1) or a fix held back by the limits (-2), starts a query.
    // A cached unplaceable cell (0) does not.
    if (parseCache() < 0)
      wakeupWifiLocate();
  }

  private void getGSMLocation()
  {
    if (parseCache() < 0) {
      // Neighbours are gathered before the query starts so that the request thread can send them.
      ncells = getNeiborCells();
      wakeupWifiLocate();
    }
  }

  /**
   * Called once a second by CacheThread while no query is pending. Inside the scan window, a cache
   * miss starts a query and a hit replays the fix subject to the limits. Outside the window, it
   * re-checks Wi-Fi or the cell.
   */
  private void getCacheLocation() {
    if (System.currentTimeMillis() - lastScanTime < wifiScanInternal) {
      CellTowerInfo cached = getMyLocationFromCache();
      if (cached == null) {
        if (isCDMA) {
          String key = mnc + ":" + sid + ":" + nid + ":" + bid;
        }
        else {
          String key = mnc + ":" + lac + ":" + cellid;
        }

        startRequestThread();
      }
      else
        parseCache();
    }
    else
      refreshWifiLocate();
  }

  /**
   * Looks up the current cell and returns 1 if a fix was delivered, 0 if the cell is cached as
   * unplaceable, -1 on a miss and -2 if the limits held the fix back. Example: with interval 5000
   * and distance 50, a fix 3000 ms after the last one returns -2 however far it is.
   */
  private int parseCache()
  {
    int result = 0;
    CellTowerInfo cached = getMyLocationFromCache();
    if (cached != null) {
      if ((cached.longitude < 0.0D) && (cached.latitude < 0.0D))
      {
        result = 0;
      }
      else
      {
        // lasttime starts at 0, so the first fix always passes the time test. Its distance is
        // measured from (0, 0).
        long elapsed = getTimeStamp() - lasttime;
        float moved = (float)getDistance(cached.longitude, cached.latitude, lastx, lasty);
        long minInterval = interval;

        if ((elapsed >= minInterval) && (moved >= distance))
        {
          Location location = new Location("network");
          location.setLongitude(cached.longitude);
          location.setLatitude(cached.latitude);
          location.setAccuracy(cached.radius);
          location.setProvider("celllocation");

          locationListener.onLocationChanged(location);
          lastUpdateTime.setToNow();
          lasttime = getTimeStamp();
          lastx = cached.longitude;
          lasty = cached.latitude;
          result = 1;
        }
        else {
          result = -2;
        }

      }

    }
    else {
      result = -1;
    }

    return result;
  }

  private long getTimeStamp() {
    return new Date().getTime();
  }

  /**
   * The arguments are longitude first, while Location.distanceBetween takes latitude first, so
   * they are swapped here. The result is in metres.
   */
  public double getDistance(double longitude1, double latitude1, double longitude2, double latitude2)
  {
    float[] results = new float[1];
    Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
    return results[0];
  }

  /**
   * Returns without caching anything if "result" is not 0 or any required key is missing. "desc"
   * and "citycode" are read and thrown away, but if either is absent getString throws and the
   * whole reply is dropped. A missing "retype" counts as 1.
   */
  private void parsetNetworkResult(JSONObject object, CellTowerInfo inputInfo)
  {
    int longitudeOnTile;
    int latitudeOnTile;
    int radius;
    int retype;
    try
    {
      if (object.getInt("result") != 0)
        return;
      longitudeOnTile = object.getInt("lon");
      latitudeOnTile = object.getInt("lat");
      radius = object.getInt("radius");
      object.getString("desc");
      object.getString("citycode");
      if (object.has("retype"))
        retype = object.getInt("retype");
      else
        retype = 1;
      // -1 in any of the values marks a result without a usable position
      if ((longitudeOnTile == -1) || (latitudeOnTile == -1) || (radius == -1))
        retype = 8;
    }
    catch (JSONException e)
    {
      return;
    }

    // The server sends pixel coordinates at level 20. The point's x becomes longitude and its y
    // becomes latitude.
    CDPoint point = VirtualEarthProjection.PixelsToLatLong(longitudeOnTile, latitudeOnTile, 20);
    // only result types 1..5 carry a position; others are cached as (-1, -1)
    if ((retype < 1) || (retype > 5))
    {
      point.y = -1.0D;
      point.x = -1.0D;
    }

    CellTowerInfo info = new CellTowerInfo();
    info.mnc = inputInfo.mnc;
    info.lac = inputInfo.lac;
    info.cellid = inputInfo.cellid;
    info.sid = inputInfo.sid;
    info.nid = inputInfo.nid;
    info.bid = inputInfo.bid;
    info.longitude = point.x;
    info.latitude = point.y;
    info.radius = radius;

    String key;
    // The key comes from the request snapshot, not from the current fields, so a reply that
    // arrives after a cell change is still filed under the cell it was asked for. Only the GSM
    // branch updates lastUpdateTime.
    if (!inputInfo.isCdma) {
        key = info.mnc + ":" + info.lac + ":" + info.cellid;

        locationCache.put(key, info);
        lastUpdateTime.setToNow();
    }
    else {
        key = info.mnc + ":" + info.sid + ":" + info.nid + ":" + info.bid;

        locationCache.put(key, info);
    }

    if ((info.longitude < 0.0D) && (info.latitude < 0.0D))
      return;
    trytimes = 1;

    long elapsed = getTimeStamp() - lasttime;
    float moved = (float)getDistance(info.longitude, info.latitude, lastx, lasty);
    // The same time-and-distance test as in parseCache, written the other way round: both limits
    // must be reached for the fix to be delivered.
    if ((elapsed < interval) || (moved < distance))
      return;

    Location location = new Location("network");
    location.setLongitude(info.longitude);
    location.setLatitude(info.latitude);
    location.setAccuracy(info.radius);
    location.setProvider("celllocation");

    locationListener.onLocationChanged(location);
    lasttime = getTimeStamp();
    lastx = info.longitude;
    lasty = info.latitude;
  }

  /**
   * Builds the key from the live fields, in the same format parsetNetworkResult stores under. mcc
   * is not part of either key.
   */
  private CellTowerInfo getMyLocationFromCache()
  {
    CellTowerInfo info = null;

    String key = "";
    if (isCDMA) {
      key = mnc + ":" + sid + ":" + nid + ":" + bid;
    }
    else {
      key = mnc + ":" + lac + ":" + cellid;
    }

    info = locationCache.get(key);

    return info;
  }

  /**
   * These capability answers are fixed values and never depend on state.
   */
  public int getAccuracy()
  {
    return 2;
  }

  public int getPowerRequirement()
  {
    return 2;
  }

  public boolean hasMonetaryCost()
  {
    return false;
  }

  public boolean requiresCell()
  {
    return true;
  }

  public boolean requiresNetwork()
  {
    return true;
  }

  public boolean requiresSatellite()
  {
    return false;
  }

  public boolean supportsAltitude()
  {
    return false;
  }

  public boolean supportsBearing()
  {
    return false;
  }

  public boolean supportsSpeed()
  {
    return false;
  }

  /**
   * Must be called before enable. Limits of 0 let every cached or fetched fix through.
   */
  public void requestLocationUpdates(long minTime, float minDistance, LocationListener listener)
  {
    locationListener = listener;
    interval = minTime;
    distance = minDistance;
  }

  /**
   * mEnabled makes repeated calls harmless. New thread objects are made on each enable because a
   * Java Thread cannot be started twice. CellIDNetWork is not started here; startRequestThread
   * starts it on the first query.
   */
  public synchronized void enable()
  {
    if (!mEnabled) {
      mEnabled = true;
      cellidNetWorkA = new CellIDNetWork("A");
      cacheThread = new CacheThread();
      this.radioDataProvider.registerRilNotifier(radioDataNotify);
      this.wifiProvider.registerWifiNotifier(wifiNotify);
      this.cacheThread.start();
      locationListener.onProviderEnabled("celllocation");
    }
  }

  public synchronized void disable()
  {
    // The loop flags are cleared before interrupting, so each thread leaves its loop once its
    // sleep is cut short. Clearing mNewCellID also ends any pending burst.
    if (mEnabled) {
      mEnabled = false;
      this.radioDataProvider.unregisterRilNotifier(radioDataNotify);
      this.wifiProvider.unregisterWifiNotifier(wifiNotify);
      locationListener.onProviderDisabled("celllocation");
      cacheThread.mThreadEnable = false;
      if (cacheThread.isAlive()) {
        try {
          cacheThread.interrupt();
          cacheThread = null;
        }
        catch (Exception e) {
        }
      }
      cellidNetWorkA.mThreadEnable = false;
      cellidNetWorkA.mNewCellID = false;
      if (cellidNetWorkA.isAlive()) {
        try {
          cellidNetWorkA.interrupt();
          cellidNetWorkA = null;
        }
        catch (Exception e) {
        }
      }
    }
  }

  /**
   * Static, so it clears fixes for every instance.
   */
  public static void clearCache() {
    if (locationCache != null)
      locationCache.clear();
  }

  /**
   * Only valid after enable, because cellidNetWorkA is null before that.
   */
  public boolean getCellStatus()
  {
    return cellidNetWorkA.mNewCellID;
  }

  /**
   * Each call opens a new 2-minute scan window. While a burst is pending, further triggers only
   * reset the window, so overlapping triggers merge into one query burst. The request thread
   * notices the flag within about a second.
   */
  public void startRequestThread() {
    try {
      lastScanTime = System.currentTimeMillis();
      wifiScanInternal = WIFI_INTERNAL;
      if (!cellidNetWorkA.mNewCellID) {
        cellidNetWorkA.mNewCellID = true;
        if (!cellidNetWorkA.isAlive())
          cellidNetWorkA.start();
      }
    }
    catch (Exception e)
    {
    }
  }

  public void wakeupWifiLocate()
  {
    // With Wi-Fi on, the window is reset here as well, before startRequestThread resets it again.
    if (this.wifiProvider.isWifiEnabled()) {
      lastScanTime = System.currentTimeMillis();
    }
    startRequestThread();
  }

  /**
   * With Wi-Fi on, a query is made only when the top Wi-Fi string changes. With Wi-Fi off, the
   * cell is re-read at most once per cellScanInternal; for example, 3 minutes after the last cell
   * event nothing happens.
   */
  public void refreshWifiLocate()
  {
    lastScanTime = System.currentTimeMillis();
    if (wifiProvider.isWifiEnabled()) {
      String topWifi = this.wifiProvider.get3OrderWifi(this.wifiProvider.mWifiList);
      if ((topWifi != null) && (!topWifi.equals(orderWifi))) {
        startRequestThread();
        orderWifi = topWifi;
      }
    }
    else if (System.currentTimeMillis() - lastCellTime > cellScanInternal) {
      lastCellTime = System.currentTimeMillis();
      refreshCellInfo();
    }
  }

  public boolean isEnabled() {
    return mEnabled;
  }

  /**
   * Every entry carries the serving cell's signal (cursignal), for example
   * "4101,23,15*4101,57,15". If an exception is thrown, the result stays "" because cells is
   * assigned only after the loop.
   */
  private String getNeiborCells()
  {
    String cells = "";
    TelephonyManagerEx telephonyManager = TelephonyManagerEx.instance();
    try
    {
      List neighbors = telephonyManager.getNeighboringCellInfo();

      if (neighbors != null) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < neighbors.size(); i++) {
          NeighboringCellInfo neighbor = (NeighboringCellInfo)neighbors.get(i);
          if (i != 0)
            buffer.append("*");
          buffer.append(neighbor.getLac() + "," + neighbor.getCid() + "," + cursignal);
        }

        cells = buffer.toString();
      }
      else {
        cells = "";
      }
    } catch (Exception e) {
    }
    return cells;
  }

  private void refreshCellInfo() {
    TelephonyManagerEx telephonyManager = TelephonyManagerEx.instance();
    try
    {
      // The values 1 and 2 are the platform's GSM and CDMA phone types, which is why the location
      // is cast to GsmCellLocation or CdmaCellLocation.
      int phoneNetType = telephonyManager.getPhoneType();
      if (phoneNetType == 1) {
        GsmCellLocation gsmLocation = (GsmCellLocation)telephonyManager.getCellLocation();
        if (gsmLocation != null) {
          lac = gsmLocation.getLac();
          cellid = gsmLocation.getCid();
          this.isCDMA = false;
          // This path accepts cellid 0, while the radio callback path requires a positive cellId.
          if ((cellid >= 0) && (lac > 0)) {
            if (getMyLocationFromCache() != null)
              getCacheLocation();
            else
            {
              ncells = getNeiborCells();
              startRequestThread();
            }
          }
        }
      }
      else if (phoneNetType == 2) {
        CdmaCellLocation cdmaLocation = (CdmaCellLocation)telephonyManager.getCellLocation();

        if (cdmaLocation != null) {
          sid = cdmaLocation.getSystemId();
          nid = cdmaLocation.getNetworkId();
          bid = cdmaLocation.getBaseStationId();

          this.isCDMA = true;
          if (sid >= 0) {
            if (getMyLocationFromCache() != null) {
              getCacheLocation();
            }
            else
              startRequestThread();
          }
        }
      }
      // The numeric operator is split into a three-digit mcc and the remaining digits as mnc, for
      // example "31026" gives 310 and 26. Because this runs after the lookup, the lookup above
      // used the previous mnc.
      String operator = telephonyManager.getNetworkOperator();
      if ((operator != null) && (operator.length() > 3)) {
        mcc = Integer.parseInt(operator.substring(0, 3));
        mnc = Integer.parseInt(operator.substring(3));
      }
    }
    catch (Exception e) {
    }
  }

  /**
   * Polls once a second and skips its turn while a query burst is pending, so it does not start
   * new work during a request. Exceptions, including the interrupt from disable, are swallowed and
   * the loop checks mThreadEnable again.
   */
  class CacheThread extends Thread
  {
    public boolean mThreadEnable;

    private CacheThread()
    {
      mThreadEnable = true;
    }

    public void run()
    {
      while (this.mThreadEnable) {
        try {
          if (!cellidNetWorkA.mNewCellID)
          {
            getCacheLocation();
          }
          sleep(1000L);
        } catch (Exception e) {
        }
      }
    }
  }

  /**
   * Checks mNewCellID once a second. When it is set, the thread runs up to trytimes attempts 500
   * ms apart, then clears the flag.
   */
  class CellIDNetWork extends Thread {
    public boolean mThreadEnable;
    public boolean mNewCellID;
    ByteArrayOutputStream baos;
    TelephonyManagerEx tm;

    private CellIDNetWork(String name) {
      super(name);
      mThreadEnable = true;
      baos = null;
      mNewCellID = false;
      tm = TelephonyManagerEx.instance();
    }

    public void run() {
      while (mThreadEnable)
        try
        {
          if (mNewCellID) {
            trytimes = 2;
            for (int i = 0; i < trytimes; i++) {
              JSONObject result = null;

              InputStream inputStream = null;
              TimeLogger locationLoger = new TimeLogger(TAG, "AutoCellLocation");
              locationLoger.start("start location request");
              try {
                // The live fields are copied first so that callbacks changing them during the
                // request cannot mix two cell identities in one query or cache key.
                CellTowerInfo snapshot = new CellTowerInfo();
                snapshot.mnc = mnc;
                snapshot.lac = lac;
                snapshot.cellid = cellid;
                snapshot.sid = sid;
                snapshot.nid = nid;
                snapshot.bid = bid;
                snapshot.ncells = ncells;
                snapshot.isCdma = isCDMA;
                NetworkParam networkParam = new NetworkParam(mContext);
                String query = "";
                if (snapshot.isCdma) {
                  // The CDMA query sends sid, nid, bid, signal and the base station coordinates.
                  // The GSM query sends mnc, lac, cellid, signal and any neighbours.
                  query = "t=aps&cdma=" + snapshot.sid + "," + snapshot.nid + "," + snapshot.bid + "," + cursignal + "," + cdmaLongitude + "," + cdmay;
                  query = query + "&ifcdma=1";
                } else {
                  query = "t=aps&gsm=" + snapshot.mnc + "," + snapshot.lac + "," + snapshot.cellid + "," + cursignal;
                  query = query + "&ifcdma=0";
                  if (snapshot.ncells != null && snapshot.ncells.length() > 0)
                    query = query + "&ngsm=" + snapshot.ncells;

                }

                // When the Wi-Fi provider returns a string, it is sent as "mac" and the field is
                // cleared straight away.
                mac = wifiProvider.getOrderWifi(wifiProvider.mWifiList);
                if (mac != null) {
                  query = query + "&mac=" + mac;
                  mac = null;
                }
                query = query + "&mcc=" + mcc;
                query = query + "&inftype=1";
                query = query + networkParam.getNetworkParam();
                String netType = DeviceInfo.getNetType();
                if (netType != null)
                  query = query + "&nettype=" + netType;


                baos = new ByteArrayOutputStream();
                // Both the connect and socket timeouts are 30 seconds, so one failed attempt can
                // take about a minute.
                IHttpTask httpTask = HttpTaskFactoryOM.instance().createHttpTask(mContext, networkParam.getAssServerUrl() + "?" + query);
                httpTask.setConnectionTimeOut(30000);
                httpTask.setSocketTimeOut(30000);
                if (null != httpTask) {
                  IHttpResponse httpResp = httpTask.request();
                  if (HttpURLConnection.HTTP_OK == httpResp.getStatusCode())
                  {
                    inputStream = httpResp.getInputStream();
                    byte bytes[] = new byte[128];
                    int read = -1;
                    while ((read = inputStream.read(bytes)) > -1) {
                      baos.write(bytes, 0, read);
                    }
                    bytes = baos.toByteArray();
                    // A body under 10 bytes is reported as status 5. A non-200 status is reported
                    // to no one.
                    if (bytes != null && bytes.length >= 10) {
                      String body = new String(bytes, "UTF-8");
                      result = new JSONObject(body);
                      try {
                        // Parse errors are swallowed here, so a bad reply just falls through to
                        // the next attempt.
                        parsetNetworkResult(result, snapshot);
                      } catch (Exception e) {
                      }
                    } else {
                      locationListener.onStatusChanged("celllocation", CELL_STATUS_NETWORKFAIL, null);
                    }
                    baos.close();
                  }
                }
              } catch (Exception e) {
              } finally {

                locationLoger.record("location request finished, result=" + result);
                if (inputStream != null) {
                  try {
                    inputStream.close();
                  } catch (Exception e) {

                  }

                }
                if (baos != null)
                  try {
                    baos.close();
                    baos = null;
                  } catch (Exception e) {
                  }
              }
              try {
                sleep(500L);
              } catch (Exception e) {
              }

            }
            // Clearing the flag only after all attempts lets CacheThread resume and
            // startRequestThread raise the flag again.
            mNewCellID = false;
          }
          sleep(1000);
        }
        catch (Exception e) {
        }
    }
  }

  /**
   * Used both as the request snapshot and as the cache entry. A longitude and latitude of -1 mark
   * a cell the server could not place. radius becomes the fix accuracy. ncells is only filled in
   * snapshots.
   */
  class CellTowerInfo {
    public boolean isCdma;
    public int mnc;
    public int lac;
    public int cellid;
    public int sid;
    public int nid;
    public int bid;
    public double longitude;
    public double latitude;
    public int radius;
    public String ncells;

    private CellTowerInfo() {
      isCdma = false;
    }
  }
}
