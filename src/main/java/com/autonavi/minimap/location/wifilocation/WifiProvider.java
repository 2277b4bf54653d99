/*
 * Wraps the platform WifiManager as a process-wide singleton that turns Wi-Fi on and off, manages
 * networks and a Wi-Fi lock, and caches the latest scan results in mWifiList. A broadcast receiver
 * refreshes that cache on Wi-Fi state and scan-complete broadcasts and passes the events on to the
 * registered notifiers. The receiver is registered when the first WifiNotify is added and
 * unregistered when the last one is removed. Scan results become location strings by sorting
 * access points by signal level and encoding each BSSID and level through getOppHex, which
 * reverses and complements the address bytes. Connection details come from a WifiInfo snapshot
 * taken at construction, and only getConnectedWifiString refreshes it.
 */
package com.autonavi.minimap.location.wifilocation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class           WifiProvider
{
	public final static String         TAG                    = "Minimap-WifiProvider";

	/**
     * WifiProvider实例引用
     */
	private static WifiProvider        instance               = null;

	/**
     * wifi 连接状态
     */
	private WifiManager                mWifiManager;

	/**
     * wifi 连接信息提供类
     */
	private WifiInfo                   mWifiInfo;

	/**
     * wifi 扫描结果
     */
	public List<ScanResult>            mWifiList;

	/**
     * wifi 连接配置信息
     */
	public List<WifiConfiguration>     mWifiConfiguration;

	/**
     * wifi WifiLock;
     */
	WifiManager.WifiLock               mWifiLock;

	/**
	 * Parallel arrays filled by getOrderWifi and get3OrderWifi, where strength[i] is the level of
	 * the access point whose BSSID is mac[i]. getOrder sorts both together and may replace both
	 * with 10-element arrays.
	 */
	int[]                              strength;
	String[]                           mac;

	/**
     * 维护监听wifi状态的通知
     */
    private HashSet                    wifiNotifiers          = null;

	/**
     * 应用上下文
     */
    private Context                    mContext;

	/**
     * wifi 监听广播
     */
    private BroadcastReceiver          wifibr                 = new BroadcastReceiver()
                                                              {
                                                                  @Override
                                                                  public void onReceive(Context c,
                                                                          Intent intent)
                                                                  {

                                                                      // Handles the two actions that startListener put in
                                                                      // the filter; any other action falls through with no
                                                                      // effect.
                                                                      String action = intent
                                                                              .getAction();

                                                                      if (action
                                                                              .equals(WifiManager.WIFI_STATE_CHANGED_ACTION))
                                                                      {

                                                                          // WiFi开启状态改变
                                                                          int state = mWifiManager
                                                                                  .getWifiState();
                                                                          // Notifiers get the raw state constant before the
                                                                          // cache is updated, so onStateChange still sees the
                                                                          // mWifiList from the previous state.
                                                                          notifyWifiChangeListeners(state);

                                                                          if (WifiManager.WIFI_STATE_ENABLED == state) // WiFi
                                                                                                                       // 打开后返回wifi数据
                                                                          {
                                                                              // Takes the manager's last scan results right away
                                                                              // instead of waiting for a scan-complete broadcast.
                                                                              WifiProvider.this.mWifiList = WifiProvider.this.mWifiManager
                                                                                      .getScanResults();
                                                                              if (WifiProvider.this.mWifiList != null)
                                                                              {
                                                                                  notifyWifiAvailableListeners();
                                                                              }
                                                                          }
                                                                          else if (WifiManager.WIFI_STATE_DISABLED == state)
                                                                          {
                                                                              // GetWifiList returns null while Wi-Fi is off.
                                                                              // Intermediate states such as enabling or disabling
                                                                              // leave the cache as it was.
                                                                              WifiProvider.this.mWifiList = null;
                                                                          }
                                                                      }
                                                                      else if (action
                                                                              .equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
                                                                      {
                                                                          // wifi扫描完成广播
                                                                          WifiProvider.this.mWifiList = WifiProvider.this.mWifiManager
                                                                                  .getScanResults();
                                                                          // Notifiers are told only when the manager returned
                                                                          // a list, but a null result still replaces the
                                                                          // cache.
                                                                          if (WifiProvider.this.mWifiList != null)
                                                                          {
                                                                              notifyWifiAvailableListeners();
                                                                          }

                                                                      }

                                                                  }
                                                              };

    /**
     * 构造WifiProvider的单例。<br>
     * 该方法线程不安全，请在初始化的时候调用该构造方法。<br>
     * 正式使用，请调用getInstance方法
     * @param context 上下文
     */
	private WifiProvider(Context context)
	{
		// The same context registers and later unregisters the receiver, so the two calls must
		// pair on it.
		mContext = context;
		mWifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
		// Connection snapshot read by the Get* accessors; only getConnectedWifiString refreshes
		// it.
		mWifiInfo = mWifiManager.getConnectionInfo();
		
		// Starts empty, so the first registerWifiNotifier call is the one that registers the
		// receiver.
		wifiNotifiers = new HashSet();
	}

	/**
     * 取得WifiProvider的单例。
     * @param context
     * @return
     */
    public static WifiProvider getInstance(Context context)
    {
        // Later calls return the existing instance and ignore their context. The check is not
        // synchronized, so the first call must happen on one thread, as the constructor comment
        // requires.
        if (null == instance)
        {
            instance = new WifiProvider(context);
        }
        return instance;
    }

    /**
     * 启动WIFI的监听
     */
	private void startListener()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		// Reached only from registerWifiNotifier when the notifier set is empty, so the receiver
		// is registered once per empty-to-non-empty step.
		mContext.registerReceiver(wifibr, filter);
	}

	/**
     * 停止WIFI的监听
     */
	private void stopListener()
	{
		// Must pass the same receiver object and context that startListener used.
		mContext.unregisterReceiver(wifibr);
	}

	/**
     * 判断wifi是否工作
     * @return
     */
	public boolean checkWifiWork()  // wifi连接走通了
	{
		ConnectivityManager cm;   
		cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi counts as working only when it is connected, which is stricter than isWifiEnabled:
		// a radio that is on but not associated gives false here.
		NetworkInfo.State wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState(); //wifi连接状态
		if(wifi == NetworkInfo.State.CONNECTED)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
     * 打开WIFI
     */
	public void OpenWifi()
	{
		if (!mWifiManager.isWifiEnabled())
		{
			// This only requests the change. The outcome arrives later as
			// WIFI_STATE_CHANGED_ACTION, which the receiver forwards to notifiers.
			mWifiManager.setWifiEnabled(true);
		}
	}
	
	/**
     * 判断WIFI是否打开
     */
	public boolean isWifiEnabled()
	{
		// Unlike the other methods, this one guards against a null manager and returns false when
		// the service was unavailable.
		if(mWifiManager != null){
			return mWifiManager.isWifiEnabled();
		}else{
			return false;
		}
	}

	/**
     * 关闭WIFI
     */
	public void CloseWifi()
	{
		if (mWifiManager.isWifiEnabled())
		{
			mWifiManager.setWifiEnabled(false);
		}
	}

	/**
     * 锁定WifiLock
     */
	public void AcquireWifiLock()
	{
		// CreatWifiLock must run first, because mWifiLock is null until then.
		mWifiLock.acquire();
	}

	/**
     * 解锁WifiLock
     */
	public void ReleaseWifiLock()
	{
		// Checking isHeld first keeps release from being called on a lock that is not held.
		if (mWifiLock.isHeld())
		{
			mWifiLock.release();
		}
	}

	/**
     * 创建一个WifiLock
     */
	public void CreatWifiLock()
	{
		// Each call replaces mWifiLock with a new lock; an earlier lock that is still held is not
		// released here.
		mWifiLock = mWifiManager.createWifiLock("WifiAdmin");
	}

	/**
     * 取得WifiConfiguration
     */
	public List<WifiConfiguration> GetConfiguration()
	{
		return mWifiConfiguration;
	}

	/**
     * 指定配置好的网络进行连接
     */
	public void ConnectConfiguration(int index)
	{
		// 索引超出配置好的网络范围时返回
		if (index >= mWifiConfiguration.size())
		{
			// Only the upper bound is checked, so the index must also be non-negative and
			// mWifiConfiguration must already be set.
			return;
		}
		// 连接配置好的指定ID的网络
		mWifiManager.enableNetwork(mWifiConfiguration.get(index).networkId, true);
	}

	/**
	 * 获取wifi 扫描信息列表。<br>
	 * @return
	 */
	public List<ScanResult> GetWifiList()
	{
		// Returns the cached list itself, not a copy. It is null until a broadcast fills it, and
		// again after Wi-Fi is disabled.
		return mWifiList;
	}

	/**
	 * 获取扫描结果.
	 * @return
	 */
	public StringBuffer LookUpScan()
	{
		StringBuffer sb = new StringBuffer();
		// Requires a non-null mWifiList. Entries are numbered from 1, so the first line starts
		// with Index_1: followed by that ScanResult's toString.
		for(int i = 0;i < mWifiList.size();i++)
		{
			sb.append("Index_" + new Integer(i+1).toString() + ":");
			sb.append((mWifiList.get(i)).toString());
			sb.append("\n");
		}
		return sb;
	}

	/**
	 * These accessors read the construction-time snapshot and return "NULL" or 0 when no
	 * connection info was available.
	 */
	public String GetMacAddress()
	{
		return (mWifiInfo == null) ? "NULL" : mWifiInfo.getMacAddress();
	}

	public String GetBSSID()
	{
		return (mWifiInfo == null) ? "NULL" : mWifiInfo.getBSSID();
	}

	public int GetIPAddress()
	{
		return (mWifiInfo == null) ? 0 : mWifiInfo.getIpAddress();
	}

	public int GetNetworkId()
	{
		return (mWifiInfo == null) ? 0 : mWifiInfo.getNetworkId();
	}

	public String GetWifiInfo()
	{
		return (mWifiInfo == null) ? "NULL" : mWifiInfo.toString();
	}

	/**
     * 添加一个网络并连接
     */
	public void AddNetwork(WifiConfiguration wcg)
	{
		int wcgID = mWifiManager.addNetwork(wcg);
		// Passing true connects to the new network's id and disables the other configured
		// networks.
		mWifiManager.enableNetwork(wcgID, true);
	}

	/**
     * 断开指定ID的网络
     */
	public void DisconnectWifi(int netId)
	{
		// Disabling first keeps the system from reconnecting to this network once disconnect drops
		// the current link.
		mWifiManager.disableNetwork(netId);
		mWifiManager.disconnect();
	}

	/**
     * 获取信号强度最强的wifi信息
     * @param wifiList
     * @return
     */
	public String getBestWifi(List<ScanResult> wifiList)
	{
		String mac = null;
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		// A null list returns null. A non-null list must hold at least one entry, because getMax
		// reads objs[0].
		if (wifiList == null)
			return mac;
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < wifiList.size(); i++)
		{
			list.add(wifiList.get(i).level);
			// The map is keyed by level, so access points with equal levels overwrite each other
			// and the later one wins: two APs at -50 keep the second BSSID.
			map.put(wifiList.get(i).level, wifiList.get(i).BSSID);
		}
		// getMax sorts the array that toArray produced in descending order and returns its first
		// value, whose BSSID is then looked up in the map.
		mac = map.get(getMax(list.toArray()));
		return mac;
	}

	/**
    * 根据强度排序获取标识字符串
    * @param wifiList 用于定位的WIFI列表
    * @return String
    */
	public String getOrderWifi(List<ScanResult> wifiList)
	{
		String mac = null;
		if (wifiList == null)
			return mac;
		// New arrays are sized to the list; getOrder may then shrink the fields to 10 entries.
		strength = new int[wifiList.size()];
		this.mac = new String[wifiList.size()];
		for (int i = 0; i < wifiList.size(); i++)
		{
			strength[i] = wifiList.get(i).level;
			this.mac[i] = wifiList.get(i).BSSID;
		}
		// The fields themselves are passed in. getOrder may swap them for 10-element arrays, and
		// getString reads the fields again, so it sees the truncated result.
		getOrder(strength, this.mac);
		// Chunks are joined strongest first: levels sorted as -40 and -70 give the -40 access
		// point's chunk followed by the -70 one's.
		mac = getString(strength, this.mac);
		return mac;
	}

	/*
     * 根据强度排序获取标识字符串
     */
	public String get3OrderWifi(List<ScanResult> wifiList)
	{
		String mac = null;
		if (wifiList == null)
			return mac;
		// The arrays are reused only when they already match this list's size.
		if (strength.length != wifiList.size())
		{
			strength = new int[wifiList.size()];
			this.mac = new String[wifiList.size()];
		}
		for (int i = 0; i < wifiList.size(); i++)
		{
			strength[i] = wifiList.get(i).level;
			this.mac[i] = wifiList.get(i).BSSID;
		}
		getOrder(strength, this.mac);
		// Unlike getOrderWifi, only the first three sorted entries are encoded.
		mac = get3String(strength, this.mac);
		return mac;
	}

	/*
     * 取强度最强的三个热点的信息进行转码，
     * 拼成多个十六进制码串的形式
     */
	private String get3String(int[] strength, String[] mac)
	{
		StringBuffer sb = new StringBuffer();
		// Output is capped at three access points, and shorter arrays are encoded in full: two
		// entries give two chunks.
		int num = 3;
		if (strength.length <= num)
			num = strength.length;
		for (int i = 0; i < num; i++)
		{
			sb.append(getOppHex(mac[i] + "," + strength[i]));
		}
		return sb.toString();
	}

	/*
     * 拼接标识字符串
     */
	private String getString(int[] strength, String[] mac)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < strength.length; i++)
		{
			sb.append(getOppHex(mac[i] + "," + strength[i]));
		}
		return sb.toString();
	}

	/*
     * 输入的字符串按照先进行十六进制转码，
     * 再对转码后的每位取反的方式处理，返回BSSID：强度的十六进制标识字符串
     */
	private String getOppHex(String str)
	{
		StringBuffer sb = new StringBuffer();
		int index = str.lastIndexOf(":");
		index = str.indexOf(",");
		String strength = str.substring(index + 1);
		// Input must have the form BSSID,level. The text before the first comma is split on colons
		// into hex octets.
		String ss = str.substring(0, str.indexOf(","));
		String[] mac = ss.split(":");
		// Octets are emitted last to first, each complemented: "00:11:22:33:44:55,-60" gives
		// "aabbccddeeff" followed by getlen("-60"), which is "3b".
		for (int i = mac.length - 1; i >= 0; i--)
		{
			sb.append(getOpp(mac[i]));
		}
		sb.append(getlen(strength));
		return sb.toString();
	}

	/*
     * 将信号强度按位取反后转为十六进制字符串
     */
	private String getlen(String strength)
	{
		// Bitwise NOT gives -m-1, so a typical negative level becomes positive: -60 gives 59,
		// written "3b". A level of 0 gives -1, written "ffffffff".
		int m = Integer.parseInt(strength, 10);
		int k = ~m;
		return Integer.toHexString(k).toString();
	}

	/*
     * 将十六进制字符串每位取反（及0-f，f-0）获取十六进制字符串
     */
	private String getOpp(String mac)
	{
		// Expects a two-digit hex octet from 0 to 255. Its complement is a negative int whose
		// eight-digit hex starts with "ffffff", so characters 6 to 8 hold the complemented octet:
		// "0a" gives "fffffff5" and then "f5".
		int m = Integer.parseInt(mac, 16);
		int k = ~m;
		return Integer.toHexString(k).toString().substring(6, 8);
	}

	/*
     * 根据Wifi信号强度获得排序，超过10个时只保留最强的10个
     */
	private void getOrder(int[] strength, String[] mac)
	{
		int[] strength1 = null;
		String[] mac1 = null;
		strength1 = new int[10];
		mac1 = new String[10];
		// Bubble sort by descending level that swaps mac in step, so each BSSID stays paired with
		// its level; equal levels keep their relative order.
		for (int i = 0; i < strength.length; i++)
		{
			for (int j = 0; j < strength.length - i - 1; j++)
			{
				if (strength[j] < strength[j + 1])
				{
					int t = strength[j];
					String m = mac[j];
					strength[j] = strength[j + 1];
					mac[j] = mac[j + 1];
					strength[j + 1] = t;
					mac[j + 1] = m;
				}
			}
		}
		// The length test reads the field, not the parameter; both callers pass the fields, so
		// these are the same array. With more than 10 entries, both fields are replaced by new
		// arrays holding the strongest ten.
		if (this.strength.length > 10)
		{
			for (int i = 0; i < 10; i++)
			{
				strength1[i] = strength[i];
				mac1[i] = mac[i];
			}
			this.strength = strength1;
			this.mac = mac1;
		}
	}

	/*
     * 获取最大的Wifi信号强度
     */
	private int getMax(Object[] objs)
	{
		// Sorts objs in place with the same descending bubble sort as getOrder. The elements must
		// be Integer and the array must be non-empty.
		for (int i = 0; i < objs.length; i++)
		{
			for (int j = 0; j < objs.length - i - 1; j++)
			{
				if ((Integer)objs[j] < (Integer)objs[j + 1])
				{
					int t = (Integer)objs[j];
					objs[j] = objs[j + 1];
					objs[j + 1] = t;
				}
			}
		}
		// 降序排列后第一个即为最大值
		return (Integer)objs[0];
	}
	
	/**
     * 通知WIFI状态改变的监听者
     * @param state wifi 状态
     */
    private void notifyWifiChangeListeners(final int state)
    {
        try
        {
            // A notifier that throws ends the loop, so notifiers after it in the HashSet's
            // unspecified order miss this event.
            Iterator it = wifiNotifiers.iterator();
            while (it.hasNext())
            {
                // The raw HashSet holds Object, so each entry is cast back. Null entries, which
                // registerWifiNotifier does not reject, are skipped.
                WifiNotify wn = (WifiNotify) it.next();
                if (null != wn)
                {
                    wn.onStateChange(state); // 每次有数据都按一下通知
                }
            }
        }
        catch (Exception e)
        {

        }
    }
	
	/**
     * 通知WIFI可用的监听者
     */
	private void notifyWifiAvailableListeners(){
        try
        {
            // Same loop as notifyWifiChangeListeners: one throwing notifier stops delivery to the
            // rest, and the exception is discarded.
            Iterator it = wifiNotifiers.iterator();
            while (it.hasNext())
            {
                WifiNotify wn = (WifiNotify) it.next();
                if (null != wn)
                {
                    wn.onDataAvailable(); // 每次有数据都按一下通知
                }
            }
        }
        catch (Exception e)
        {

        }
    }
	
	/**
     * 注册WIFI状态改变监听
     * @param notify ：WIFI通知接口
     */
    public void registerWifiNotifier(WifiNotify notify)
    {
        if (null != wifiNotifiers)
        {
            // The receiver starts only on the empty-to-non-empty step. Adding a notifier that is
            // already present leaves the set unchanged.
            if (wifiNotifiers.size() == 0)
            {
                this.startListener();
            }
            wifiNotifiers.add(notify);
        }
    }

    /**
     * 注销WIFI状态改变监听
     * @param notify ：WIFI通知接口
     */
    public void unregisterWifiNotifier(WifiNotify notify)
    {
        if (null != wifiNotifiers)
        {
            wifiNotifiers.remove(notify);
            // Removing the last notifier unregisters the receiver. Removing an absent notifier
            // from an empty set also reaches this point.
            if (wifiNotifiers.size() == 0)
            {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered, as on a repeat removal after the set emptied; the catch absorbs it.
                try
                {
                    this.stopListener();
                }
                catch (Exception e)
                {
                }
            }
        }
    }
    
    /** 根据已连接的wifi，及它的信号强度，获得使用于wifi定位的字符串
     * @return String         连接上的wifi对应的字串
     */
    public String getConnectedWifiString()
    {
        String rtStr = null;      
        
        // Refreshes the snapshot, so the Get* accessors report this connection afterwards.
        mWifiInfo = mWifiManager.getConnectionInfo();
   
         
        if (mWifiInfo == null) // wifi没开，或未连接
        {
        }
        else
        {
            String bssid = null;
            int temp = 0;
            
            bssid = mWifiInfo.getBSSID(); 
            // A null BSSID means no access point is associated, and null is returned before any
            // encoding.
            if (bssid == null)
                     return null;
            // The level is looked up in the cached scan list by BSSID. With no cache or no match
            // it stays 0.
            if (WifiProvider.this.mWifiList != null) // 有扫描结果了
            {
                for (int i = 0; i < WifiProvider.this.mWifiList.size(); i++)
                {
                    
                    if (bssid.equals (WifiProvider.this.mWifiList.get(i).BSSID))
                    {
                        // If a BSSID appears more than once, the level of the last match wins.
                        temp = WifiProvider.this.mWifiList.get(i).level;
                    } 
                }
            }

            // With temp 0 the level part is "ffffffff", since ~0 is -1; otherwise the encoding
            // matches the scan-based strings.
            rtStr = getOppHex(bssid+","+temp);
           
        }

        // Null when the connection info is null or has no BSSID.
        return rtStr;
    }
}
