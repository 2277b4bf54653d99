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

/**
 * Cell-tower and Wi-Fi network location provider. Serving-cell changes are looked up in a static
 * cache, and only a cache miss sends a request to the location server. Results are reported
 * through locationListener, filtered by the interval and distance given to requestLocationUpdates.
 */
public class AutoNaviCellLocationProvider
{
  private static final String Provider = "celllocation";
  private static final String SERVER = "network";
  private static final String TAG = "AutoNaviCellLocationProvider";
  private static final int CELL_STATUS_CELLCHANGE = 0;
  private static final int CELL_STATUS_NETWORKFAIL = 5;
  private static final int WIFI_INTERNAL = 2 * 60 * 1000;  //120000ms = 2min
  /**
   * Static, so every instance shares one cache. Keys are "mnc:lac:cellid" for GSM and
   * "mnc:sid:nid:bid" for CDMA. mcc is not part of the key.
   */
  private static Hashtable<String, CellTowerInfo> locationCache;
  private int cursignal;
  private CellIDNetWork cellidNetWorkA;
  private CacheThread cacheThread;
  private Context mContext;
  private boolean mEnabled;
  private WifiProvider wifiProvider;
  private String orderWifi;
  private long lastScanTime;
  private long lastCellTime;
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
  private long interval;
  private float distance;
  private long lasttime;
  private double lastx;
  private double lasty;
  private int lastsize;
  private boolean isCDMA;
  private int trytimes;
  private int cdmaLongitude;
  private int cdmay;
  private String ncells;
  private boolean LOG = false;
  private RadioLayerProvider radioDataProvider;
  Time lastUpdateTime;
  private final RadioLayerNotify radioDataNotify = new RadioLayerNotify()
    {
      public void onStateChange(RadioData paramAnonymousRadioData, int paramAnonymousInt)
      {
        onRadioDataChange(paramAnonymousRadioData, paramAnonymousInt);
      }

      public void onStateChange(CdmaData paramAnonymousCdmaData, int paramAnonymousInt)
      {
        onCdmaDataChange(paramAnonymousCdmaData, paramAnonymousInt);
      }
    };
  private final WifiNotify wifiNotify;

  public AutoNaviCellLocationProvider(Context paramContext) {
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
    // Shortens the scan window to 10 s when the Wi-Fi list is non-empty or its size changed. It
    // stays unchanged only while the list remains empty. startRequestThread puts it back to 2
    // minutes.
    wifiNotify = new WifiNotify() {
        public void onDataAvailable() {
            int i = wifiProvider.GetWifiList().size();
            if (lastsize != i || i != 0)
            {
                lastsize = i;
                wifiScanInternal = 10000L;
            }
        }

        public void onStateChange(int paramInt)
        {
            if (paramInt == 1)
                wifiScanInternal = 10000L;
        }
    };

    mContext = paramContext;
    if (locationCache == null)
        locationCache = new Hashtable<String, CellTowerInfo>();
    this.radioDataProvider = RadioLayerProvider.getInst(paramContext);
    this.wifiProvider = WifiProvider.getInstance(this.mContext);

    this.lastUpdateTime = new Time();
  }

  private void onRadioDataChange(RadioData paramRadioData, int paramInt)
  {
    switch (paramInt) {
    case 1:
      lastCellTime = System.currentTimeMillis();
      // Type 1 is a cell change and type 2 a signal update. A cell change is used only when both
      // cellId and lac are positive.
      if ((paramRadioData.cellId > 0) && (paramRadioData.locationAreaCode > 0)) {
        isCDMA = false;
        mnc = paramRadioData.mobileNetworkCode;
        mcc = paramRadioData.mobileCountryCode;
        lac = paramRadioData.locationAreaCode;
        cellid = paramRadioData.cellId;

        locationListener.onStatusChanged("celllocation", 0, null);
        getGSMLocation();
      }
      break;
    case 2:
      if (paramRadioData != null) {
        DeviceInfo localDeviceInfo = new DeviceInfo(mContext);
        localDeviceInfo.setStrength(paramRadioData.signalStrength);
        cursignal = paramRadioData.signalStrength;
      }
      break;
    default:
      break;
    }
  }

