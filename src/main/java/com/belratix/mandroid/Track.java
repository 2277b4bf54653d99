/*
 * Static entry point of a tracking SDK. `init` must succeed before any other call, because every
 * record, collect and send check goes through `checkInitialized` and otherwise only logs. `init`
 * derives and saves a device identifier, loads configuration into `configHandle`, reads the send
 * mode and server root, starts background threads and registers a connectivity receiver. Record
 * and collect methods pass three gates in order: `isSendAllowed`, a per-feature `ConfigHandle`
 * flag that disables the feature when "0", and `isEventAllowed`, which consults `filterConfig`.
 * Work goes to `BehaviorHandle`, where sampling threads are kept as `StatusBehavior` so stop
 * methods can find them by key.
 */
package com.belratix.mandroid;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.belratix.mandroid.ext.TrackException;
import com.belratix.mandroid.handle.BatteryReviceCallBackHandle;
import com.belratix.mandroid.handle.BehaviorHandle;
import com.belratix.mandroid.handle.ByteReviceCallBackHandle;
import com.belratix.mandroid.handle.ConfigHandle;
import com.belratix.mandroid.handle.CpuReviceCallBackHandle;
import com.belratix.mandroid.handle.MemoryReviceCallBackHandle;
import com.belratix.mandroid.handle.MyPhoneStateListener;
import com.belratix.mandroid.itf.ADNotifyInterface;
import com.belratix.mandroid.pojo.Behavior;
import com.belratix.mandroid.pojo.StatusBehavior;
import com.belratix.mandroid.thread.BehSendThread;
import com.belratix.mandroid.thread.EnvDataSamplingThreadV2;
import com.belratix.mandroid.thread.SendOfflineThread;
import com.belratix.mandroid.thread.TopAppCheckerThread;
import com.belratix.mandroid.thread.env.BatteryDataReceiverThread;
import com.belratix.mandroid.thread.env.CpuUseDataThread;
import com.belratix.mandroid.tools.AndroidUtils;
import com.belratix.mandroid.tools.Base64;
import com.belratix.mandroid.tools.Md5;
import com.belratix.mandroid.tools.TLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Track：SDK 的静态入口；
 * 提供初始化、事件记录和环境数据采集等方法；<br>
 */
public class Track extends TObject {
	/**用户id，用于唯一标识一个用户的唯一id*/
	private static String userId;
	/**使用设备的唯一标识，优先使用已保存的标识，否则依次由设备标识、MAC或随机数生成并保存*/
	private static String deviceId;
	/**行为数据发送的服务器根地址，初始化时从配置中读取*/
	private static String serverUrl = "http://127.0.0.1:18080/track/";
	private static Context context;
	private static boolean sendingAllowed = true;
	private static String version = "Lib-v-3.0.2";
	private static boolean debug;
	private static boolean sendEnabled = true;
	private static boolean eventEnabled = true;
    private static boolean dataEnabled = true;
	/**
	 * Send mode read from the SEND_MODE config, or 3 when that value is absent or unparsable. Mode
	 * 5 makes `isSendAllowed` return false. Mode 4, together with MANA_MANUAL equal to "2", makes
	 * `init` start an offline WIFI send.
	 */
	private static int sendMode;
	private static String channel;
	/**
	 * When false, `filterEvents` returns only the pass marker, so every event is allowed whatever
	 * `filterConfig` holds.
	 */
	public static boolean encryptionEnabled;
	/**
	 * Base64-encoded JSON object whose keys E, T, V and M restrict event names, validity period,
	 * app version and device model. Null or empty allows every event.
	 */
	public static String filterConfig = null;
	/**在线配置下发的 UDF_SWITCH 值及其是否已更新*/
	public static boolean udfSwitchUpdated;
	public static String udfSwitch;
	public static List<ADNotifyInterface> adNotifyListeners;