  private void onCdmaDataChange(CdmaData paramCdmaData, int paramInt) {
    switch (paramInt) {
    case 1:
      locationListener.onStatusChanged("celllocation", 0, null);
      lastCellTime = System.currentTimeMillis();
      // Cleared first, so a null CdmaData leaves the base-station coordinates sent to the server
      // at 0.
      cdmaLongitude = 0;
      cdmay = 0;
      if (paramCdmaData != null) {
        isCDMA = true;
        bid = paramCdmaData.baseStationId;
        sid = paramCdmaData.systemId;
        nid = paramCdmaData.networkId;
        cdmaLongitude = paramCdmaData.baseStationLongitude;
        cdmay = paramCdmaData.baseStationLatitude;
        mcc = paramCdmaData.mobileCountryCode;
        mnc = paramCdmaData.mobileNetworkCode;

        getCDMALocation();
      }
      break;
    case 2:
      if (paramCdmaData != null) {
        DeviceInfo localDeviceInfo = new DeviceInfo(mContext);
        localDeviceInfo.setStrength(paramCdmaData.strength);
        cursignal = paramCdmaData.strength;
      }
      break;
    default:
      break;
    }
  }

  /**
   * Falls back to the network only on a cache miss (-1). Entries without a position or throttled
   * by the filters do not trigger a request.
   */
  private void getCDMALocation()
  {
    if (parseCache() < 0)
      wakeupWifiLocate();
  }

  private void getGSMLocation()
  {
    if (parseCache() < 0) {
      ncells = getNeiborCells();
      wakeupWifiLocate();
    }
  }