	// 配置处理组件
	public static ConfigHandle configHandle;

	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	/**
	 * Set only as the last step of a successful `init`, so any failure before that leaves the SDK
	 * uninitialized and a later `init` call starts again from the top.
	 */
	private static boolean initialized = false;

	private static MyPhoneStateListener phoneStateListener;
	private static NetInfoBroadcastReceiver netInfoReceiver;
	private static TelephonyManager telephonyManager;
	private static IntentFilter connectivityFilter;

	private static Map<String, String> valueCache = new ConcurrentHashMap<String, String>();

	private Track() {

	}

	public static String getUserId() {
		return userId;
	}

	public static String getDeviceId() {
		return deviceId;
	}

	public static String getVersion(Context ct) {
		return version;
	}

	public static void setDebug(boolean debugFlag) {
		debug = debugFlag;
	}

	public static boolean isDebug() {
		return debug;
	}


	public static boolean isEventEnabled() {
		return eventEnabled;
	}


	public static boolean isSendEnabled() {
		return sendEnabled;
	}


	public static boolean isDataEnabled() {
		return dataEnabled;
	}

	public static String getServerUrl() {
		return serverUrl;
	}

	/**
	 * Throws instead of returning a flag; callers rely on their surrounding catch to turn an
	 * uninitialized SDK into a logged no-op.
	 */
	public static void checkInitialized() {
		if (!initialized) {
			TLog.log("MATrack has not initialized! Please invoke Track.init(Context context) first!");
			throw new RuntimeException();
		}
	}

	/**
	 * 初始化：生成设备标识、读取配置并启动后台线程；
	 * 
	 * @param ct
	 *            上下文
	 */
	public synchronized static void init(Context ct) {

		try {
			// The method is synchronized, so concurrent first calls cannot both pass this check
			// and start duplicate threads.
			if (initialized) {
				TLog.log("MATrack has already initialized.");
				return;
			}
			TLog.log("MATrack initializing......");

				
				try{
					if (ct != null) {
						context = ct;
					}
					// A saved identifier is reused only if it is non-null, not the text "null" and
					// at least 10 characters long.
					String deviceid = AndroidUtils.getSavedDeviceId(ct);
					if (deviceid == null||deviceid.equalsIgnoreCase("null")||deviceid.length()<10) {
						String uuids1 = AndroidUtils.getHardwareId(ct);
						// The hardware id is used only when it is longer than 10 characters and
						// not "Unknown". It is hashed with the "uuids" suffix before saving, so
						// the stored value is a digest rather than the raw id.
						if (uuids1 != null&&!uuids1.equalsIgnoreCase("null")&&uuids1.length()>10&&!uuids1.equals("Unknown")) {
							uuids1 = Md5.hash(uuids1 + "uuids");
							AndroidUtils.saveDeviceId(ct, uuids1 );
							deviceid = uuids1; 
						} else {
							String mac = AndroidUtils.getMacAddress(ct);
							String uuids2;
							// Fallback when there is no usable hardware id. A MAC longer than 5
							// characters gives "CM.MAC." plus the MAC; otherwise a random integer
							// of up to ten digits is used, since %.0f prints Math.random()*1e10
							// without decimals, for example 0.1234567891 gives 1234567891.
							if(mac!=null &&mac.length()>5)
								uuids2 = "CM.MAC." + mac ;
							else
								uuids2 = "CM.RD." + String.format("%.0f", Math.random()*10000000000d );
							uuids2 = Md5.hash(uuids2 + "uuids");
							deviceId = uuids2;
							AndroidUtils.saveDeviceId(ct, uuids2);
							
							deviceid = uuids2;
						}
					
						
					}
					// Reached on every path through this try block that does not throw, so
					// `deviceId` matches the identifier that was read or saved.
					deviceId = deviceid;
				}catch(Throwable tx){
					TLog.log("error when proc uuid.");
					// Returning here leaves `initialized` false, so record methods keep failing
					// their check until an `init` call succeeds.
					return;
				}
			
			if (ct != null) {
				// Every config read below depends on the `ConfigHandle` instance refreshed here.
				configHandle = ConfigHandle.refreshInstance(ct);
			}
			// 获取发送方式
			int currentSendMode = 3;
			// Keeps 3 if SEND_MODE is missing, the text "null" or not a number.
			try {
				String cfgValue = configHandle.getConfig("SEND_MODE");
				if(cfgValue!=null&&!cfgValue.equalsIgnoreCase("null"))
					currentSendMode = Integer.parseInt(cfgValue);
			} catch (Throwable e) {
				TLog.logError("load send mode failed, and set wifi send default", e);
			}
			sendMode = currentSendMode;
			
			
			
			// 服务器访问URL
			serverUrl =configHandle.getConfig("BEH_SEND_TARGET_ROOT");



			// 开启topAppSamplingThread-检测前台应用
			TopAppCheckerThread topAppThread = TopAppCheckerThread.getInstance(ct);
			// The renewal flag is set before the running check, so it applies whether or not a new
			// checker thread is started.
			TopAppCheckerThread.setShouldRenewSession();
			if (!topAppThread.isRunning()) { // 假如isRunning已经是true了，那么就不管了
				new Thread(TopAppCheckerThread.getInstance(ct)).start();
			}

			// 假如是手动模式+仅在WIFI下才发送，那么看看有没有离线包，有的话发送了
			String cmV = configHandle.getConfig("MANA_MANUAL");
			// Offline data is pushed over WIFI at startup only when MANA_MANUAL is "2" and the
			// send mode is 4.
			if(String.valueOf(2).equalsIgnoreCase(cmV)&&sendMode==4){
				new Thread(new SendOfflineThread(ct,"WIFI")).start();
			}
			// 开启发送行为的线程
			new Thread(new BehSendThread(ct)).start();

			// 电池采集
			new Thread(BatteryDataReceiverThread.getInstance(ct)).start();

			// CPU使用率采集
			new Thread(CpuUseDataThread.getInstance(ct)).start();

			// 创建手机状态监听器，并注册网络变化广播
			phoneStateListener = new MyPhoneStateListener();
			netInfoReceiver = new NetInfoBroadcastReceiver();
			connectivityFilter = new IntentFilter(
					"android.net.conn.CONNECTIVITY_CHANGE");
			// Dereferences `ct`, so `init` with a null context cannot complete. Whatever throws is
			// caught below and `initialized` stays false.
			ct.registerReceiver(netInfoReceiver, connectivityFilter);
			telephonyManager = (TelephonyManager) ct
					.getSystemService(Context.TELEPHONY_SERVICE);


			initialized = true;
		} catch (Throwable e) {
			// 这个catch如果被执行到，那么说明Track的初始化出现了极大的问题，需要整体核心分析
			TLog.logError("init error.", e);
		}
	}