  /**
   * Called every second by CacheThread while no request is pending. Within the scan window it
   * serves from the cache or requests on a miss. After the window it re-checks Wi-Fi or the cell.
   */
  private void getCacheLocation() {
    if (System.currentTimeMillis() - lastScanTime < wifiScanInternal) {
      CellTowerInfo localCellTowerInfo = getMyLocationFromCache();
      if (localCellTowerInfo == null) {
        if (isCDMA) {
          String str = mnc + ":" + sid + ":" + nid + ":" + bid;
        }
        else {
          String str = mnc + ":" + lac + ":" + cellid;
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
   * Returns 1 if a location was reported, 0 for a cached entry without a position, -2 if the entry
   * was held back by the interval or distance filter, and -1 if the current cell is not cached.
   */
  private int parseCache()
  {
    int i = 0;
    CellTowerInfo localCellTowerInfo = getMyLocationFromCache();
    if (localCellTowerInfo != null) {
      // Server results without a position are cached as (-1, -1). This keeps the cell from being
      // requested again.
      if ((localCellTowerInfo.longitude < 0.0D) && (localCellTowerInfo.latitude < 0.0D))
      {
        i = 0;
      }
      else
      {
        long l1 = getTimeStamp() - lasttime;
        float f1 = (float)getDistance(localCellTowerInfo.longitude, localCellTowerInfo.latitude, lastx, lasty);
        long l2 = interval;

        // Both the time filter and the distance filter must pass. With interval 0 and distance 0,
        // every hit is reported.
        if ((l1 >= l2) && (f1 >= distance))
        {
          Location localLocation = new Location("network");
          localLocation.setLongitude(localCellTowerInfo.longitude);
          localLocation.setLatitude(localCellTowerInfo.latitude);
          localLocation.setAccuracy(localCellTowerInfo.radius);
          localLocation.setProvider("celllocation");

          locationListener.onLocationChanged(localLocation);
          lastUpdateTime.setToNow();
          lasttime = getTimeStamp();
          lastx = localCellTowerInfo.longitude;
          lasty = localCellTowerInfo.latitude;
          i = 1;
        }
        else {
          i = -2;
        }

      }

    }
    else {
      i = -1;
    }

    return i;
  }

  private long getTimeStamp() {
    return new Date().getTime();
  }

  public double getDistance(double paramDouble1, double paramDouble2, double paramDouble3, double paramDouble4)
  {
    float[] arrayOfFloat = new float[1];
    Location.distanceBetween(paramDouble2, paramDouble1, paramDouble4, paramDouble3, arrayOfFloat);
    return arrayOfFloat[0];
  }

  /**
   * Caches the answer under the cell identity captured when the request was built, not the current
   * fields. It then reports the location if the filters allow.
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
      // Read only for validation: a missing key throws, and the whole result is dropped.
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
    catch (JSONException localJSONException)
    {
      return;
    }

    // lon and lat arrive as pixel coordinates at zoom level 20 and are converted to degrees here.
    CDPoint localCDPoint = VirtualEarthProjection.PixelsToLatLong(longitudeOnTile, latitudeOnTile, 20);
    // only result types 1..5 carry a position; others are cached as (-1, -1)
    if ((retype < 1) || (retype > 5))
    {
      localCDPoint.y = -1.0D;
      localCDPoint.x = -1.0D;
    }

    CellTowerInfo localCellTowerInfo = new CellTowerInfo();
    localCellTowerInfo.mnc = inputInfo.mnc;
    localCellTowerInfo.lac = inputInfo.lac;
    localCellTowerInfo.cellid = inputInfo.cellid;
    localCellTowerInfo.sid = inputInfo.sid;
    localCellTowerInfo.nid = inputInfo.nid;
    localCellTowerInfo.bid = inputInfo.bid;
    localCellTowerInfo.longitude = localCDPoint.x;
    localCellTowerInfo.latitude = localCDPoint.y;
    localCellTowerInfo.radius = radius;

    String str;
    if (!inputInfo.isCdma) {
        str = localCellTowerInfo.mnc + ":" + localCellTowerInfo.lac + ":" + localCellTowerInfo.cellid;

        locationCache.put(str, localCellTowerInfo);
        // lastUpdateTime is touched only for GSM entries.
        lastUpdateTime.setToNow();
    }
    else {
        str = localCellTowerInfo.mnc + ":" + localCellTowerInfo.sid + ":" + localCellTowerInfo.nid + ":" + localCellTowerInfo.bid;

        locationCache.put(str, localCellTowerInfo);
    }

    if ((localCellTowerInfo.longitude < 0.0D) && (localCellTowerInfo.latitude < 0.0D))
      return;
    // Ends the retry loop in CellIDNetWork after this attempt, because i reaches 1 and 1 < 1
    // fails. This happens even when the filters below suppress the report.
    trytimes = 1;

    long l1 = getTimeStamp() - lasttime;
    float f1 = (float)getDistance(localCellTowerInfo.longitude, localCellTowerInfo.latitude, lastx, lasty);
    if ((l1 < interval) || (f1 < distance))
      return;

    Location localLocation = new Location("network");
    localLocation.setLongitude(localCellTowerInfo.longitude);
    localLocation.setLatitude(localCellTowerInfo.latitude);
    localLocation.setAccuracy(localCellTowerInfo.radius);
    localLocation.setProvider("celllocation");

    locationListener.onLocationChanged(localLocation);
    lasttime = getTimeStamp();
    lastx = localCellTowerInfo.longitude;
    lasty = localCellTowerInfo.latitude;
  }

  private CellTowerInfo getMyLocationFromCache()
  {
    CellTowerInfo localCellTowerInfo = null;

    String str = "";
    if (isCDMA) {
      str = mnc + ":" + sid + ":" + nid + ":" + bid;
    }
    else {
      str = mnc + ":" + lac + ":" + cellid;
    }

    localCellTowerInfo = (CellTowerInfo)locationCache.get(str);

    return localCellTowerInfo;
  }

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
   * Must be called before enable, which calls locationListener straight away.
   */
  public void requestLocationUpdates(long paramLong, float paramFloat, LocationListener paramLocationListener)
  {
    locationListener = paramLocationListener;
    interval = paramLong;
    distance = paramFloat;
  }

  public synchronized void enable()
  {
    if (!mEnabled) {
      mEnabled = true;
      // New worker threads are created on every enable. A Thread object can be started only once.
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
    if (mEnabled) {
      mEnabled = false;
      this.radioDataProvider.unregisterRilNotifier(radioDataNotify);
      this.wifiProvider.unregisterWifiNotifier(wifiNotify);
      locationListener.onProviderDisabled("celllocation");
      // Flags are cleared before interrupting, so each loop exits once its sleep is interrupted.
      cacheThread.mThreadEnable = false;
      if (cacheThread.isAlive()) {
        try {
          cacheThread.interrupt();
          cacheThread = null;
        }
        catch (Exception localException2) {
        }
      }
      cellidNetWorkA.mThreadEnable = false;
      cellidNetWorkA.mNewCellID = false;
      if (cellidNetWorkA.isAlive()) {
        try {
          cellidNetWorkA.interrupt();
          cellidNetWorkA = null;
        }
        catch (Exception localException1) {
        }
      }
    }
  }

  public static void clearCache() {
    if (locationCache != null)
      locationCache.clear();
  }

  /**
   * cellidNetWorkA exists only after enable has run.
   */
  public boolean getCellStatus()
  {
    return cellidNetWorkA.mNewCellID;
  }

  /**
   * mNewCellID works as a pending-request flag. While it is set, further calls do not queue a
   * second request. The thread is started only the first time.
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
    catch (Exception localException)
    {
    }
  }

  public void wakeupWifiLocate()
  {
    if (this.wifiProvider.isWifiEnabled()) {
      lastScanTime = System.currentTimeMillis();
    }
    startRequestThread();
  }

  /**
   * With Wi-Fi on, a request is made only when the top-three Wi-Fi string changed. With Wi-Fi off,
   * the cell is re-read at most once per cellScanInternal (4 minutes).
   */
  public void refreshWifiLocate()
  {
    lastScanTime = System.currentTimeMillis();
    if (wifiProvider.isWifiEnabled()) {
      String str = this.wifiProvider.get3OrderWifi(this.wifiProvider.mWifiList);
      if ((str != null) && (!str.equals(orderWifi))) {
        startRequestThread();
        orderWifi = str;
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
   * Builds "lac,cid,signal" entries joined by "*", for example "4101,2211,15*4101,2212,15". The
   * signal is the serving cell's, repeated for each neighbour. Returns "" on a null list or an
   * exception.
   */
  private String getNeiborCells()
  {
    String str = "";
    TelephonyManagerEx localTelephonyManagerEx = TelephonyManagerEx.instance();
    try
    {
      List localList = localTelephonyManagerEx.getNeighboringCellInfo();

      if (localList != null) {
        StringBuffer localStringBuffer = new StringBuffer();
        for (int i = 0; i < localList.size(); i++) {
          NeighboringCellInfo localNeighboringCellInfo = (NeighboringCellInfo)localList.get(i);
          if (i != 0)
            localStringBuffer.append("*");
          localStringBuffer.append(localNeighboringCellInfo.getLac() + "," + localNeighboringCellInfo.getCid() + "," + cursignal);
        }

        str = localStringBuffer.toString();
      }
      else {
        str = "";
      }
    } catch (Exception localException) {
    }
    return str;
  }

  private void refreshCellInfo() {
    TelephonyManagerEx localTelephonyManagerEx = TelephonyManagerEx.instance();
    try
    {
      int phoneNetType = localTelephonyManagerEx.getPhoneType();
      // Phone types 1 and 2 are GSM and CDMA in TelephonyManager.
      if (phoneNetType == 1) {
        GsmCellLocation localGsmCellLocation = (GsmCellLocation)localTelephonyManagerEx.getCellLocation();
        if (localGsmCellLocation != null) {
          lac = localGsmCellLocation.getLac();
          cellid = localGsmCellLocation.getCid();
          this.isCDMA = false;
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
        CdmaCellLocation localCdmaCellLocation = (CdmaCellLocation)localTelephonyManagerEx.getCellLocation();

        if (localCdmaCellLocation != null) {
          sid = localCdmaCellLocation.getSystemId();
          nid = localCdmaCellLocation.getNetworkId();
          bid = localCdmaCellLocation.getBaseStationId();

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
      // The operator string is mcc (first 3 digits) followed by mnc, for example "46000" gives mcc
      // 460 and mnc 0. The cache lookups above in this call still use the earlier mnc.
      String str = localTelephonyManagerEx.getNetworkOperator();
      if ((str != null) && (str.length() > 3)) {
        mcc = Integer.parseInt(str.substring(0, 3));
        mnc = Integer.parseInt(str.substring(3));
      }
    }
    catch (Exception localException) {
    }
  }

  /**
   * Polls the cache every second. It stays idle while a network request is pending, so two lookups
   * do not run at once.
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
        } catch (Exception localException) {
        }
      }
    }
  }

  /**
   * Request worker. Each time mNewCellID is set, it makes up to trytimes requests 500 ms apart,
   * then clears the flag.
   */
  class CellIDNetWork extends Thread {
    public boolean mThreadEnable;
    public boolean mNewCellID;
    ByteArrayOutputStream baos;
    TelephonyManagerEx tm;

    private CellIDNetWork(String cellidnetwork) {
      super(cellidnetwork);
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
            // Reset to 2 for every batch. A successful result lowers it to 1, so a good first
            // answer means one request and otherwise two.
            trytimes = 2;
            for (int i = 0; i < trytimes; i++) {
              JSONObject localJSONObject = null;

              InputStream inputstream = null;
              TimeLogger locationLoger = new TimeLogger(TAG, "AutoCellLocation");
              locationLoger.start("start location request");
              try {
                // Snapshot of the cell identity, because the callbacks may change the outer fields
                // during the request.
                CellTowerInfo celltowerinfo = new CellTowerInfo();
                celltowerinfo.mnc = mnc;
                celltowerinfo.lac = lac;
                celltowerinfo.cellid = cellid;
                celltowerinfo.sid = sid;
                celltowerinfo.nid = nid;
                celltowerinfo.bid = bid;
                celltowerinfo.ncells = ncells;
                celltowerinfo.isCdma = isCDMA;
                NetworkParam networkparam = new NetworkParam(mContext);
                String s = "";
                if (celltowerinfo.isCdma) {
                  s = "t=aps&cdma=" + celltowerinfo.sid + "," + celltowerinfo.nid + "," + celltowerinfo.bid + "," + cursignal + "," + cdmaLongitude + "," + cdmay;
                  s = s + "&ifcdma=1";
                } else {
                  s = "t=aps&gsm=" + celltowerinfo.mnc + "," + celltowerinfo.lac + "," + celltowerinfo.cellid + "," + cursignal;
                  s = s + "&ifcdma=0";
                  if (celltowerinfo.ncells != null && celltowerinfo.ncells.length() > 0)
                    s = s + "&ngsm=" + celltowerinfo.ncells;

                }

                mac = wifiProvider.getOrderWifi(wifiProvider.mWifiList);
                if (mac != null) {
                  s = s + "&mac=" + mac;
                  // Cleared after use, so each request reads a fresh Wi-Fi list.
                  mac = null;
                }
                s = s + "&mcc=" + mcc;
                s = s + "&inftype=1";
                s = s + networkparam.getNetworkParam();
                String s1 = DeviceInfo.getNetType();
                if (s1 != null)
                  s = s + "&nettype=" + s1;


                baos = new ByteArrayOutputStream();
                IHttpTask httpTask = HttpTaskFactoryOM.instance().createHttpTask(mContext, networkparam.getAssServerUrl() + "?" + s);
                httpTask.setConnectionTimeOut(30000);
                httpTask.setSocketTimeOut(30000);
                if (null != httpTask) {
                  IHttpResponse httpResp = httpTask.request();
                  if (HttpURLConnection.HTTP_OK == httpResp.getStatusCode())
                  {
                    inputstream = httpResp.getInputStream();
                    byte bytes[] = new byte[128];
                    int n = -1;
                    while ((n = inputstream.read(bytes)) > -1) {
                      baos.write(bytes, 0, n);
                    }
                    bytes = baos.toByteArray();
                    // A body shorter than 10 bytes is reported as status 5 (network failure).
                    // Non-200 responses are dropped without a status.
                    if (bytes != null && bytes.length >= 10) {
                      String s3 = new String(bytes, "UTF-8");
                      localJSONObject = new JSONObject(s3);
                      try {
                        parsetNetworkResult(localJSONObject, celltowerinfo);
                      } catch (Exception exception) {
                      }
                    } else {
                      locationListener.onStatusChanged("celllocation", 5, null);
                    }
                    baos.close();
                  }
                }
              } catch (Exception exception3) {
              } finally {

                locationLoger.record("location request finished, result=" + localJSONObject);
                if (inputstream != null) {
                  try {
                    inputstream.close();
                  } catch (Exception exception) {

                  }

                }
                if (baos != null)
                  try {
                    baos.close();
                    baos = null;
                  } catch (Exception exception) {
                  }
              }
              try {
                sleep(500L);
              } catch (Exception exception2) {
              }

            }
            mNewCellID = false;
          }
          sleep(1000);
        }
        catch (Exception exception1) {
        }
    }
  }

  /**
   * Cache entry and request snapshot. ncells and isCdma are used only on the request side.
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