	/**
	 * 过滤事件
	 */
	public static List<String> filterEvents() {
		// Computed on each call, so the filter is decoded again and today's date recomputed every
		// time `isEventAllowed` runs. Today becomes a yyyyMMdd integer for the range check.
		String nowDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
		int NowDate = Integer.valueOf(nowDate);
		List<String> list = new ArrayList<String>();
		String  modelStr = AndroidUtils.getDeviceModel();
		
		try {
			// Filtering is bypassed entirely unless `encryptionEnabled` is set.
			if(!encryptionEnabled)
				return addPassMarker(list);
				
			
			
			if (filterConfig != null && !"".equals(filterConfig)) {
				// The config is Base64-decoded with the default charset and parsed as JSON. Any
				// decode or parse failure lands in the catch and yields an empty list, which
				// blocks every event.
				byte[] decry = Base64.decode(filterConfig);
				String decryStr = new String(decry);
				TLog.log("decrypt str:" + decryStr);
				JSONObject object = new JSONObject(decryStr);
				Iterator<String> keys = object.keys();
				while (keys.hasNext()) {
					String key = keys.next().toString();
					TLog.log("Track::key---" + key);
					String value = object.get(key).toString().trim();
					TLog.log("Track::value---" + value);
					
					// 验证事件
					if (key.equals("E")) {
						if(list.size()>0)
							list.clear();
						if (value.contains(",")) {
							String temp[] = value.split(",");
							for (int i = 0; i < temp.length; i++) {
								if (!list.contains(temp[i]))
									list.add(temp[i]);
							}
						} else if(value!=null&&!"".equals(value)) {
							if (!list.contains(value))
								list.add(value);
						}else{
							addPassMarker(list);
						}
					} 
					// 验证有效期
					else if (key.equals("T")) {
						boolean tempFlag = true;
						if (value.contains(",")) {
							String temp[] = value.split(",");
							int act_start = Integer.valueOf(temp[0]
									.replace("-", ""));
							int act_end = Integer.valueOf(temp[1].replace("-",
									""));
							if (act_start > NowDate || NowDate > act_end) {
								tempFlag = false;
							}
						}
						if (tempFlag) {
							if(list.size()<=0){
								addPassMarker(list);
							}
						} else {
							return new ArrayList<String>();
						}
					}
					// 验证版本
					else if (key.equals("V")) {
						boolean tempFlag = true;

						if (value.contains(",")) {
							String temp[] = value.split(",");
							tempFlag = false;
							for (int i = 0; i < temp.length; i++) {
								if (configHandle.getConfig("MANA_APPV").equals(
										temp[i])) {
									tempFlag = true;
								}
							}
						} else {
							if(value!=null&&!"".equals(value))
								if (!value.equals(configHandle.getConfig("MANA_APPV"))) {
									tempFlag = false;
								}
						}
						if (tempFlag) {
							if(list.size()<=0){
								addPassMarker(list);
							}
						} else {
							return new ArrayList<String>();
						}
					}
					// 验证型号
					else if (key.equals("M")) {
						boolean tempFlag = true;

						if (value.contains(",")) {
							String temp[] = value.split(",");
							tempFlag = false;
							for (int i = 0; i < temp.length; i++) {
								if (modelStr.equals(temp[i])) {
									tempFlag = true;
								}
							}
						} else {
							if(value!=null&&!"".equals(value))
								if (!value.equals(modelStr)) {
									tempFlag = false;
								}
						}
						if (tempFlag) {
							if(list.size()<=0){
								addPassMarker(list);
							}
						} else {
							return new ArrayList<String>();
						}
					}
				}
				// A JSON object with none of the known keys leaves the list empty, which
				// `isEventAllowed` treats as blocking every event.
				if (list.size() > 0) {
					for (int j = 0; j < list.size(); j++) {
						TLog.log("ok Event:---" + list.get(j));
					}
					return list;
				}
				return list;
			}
			else{
				return addPassMarker(list);
			}
		} catch (Exception e) {
			TLog.log("解密失败返回所有 event " + e.getMessage());
			return new ArrayList<String>();
		}
	}
	
	/**
	 * Appends the MD5 of a fixed string that `isEventAllowed` recognises as allowing all events.
	 * It returns the same list so callers can return it directly.
	 */
	public static List<String> addPassMarker(List<String> list) throws Exception{

		String cryStr = Md5.hash("all_event_pass");
		list.add(cryStr);
		return list;
	}
	
	/**是否允许这个事件*/
	public static boolean isEventAllowed(String event){
		// Returns true when the filter holds the pass marker or an entry equal to `event`. An
		// empty filter or any exception returns false.
		try{
			List<String> filter =  filterEvents();
			if(filter.size()>0){
				for(int i = 0 ;i<filter.size();i++){
					String enc = filter.get(i);
					if(enc.equals(Md5.hash("all_event_pass"))){
						return true;
					}
					
					{
						if(enc.equals(event))
							return true;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return false;
	}

	/**
	 * 设置用户id，保存的是其MD5值
	 * 
	 */
	public static void setUserId(String uuid) {
		try {
			// Stores a salted MD5 of the given id, and the raw value if hashing throws. A null id
			// is hashed as the text "nulluuids".
			uuid = Md5.hash(uuid + "uuids");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Track.userId = uuid;
	}

	/**
	 * 记录应用异常
	 * 
	 * @param context
	 *            上下文
	 * @param exception
	 *            捕获的异常
	 */
	public static void recordException(Context context, Throwable exception) {

		try {
			Track.checkInitialized();
			// Gated by feature flag 13 and the fixed event name ACC_ExCEPTION. The exception's
			// class name and full stack trace are stored as params.
			if (!isSendAllowed()
					|| ConfigHandle.getFeatureFlag13().equals("0")
					|| !isEventAllowed("ACC_ExCEPTION"))
				return;

			Behavior behavior = new Behavior(context, "ACC_ExCEPTION");
			behavior.getParams().put("exception",
					exception.getClass().getName());
			behavior.getParams().put("detail",
					TrackException.getStackTraceAsString(exception));

			BehaviorHandle bh = BehaviorHandle.getInstance(context);
			bh.addBehavior(behavior);
			// Finished immediately with an empty unique id, so the exception is recorded like an
			// instant event.
			bh.finishBehavior(context, "ACC_ExCEPTION", "");
		} catch (Throwable ex) {
			// 系统行为的记录如果出现异常问题，那么不需要抛出异常，但是应该在运行日志中记录下在
			TLog.log("onCaughtException捕获应用异常信息出现异常" + ex);
		}
	}

	/**
	 * 瞬间自定义事件
	 * 
	 * @param uniqueId
	 *            事件唯一ID
	 */
	public static void recordEvent(Context context, String event, String uniqueId,
			String curpage, String ncPage, String clickLab, String channel,
			String adId, String labels) {
		try {
			Track.checkInitialized();
			// Instant events use feature flag 3; the behavior is added and finished in one call
			// with the same event and `uniqueId`.
			if (!isSendAllowed() || ConfigHandle.getFeatureFlag3().equals("0")||!isEventAllowed(event)) {
				return;
			}

			Behavior behavior = new Behavior(context, event, uniqueId, curpage,
					ncPage, channel, clickLab, labels, adId);

			BehaviorHandle bh = BehaviorHandle.getInstance(context);
			bh.addBehavior(behavior);
			bh.finishBehavior(context, event, uniqueId);

		} catch (Throwable ex) {
			TLog.logError("瞬间自定义事件出现异常：", ex);
		}

	}

	/**
	 * 检测时长的自定义事件-开始<br/>
	 * 
	 * @param curpage
	 *            当前页来源
	 */
	public static void recordTimedEventStart(Context context, String event,
			String uniqueId, String curpage, String ncPage, String clickLab,
			String channel, String adId, String labels) {

		try {
			Track.checkInitialized();
			// Timed start and end share feature flag 5. Start only adds the behavior, leaving it
			// open until `recordTimedEventEnd` finishes it.
			if (!isSendAllowed() || ConfigHandle.getFeatureFlag5().equals("0")||!isEventAllowed(event)) {
				return;
			}

			Behavior behavior = new Behavior(context, event, uniqueId, curpage,
					ncPage, channel, clickLab, labels, adId);
			BehaviorHandle bh = BehaviorHandle.getInstance(context);
			bh.addBehavior(behavior);

		} catch (Throwable ex) {
			TLog.log("检测时长的自定义事件出现异常：" + ex);
		}
	}

	/**
	 * 检测时长的自定义事件-结束<br/>
	 * 
	 * @param uniqueId
	 *            事件唯一ID
	 * @param event
	 *            事件ID
	 */
	public static void recordTimedEventEnd(Context context, String event,
			String uniqueId) {
		try {
			Track.checkInitialized();
			if (!isSendAllowed() || ConfigHandle.getFeatureFlag5().equals("0")||!isEventAllowed(event)) {
				return;
			}

			BehaviorHandle bh = BehaviorHandle.getInstance(context);
			// Finishes by event and `uniqueId`, the same pair that the start passed into its
			// Behavior.
			bh.finishBehavior(context, event, uniqueId);

		} catch (Throwable ex) {
			TLog.log("检测时长的自定义事件时长结束出现异常：" + ex);
		}
	}

	/**
	 * 带附加数据的瞬间自定义事件
	 * 
	 * @param context
	 *            上下文
	 * @param event
	 *            事件名称
	 * @param params
	 *            数据键值对
	 */
	public static void recordEventWithParams(Context context, String event,
			String uniqueId, Map<String, String> params, String curpage,
			String ncPage, String clickLab, String channel, String adId,
			String labels) {
		try {
			Track.checkInitialized();
			// Uses feature flag 6; the params map is attached to the behavior before it is added
			// and finished.
			if (!isSendAllowed() || ConfigHandle.getFeatureFlag6().equals("0")||!isEventAllowed(event)) {
				return;
			}
			Behavior behavior = new Behavior(context, event, uniqueId, params, curpage,
					ncPage, channel, clickLab, labels, adId,clickLab);

			BehaviorHandle bh = BehaviorHandle.getInstance(context);
			bh.addBehavior(behavior);
			bh.finishBehavior(context, event, uniqueId);
		} catch (Throwable ex) {
			TLog.log("带附加数据的瞬间自定义事件出现异常：" + ex);
		}
	}

	/**
	 * 开始采集CPU數據
	 * 
	 * @param context
	 *            上下文
	 */
	public static void startCpuCollect(Context context) {
		try {
			Track.checkInitialized();
			// All four environment collectors share feature flag 8, but each is filtered by its
			// own event name.
			if (!isSendAllowed() || ConfigHandle.getFeatureFlag8().equals("0")||!isEventAllowed("CollectCpuData")) {
				return;
			}
			// Handler(Callback) binds to the calling thread's Looper and throws if that thread has
			// none. Start methods must therefore run on a Looper thread; otherwise the catch only
			// logs.
			Handler handler = new Handler(new CpuReviceCallBackHandle(context));
			List<String> tags = new ArrayList<String>();
			tags.add("CPU");
			tags.add("CPU_MAX");
			tags.add("CPU_MIN");

			// The sampling thread is registered as a StatusBehavior under CollectCpuData/CpuFlag
			// before it starts; `stopCpuCollect` uses that key to reach it.
			EnvDataSamplingThreadV2 td = new EnvDataSamplingThreadV2(context,
					handler, "CollectCpuData", tags);
			StatusBehavior behavior = new StatusBehavior(context,
					"CollectCpuData", "CpuFlag", td, Track.userId);
			BehaviorHandle bh = BehaviorHandle.getInstance(context);
			bh.addBehavior(behavior);
			new Thread(td).start();
		} catch (Throwable ex) {
			TLog.log("cpu collect start error");
		}

	}

	/**
	 * 停止采集CPU數據
	 * 
	 * @param context
	 *            上下文
	 */
	public static void stopCpuCollect(Context context) {
		try {
			Track.checkInitialized();
			if (!isSendAllowed() || ConfigHandle.getFeatureFlag8().equals("0")||!isEventAllowed("CollectCpuData")) {
				return;
			}
			BehaviorHandle bh = BehaviorHandle.getInstance(context);
			// Looks up the behavior by the same key pair used at start. If nothing is registered,
			// or it is not a StatusBehavior, the call only logs.
			Behavior b = bh.getBehavior(Behavior.buildKey("CollectCpuData",
					"CpuFlag"));
			if (b instanceof StatusBehavior) {
				StatusBehavior behavior = (StatusBehavior) b;
				// Collection is ended by calling `setTimeOver` on the sampling thread; nothing
				// here interrupts the thread.
				behavior.getSamplingThreadV2().setTimeOver();
			}
			TLog.log("cpuStop-----------");
		} catch (Throwable ex) {
			TLog.log("cpu collect stop error" + ex);
		}
	}

	/**
	 * 开始采集内存數據
	 * 
	 * @param context
	 *            上下文
	 */
	public static void startMemoryCollect(Context context) {
		try {
			Track.checkInitialized();
			if (!isSendAllowed() || ConfigHandle.getFeatureFlag8().equals("0")||!isEventAllowed("CollectMemoryData")) {
				return;
			}
			Handler handler = new Handler(new MemoryReviceCallBackHandle(
					context));
			List<String> tags = new ArrayList<String>();
			tags.add("MEMORY");
			tags.add("MEMORY_MAX");
			tags.add("MEMORY_MIN");

			// Same pattern as CPU collection, keyed CollectMemoryData/MemoryFlag, with memory
			// tags.
			EnvDataSamplingThreadV2 td = new EnvDataSamplingThreadV2(context,
					handler, "CollectMemoryData", tags);
			StatusBehavior behavior = new StatusBehavior(context,
					"CollectMemoryData", "MemoryFlag", td, Track.userId);
			BehaviorHandle bh = BehaviorHandle.getInstance(context);
			bh.addBehavior(behavior);
			new Thread(td).start();
		} catch (Throwable ex) {
			TLog.log("memory collect start error");
		}

	}

	/**
	 * 停止采集内存數據
	 * 
	 * @param context
	 *            上下文
	 */
	public static void stopMemoryCollect(Context context) {
		try {
			Track.checkInitialized();
			if (!isSendAllowed() || ConfigHandle.getFeatureFlag8().equals("0")||!isEventAllowed("CollectMemoryData")) {
				return;
			}
			BehaviorHandle bh = BehaviorHandle.getInstance(context);
			Behavior b = bh.getBehavior(Behavior.buildKey("CollectMemoryData",
					"MemoryFlag"));
			if (b instanceof StatusBehavior) {
				StatusBehavior behavior = (StatusBehavior) b;
				behavior.getSamplingThreadV2().setTimeOver();
				TLog.log("memoryStop-----------");
			}

		} catch (Throwable ex) {
			TLog.log("memory collect stop error" + ex);
		}
	}

	/**
	 * 开始采集电池數據
	 * 
	 * @param context
	 *            上下文
	 */
	public static void startBatteryCollect(Context context) {
		try {
			Track.checkInitialized();
			if (!isSendAllowed() || ConfigHandle.getFeatureFlag8().equals("0")||!isEventAllowed("CollectBatteryData")) {
				return;
			}
			Handler handler = new Handler(new BatteryReviceCallBackHandle(
					context));
			List<String> tags = new ArrayList<String>();
			tags.add("BATTERY");

			// Battery collection samples a single BATTERY tag under the key
			// CollectBatteryData/BatteryFlag.
			EnvDataSamplingThreadV2 td = new EnvDataSamplingThreadV2(context,
					handler, "CollectBatteryData", tags);
			StatusBehavior behavior = new StatusBehavior(context,
					"CollectBatteryData", "BatteryFlag", td, Track.userId);
			BehaviorHandle bh = BehaviorHandle.getInstance(context);
			bh.addBehavior(behavior);
			new Thread(td).start();

		} catch (Throwable ex) {
			TLog.log("battery collect start error");
		}

	}

	/**
	 * 停止采集电池數據
	 * 
	 * @param context
	 *            上下文
	 */
	public static void stopBatteryCollect(Context context) {
		try {
			Track.checkInitialized();
			if (!isSendAllowed() || ConfigHandle.getFeatureFlag8().equals("0")||!isEventAllowed("CollectBatteryData")) {
				return;
			}
			BehaviorHandle bh = BehaviorHandle.getInstance(context);
			Behavior b = bh.getBehavior(Behavior.buildKey("CollectBatteryData",
					"BatteryFlag"));
			if (b instanceof StatusBehavior) {
				StatusBehavior behavior = (StatusBehavior) b;
				behavior.getSamplingThreadV2().setTimeOver();
				TLog.log("batteryStop--------collectBatteryData");
			}

		} catch (Throwable ex) {
			TLog.log("battery collect stop error" + ex);
		}
	}

	/**
	 * 开始采集流量數據
	 * 
	 * @param context
	 *            上下文
	 */
	public static void startByteCollect(Context context) {
		try {
			Track.checkInitialized();
			if (!isSendAllowed() || ConfigHandle.getFeatureFlag8().equals("0")||!isEventAllowed("CollectByteData")) {
				return;
			}
			// Byte collection is the only one that resets a baseline before its sampling thread is
			// created.
			AndroidUtils.resetByteBaseline(context); //rebase
			Handler handler = new Handler(new ByteReviceCallBackHandle(context));
			List<String> tags = new ArrayList<String>();
			tags.add("BYTE_UP");
			tags.add("BYTE_DOWN");

			EnvDataSamplingThreadV2 td = new EnvDataSamplingThreadV2(context,
					handler, "CollectByteData", tags);
			StatusBehavior behavior = new StatusBehavior(context,
					"CollectByteData", "ByteFlag", td, Track.userId);
			BehaviorHandle bh = BehaviorHandle.getInstance(context);
			bh.addBehavior(behavior);
			new Thread(td).start();
		} catch (Throwable ex) {
			TLog.log("byte collect start error");
		}

	}

	/**
	 * 停止采集流量數據
	 * 
	 * @param context
	 *            上下文
	 */
	public static void stopByteCollect(Context context) {
		try {
			Track.checkInitialized();
			if (!isSendAllowed() || ConfigHandle.getFeatureFlag8().equals("0")||!isEventAllowed("CollectByteData")) {
				return;
			}
			BehaviorHandle bh = BehaviorHandle.getInstance(context);
			Behavior b;
			// The key CollectByteData/ByteFlag matches the one registered in `startByteCollect`.
			b = bh.getBehavior(Behavior.buildKey("CollectByteData", "ByteFlag"));

			if (b instanceof StatusBehavior) {
				StatusBehavior behavior = (StatusBehavior) b;
				behavior.getSamplingThreadV2().setTimeOver();
			}
			TLog.log("byteStop---------");
		} catch (Throwable ex) {
			TLog.log("byte collect stop error" + ex);
		}
	}

	public static String getChannel() {
		// A set `channel` field wins. Otherwise MANA_CHANNEL from config is used, and null is
		// returned if `init` never created `configHandle`.
		if (channel != null) {
			return channel;
		} else if (configHandle != null) {
			return configHandle.getConfig("MANA_CHANNEL");// 获取设置过程中的channel参数值
		}
		return null;
	}

	/**
	 * 禁用发送
	 */
	public static synchronized void disableSending() {
		// No method in this class sets the flag back to true, so once disabled every gated call
		// returns early.
		sendingAllowed = false;
	}

	public static boolean isSendAllowed() {
		try {

			checkInitialized();
			if (!initialized) {
				return false;
			}

			try {
				// SEND_MODE is re-read on each call, so a configuration change takes effect
				// without a new `init`.
				String cfgValue = configHandle.getConfig("SEND_MODE");
				if(cfgValue!=null&&!cfgValue.equalsIgnoreCase("null"))
					sendMode = Integer.parseInt(cfgValue);
			} catch (NumberFormatException e) {
				TLog.logException(e);
			}

			// Sending is allowed unless the mode is 5 or `disableSending` was called.
			return sendMode !=5 && sendingAllowed;

		} catch (Throwable ex) {
			// An uninitialized SDK arrives here through `checkInitialized`, so the method returns
			// false instead of throwing.
			TLog.log("判断是否应该发送行为出现异常" + ex);
			ex.printStackTrace();
		}
		return false;
	}
	
	

}
