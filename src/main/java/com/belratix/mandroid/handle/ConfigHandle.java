/*
 * Keeps this package's configuration in a single shared ConfigHandle. Loading reads the app's
 * manifest meta-data into a "local" map, reads the app-private config into a "private" map, and
 * then starts a CfgUpdateThread. putConfigValue writes into an "online" map. getConfig resolves
 * SEND_MODE from the one source named by configSource, falling back to local. It resolves every
 * other key online first, then private, then local. Separately, applyConfigString parses a
 * comma-separated 0/1 string into static feature flags and a static log level that the whole
 * process shares.
 */
package com.belratix.mandroid.handle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.belratix.mandroid.TObject;
import com.belratix.mandroid.Track;
import com.belratix.mandroid.TrackLog;
import com.belratix.mandroid.thread.CfgUpdateThread;
import com.belratix.mandroid.tools.AndroidUtils;
import com.belratix.mandroid.tools.TLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 配置管理句柄.
 * 负责配置开关、日志级别，以及 local、private、online 三种来源的配置读取
 */
public class ConfigHandle extends TObject {

	/**
	 * 单例
	 */
	private static ConfigHandle instance;
	
	/**
	 * 配置开关0-13
	 */
	private static String featureFlag0="1";
	private static String featureFlag1="1";
	private static String featureFlag2="1";
	private static String featureFlag3="1";
	private static String featureFlag4="1";
	private static String featureFlag5="1";
	private static String featureFlag6="1";
	private static String featureFlag7="1";
	private static String featureFlag8="1";
	private static String featureFlag9="1";
	private static String featureFlag10="1";
	private static String featureFlag11="1";
	private static String featureFlag12="1";
	private static String featureFlag13="1";
	
	/**
	 * Starts at CLOSE and changes only through applyConfigString. Being static, the same level is
	 * seen by every caller, whichever instance exists.
	 */
	private static int  logLevel = TrackLog.LogLevel.CLOSE.getValue();
	private static void setLogLevel(TrackLog.LogLevel level){
		logLevel = level.getValue();
	}
	

	/**
	 * The flag setters are private and are called only from applyConfigString, always with the
	 * literal "0" or "1", so a flag never holds any other text.
	 */
	private static void setFeatureFlag0(String val){
		featureFlag0 = val;
	}
	private static void setFeatureFlag1(String val){
		featureFlag1 = val;
	}
	public static String getFeatureFlag2(){
		return featureFlag2;
	}
	private static void setFeatureFlag2(String val){
		featureFlag2 = val;
	}
	public static String getFeatureFlag3(){
		return featureFlag3;
	}
	private static void setFeatureFlag3(String val){
		featureFlag3 = val;
	}
	private static void setFeatureFlag4(String val){
		featureFlag4 = val;
	}
	public static String getFeatureFlag5(){
		return featureFlag5;
	}
	private static void setFeatureFlag5(String val){
		featureFlag5 = val;
	}
	public static String getFeatureFlag6(){
		return featureFlag6;
	}
	private static void setFeatureFlag6(String val){
		featureFlag6 = val;
	}
	private static void setFeatureFlag7(String val){
		featureFlag7 = val;
	}
	public static String getFeatureFlag8(){
		return featureFlag8;
	}
	
	private static void setFeatureFlag8(String val){
		featureFlag8 = val;
	}
	private static void setFeatureFlag9(String val){
		featureFlag9 = val;
	}
	private static void setFeatureFlag10(String val){
		featureFlag10 = val;
	}
	private static void setFeatureFlag11(String val){
		featureFlag11 = val;
	}
	private static void setFeatureFlag12(String val){
		featureFlag12 = val;
	}
	public static String getFeatureFlag13(){
		return featureFlag13;
	}
	private static void setFeatureFlag13(String val){
		featureFlag13 = val;
	}
	
	
	/**
	 * 启动日志开关，设置全局日志级别
	 * @param val
	 */
	private static void enableErrorLog(String val){
		// Only "1" changes the level; "0" leaves it as it was. Turning logging off therefore
		// depends on the all-zero check at the end of applyConfigString.
		if(val.equals("1")){
			setLogLevel(TrackLog.LogLevel.ERROR);
		}
	}
	
	private static void enableWarnLog(String val){
		if(val.equals("1")){
			setLogLevel(TrackLog.LogLevel.WARN);
		}
	}
	
	private static void enableInfoLog(String val){
		if(val.equals("1")){
			setLogLevel(TrackLog.LogLevel.INFO);
		}
	}
	
	private static void enableDebugLog(String val){
		if(val.equals("1")){
			setLogLevel(TrackLog.LogLevel.DEBUG);
		}
	}
	
	/**
	 * Replaced on each loadConfig and read by the local, private and update steps that follow it.
	 */
	private Context context;

    /*
     * 读取配置数据，按来源存放在单例对象内部
     */
	private Map<String,Map<String,String>> configStore = new ConcurrentHashMap<String, Map<String,String>>();
	
	/**
	 * 当前SEND_MODE所采用的配置来源
	 */
	private String configSource=null;
	
	/**
	 * 构造器
	 */
	private ConfigHandle(Context context){
		// Loading runs inside the constructor, so the first getInstance call does the manifest
		// read and starts the update thread.
		loadConfig(context);
	}

	public class Net{
	}
	public class SEND_MODE{
	}
	public class SendStyle{
	}

	/**
	 * 简单静态工厂
	 * @return
	 */
	public static ConfigHandle getInstance(Context context){
				// The first caller's context is the one kept. Later calls with another context get
				// the same instance without reloading.
				if(instance==null){
					instance = new ConfigHandle(context);
				}
				return instance;
	}
	/**
	 * 刷新config对象，并重新读取配置
	 * @param context
	 * @return
	 */
	public static ConfigHandle refreshInstance(Context context){
		// With no instance yet, this is the same as getInstance. Otherwise it reloads into the
		// existing object: the local map is replaced, private is replaced whenever a map is read,
		// the online map is kept, configSource returns to "private", and another update thread
		// starts.
		if(instance==null){
			instance = getInstance(context);
		}else{
			instance.loadConfig(context);
		}
		return instance;
	}
	
	/**
	 * 加载配置
	 * @param context
	 */
	protected void loadConfig(Context context){
		// Set first because all three steps below read this.context.
		this.context =context;
		try{
			// Every load resets the source to "private", undoing any switch that putConfigValue
			// made. SEND_MODE then falls back to local until a private value exists.
			configSource="private";
			//先读本地配置，再读专有配置，最后启动配置更新
			loadLocalConfig();
			loadPrivateConfig();
			// Must run last because it reads MANA_APPKEY from the local map. An exception in
			// loadLocalConfig, such as NameNotFoundException, skips both later steps since they
			// share this try.
			startConfigUpdate();
		}catch(Throwable tr){
			TLog.logError("ConfigHandle load config failed...",tr);
		}
	}
	
	/**
	 * 通过以逗号分隔的1,0开关字符串，动态更新配置开关和日志级别
	 * @param configStr
	 */
	public static void applyConfigString(String configStr){
		// Returns without any change when Track says sending is not allowed, or when the string is
		// under 35 characters. 18 single-character fields joined by 17 commas make exactly 35.
		if(!Track.isSendAllowed()) return;
		if(configStr.length()<35)
			return;
		
		// Fields 0 to 13 are the feature flags and fields 14 to 17 the log switches. Any value
		// other than "0" or "1" leaves that setting unchanged.
		String[] flg = configStr.split(",");
		
		//激活配置
		if(flg[0].equals("0")){
			setFeatureFlag0("0");
		}else if(flg[0].equals("1")){
			setFeatureFlag0("1");
		}
		if(flg[1].equals("0")){
			setFeatureFlag1("0");
		}else if(flg[1].equals("1")){
			setFeatureFlag1("1");
		}
		if(flg[2].equals("0")){
			setFeatureFlag2("0");
		}else if(flg[2].equals("1")){
			setFeatureFlag2("1");
		}
		if(flg[3].equals("0")){
			setFeatureFlag3("0");
		}else if(flg[3].equals("1")){
			setFeatureFlag3("1");
		}
		if(flg[4].equals("0")){
			setFeatureFlag4("0");
		}else if(flg[4].equals("1")){
			setFeatureFlag4("1");
		}
		if(flg[5].equals("0")){
			setFeatureFlag5("0");
		}else if(flg[5].equals("1")){
			setFeatureFlag5("1");
		}
		if(flg[6].equals("0")){
			setFeatureFlag6("0");
		}else if(flg[6].equals("1")){
			setFeatureFlag6("1");
		}
		if(flg[7].equals("0")){
			setFeatureFlag7("0");
		}else if(flg[7].equals("1")){
			setFeatureFlag7("1");
		}
		if(flg[8].equals("0")){
			setFeatureFlag8("0");
		}else if(flg[8].equals("1")){
			setFeatureFlag8("1");
		}
		if(flg[9].equals("0")){
			setFeatureFlag9("0");
		}else if(flg[9].equals("1")){
			setFeatureFlag9("1");
		}
		if(flg[10].equals("0")){
			setFeatureFlag10("0");
		}else if(flg[10].equals("1")){
			setFeatureFlag10("1");
		}
		if(flg[11].equals("0")){
			setFeatureFlag11("0");
		}else if(flg[11].equals("1")){
			setFeatureFlag11("1");
		}
		if(flg[12].equals("0")){
			setFeatureFlag12("0");
		}else if(flg[12].equals("1")){
			setFeatureFlag12("1");
		}
		if(flg[13].equals("0")){
			setFeatureFlag13("0");
		}else if(flg[13].equals("1")){
			setFeatureFlag13("1");
		}
		
		//日志开关
		if(flg[14].equals("1")){
			// Switches apply in the order error, warn, info, debug, so the last "1" wins. For
			// example, "1,0,1,0" in fields 14 to 17 sets ERROR, then INFO, and the level ends as
			// INFO.
			enableErrorLog("1");
		}else if(flg[14].equals("0")){
			enableErrorLog("0");
		}
		if(flg[15].equals("1")){
			enableWarnLog("1");
		}else if(flg[15].equals("0")){
			enableWarnLog("0");
		}
		if(flg[16].equals("1")){
			enableInfoLog("1");
		}else if(flg[16].equals("0")){
			enableInfoLog("0");
		}
		if(flg[17].equals("1")){
			enableDebugLog("1");
		}else if(flg[17].equals("0")){
			enableDebugLog("0");
		}
		// Logging is closed only when all four switches are "0". A mix such as "0,0,0,x" keeps the
		// previous level.
		if(flg[14].equals("0")&&flg[15].equals("0")
				&&flg[16].equals("0")&&flg[17].equals("0")){
			logLevel = TrackLog.LogLevel.CLOSE.getValue();
		}
	}
	
	/**
	 * 配置数据源，允许的合法值为：
	 * "local"
	 * "private"
	 * "online"
	 * @param csource
	 */
	public void setConfigSource(String csource){
		// Any other value, including null, is ignored and the current source is kept.
		if(csource!=null
				&&(csource.equals("local") || csource.equals("private") || csource.equals("online")))
			this.configSource = csource;
	}
	
	/**
	 * 取得config值。
	 * SEND_MODE按当前配置来源取值，取不到时使用local的值；
	 * 其他键按online、private、local的顺序查找
	 * @param key
	 */
	public synchronized String getConfig(String key){
		String retval = null;
		// SEND_MODE uses only the selected source and falls back to local when that source lacks
		// it or holds the text "null". For example, with source "online" and no online SEND_MODE,
		// the local value is returned, which is "3" when the manifest has none.
		if( key!=null && key.equals("SEND_MODE")){
			String dtVal = lookupValue("local",key);
			String ovVal = lookupValue("online",key);
			String pvVal = lookupValue("private",key);
			
			if(configSource.equals("local")){
				TLog.log("get sendmode cfg val from local, value is:"+dtVal);
				retval = dtVal;
			}else if(configSource.equals("online")){
				TLog.log("get sendmode cfg val from online.");
				
				if(ovVal==null || ovVal.equals("null")){
					retval = dtVal;
					TLog.log("get sendmode cfg val from online, but says should use local val.");
				}else{
					retval = ovVal;
					TLog.log("get sendmode cfg val from online. value is:"+retval);
				}				
			}else if(configSource.equals("private")){
				TLog.log("get sendmode cfg val from private.");
				if(pvVal==null || pvVal.equals("null")){
					retval = dtVal;
					TLog.log("get sendmode cfg val from private, but says should use local val.");
				}else{
					retval = pvVal;
					TLog.log("get sendmode cfg val from private. value is:"+retval);
				}
			}else{
			}
		}else{
			// Every other key takes the first non-null value in the order online, private, local.
			// A key found in none of them returns null.
			retval = lookupValue("online",key);
			TLog.log("get cfg val from online by key:"+key);
			if(retval==null){
				TLog.log("get cfg val from online by key:"+key+" failed, try to get from private.");
				retval = lookupValue("private",key);
			}
			
			if(retval==null){
				TLog.log("get cfg val from online by key:"+key+" failed, and try to get from private failed," +
						" try to get from local.");
				retval = lookupValue("local",key);
			}
		}
		
		return retval;
	}
	
	/**
	 * 根据数据源，查询对应的value的值。这是一个纯查询，不考虑数据源的优先原则
	 * @param confSource
	 * @param key
	 * @return
	 */
	private String lookupValue(String confSource,String key){
		// Null when that source was never stored (for example online before any putConfigValue, or
		// private when loading stopped early) or when the key is absent.
		Map<String,String> env = configStore.get(confSource);
		if(env==null)
			return null;
		
		String v = env.get(key);
		if(v!=null){
			return v;
		}else
			return null;
	}
	
	/**
	 * 把联网更新得到的配置存入online来源
	 * @param propName
	 * @param propValue
	 */
	public void putConfigValue(String propName,String propValue) {
		//更新Sendmode，修改来源
		if( propName.equals("SEND_MODE")){
			// A SEND_MODE of null or "null" in any letter case switches SEND_MODE lookups to
			// local; any other value switches them to online. The source changes even when the
			// value itself is not stored below.
			if(propValue==null || propValue.equalsIgnoreCase("null")){
				configSource="local";
			}else{
				configSource="online";
			}
		}
		
		//动态配置的值为null时，不再更新
		if (propValue != null && !propValue.equalsIgnoreCase("null")) {
			// Null and "null" values are never stored, so an online value stored earlier under the
			// same name survives them.
			Map<String, String> tar = (Map<String, String>) configStore.get("online");
			// The online map is created on first use and put back after each write. A repeated
			// name overwrites the older value.
			if (tar == null) {
				tar = new ConcurrentHashMap<String, String>();
			}
			tar.put(propName, propValue);
			configStore.put("online", tar);
		}
		
	}
	
	/**
	 * 提取本地config方法，从app的manifest的meta-data中进行提取
	 * @throws PackageManager.NameNotFoundException
	 */
	public void loadLocalConfig() throws PackageManager.NameNotFoundException{
		// Reads this app's own meta-data. A failed package lookup throws NameNotFoundException out
		// to loadConfig.
		String key = context.getPackageName();
		ApplicationInfo infos = context.getPackageManager().getApplicationInfo(key,
				PackageManager.GET_META_DATA);
		// With no meta-data, no local map is stored. startConfigUpdate then returns early, and
		// SEND_MODE lookups have no local fallback.
		if (infos.metaData == null) {
			TLog.log("infos.metaData == null，未读取到任何配置项");
			return;
		}
		
		// Every key below always gets a value: a missing, blank or unparsable entry is replaced by
		// a default, and stored values are trimmed.
		Map<String,String> ls = new ConcurrentHashMap<String, String>();
		
		//app version
		String app_v = readMetaData(infos, "MANA_APPV",4);
		if(app_v==null || app_v.trim().length()<1){
			app_v = "unknown";
		}
		ls.put("MANA_APPV", app_v.trim());

		
		//appkey
		String appkey = readMetaData(infos, "MANA_APPKEY",4);
		// Only the appkey also treats the literal text "null", in any case, as missing.
		if(appkey==null || appkey.equalsIgnoreCase("null") || appkey.trim().length()<1){
			appkey = "unknown";
		}
		ls.put("MANA_APPKEY", appkey.trim());

		
		//send mode：优先使用SEND_MODE，未配置时使用SEND_MOD
		String sendMode = null;
		if("SEND_MODE"!=null)
			sendMode = readMetaData(infos,"SEND_MODE",1);
		if("SEND_MOD"!=null){
			// SEND_MOD is used only when SEND_MODE is absent, blank or not an integer. With
			// neither present, the default is "3".
			String sendMode_o = readMetaData(infos,"SEND_MOD",1);
			if(sendMode==null||sendMode.trim().length()<1) sendMode = sendMode_o;
		}
		if(sendMode==null || sendMode.trim().length()<1){
			sendMode =String.valueOf( 3 );
		}
		ls.put("SEND_MODE", sendMode.trim());
		TLog.log("LOCAL_SEND_MOD IS  "+sendMode);
		
		

		//过期时间
		String exptm = readMetaData(infos, "EXP_TM",3);
		if(exptm==null || exptm.trim().length()<1){
			exptm =String.valueOf( 3200000L );
		}
		ls.put("EXP_TM", exptm.trim());

		
		//渠道
		String channel = readMetaData(infos, "MANA_CHANNEL",4);
		if(channel==null || channel.trim().length()<1){
			channel = "unknown";
		}
		ls.put("MANA_CHANNEL", channel.trim());
		
		
		// Parsed as an int, so "2.0" fails and falls back to "2".
		String manual = readMetaData(infos, "MANA_MANUAL",1);
		if(manual==null || manual.trim().length()<1){
			manual =String.valueOf( 2 );
		}
		ls.put("MANA_MANUAL", manual.trim());

		//离线最大值
		String maxMem = readMetaData(infos, "OFFLINE_MAX_MB",2);
		if(maxMem==null || maxMem.length()<1)
			maxMem = String.valueOf(5.0F);
		ls.put("OFFLINE_MAX_MB", maxMem.trim());
		
		//发送记录最大时间
		String maxTime = readMetaData(infos, "SEND_MAX_TIME",2);
		if(maxTime==null || maxTime.length()<1)
			maxTime =String.valueOf( "86400");
		ls.put("SEND_MAX_TIME", maxTime.trim());
		
		//每次发送条数
		String perCount = readMetaData(infos, "SEND_PER_COUNT",2);
		if(perCount==null || perCount.length()<1)
			perCount = String.valueOf("30");
		ls.put("SEND_PER_COUNT", perCount.trim());
		
		
		//离线sdk数据缓存位置
		String cacheDir = readMetaData(infos, "OFFLINE_SDCARD_DIR",4);
		if(cacheDir==null || cacheDir.trim().length()<1){
			cacheDir ="MaCache";
		}
		ls.put("OFFLINE_SDCARD_DIR", cacheDir.trim());
		
		//行为发送目标地址，未配置时使用默认服务器地址
		String targetRoot = readMetaData(infos, "BEH_SEND_TARGET_ROOT",4);
		// A missing or blank entry takes its value from Track.getServerUrl().
		if(targetRoot==null || targetRoot.trim().length()<1){
			targetRoot =Track.getServerUrl();
		}
		ls.put("BEH_SEND_TARGET_ROOT", targetRoot.trim());
		
		// Stored only after every key is filled, and it replaces any earlier local map as a whole.
		this.configStore.put("local", ls);
	}
	
	/**
	 * 私有配置，如果做了专有化配置，这里会读取并存入private来源
	 */
	public void loadPrivateConfig(){
		Map<String,String> cfg = AndroidUtils.readPrivateConfig(this.context);
		if(cfg==null || cfg.equals("") ||cfg.equals("{}")  || cfg.equals("null") ){
			TLog.log("private log load empty...");
			return;
		}
		
		// Entries with null values are dropped and the rest are trimmed into a new map, which
		// replaces the private source as a whole.
		Map<String,String> realCfgSet = new ConcurrentHashMap<String, String>();
		for(String sk:cfg.keySet()){
			String sv = cfg.get(sk);
			if (sv != null)
				realCfgSet.put(sk, sv.trim());
		}
		
		this.configStore.put("private", realCfgSet);
	}
	
	private void startConfigUpdate(){
		//先从本地配置拿到appkey
		Map<String, String> env = configStore.get("local");
		// The appkey is missing only when no local map was stored, since loadLocalConfig otherwise
		// writes "unknown".
		if(env == null || env.get("MANA_APPKEY") ==null){

			TLog.log("LOCAL CONFIG ERR, Miss APPKEY.");
			return;
		}
		String appkey = env.get("MANA_APPKEY");

		// Each call starts a new thread, so each reload adds another update run. The thread
		// receives this same handle object.
		new Thread(new CfgUpdateThread(this.context, appkey,this)).start();
		
	}
	
	/**
	 * 从applicationInfo 中尝试取出数据，解析失败或类型不支持时返回null，需要在调用后进行有效性检查。
	 * datatype：1 int，2 float，3 long，4 字符串
	 * @param infos
	 * @param key
	 * @return
	 */
	private String readMetaData(ApplicationInfo infos,String key,int datatype){
		
		// metaData is non-null here because loadLocalConfig checks it before any read.
		java.lang.Object valObj = infos.metaData.get(key);
		if( valObj==null ){
			return null;
		}
		// Any meta-data type is turned into text before parsing; an Integer 2 becomes "2".
		String stringVal = valObj.toString().trim();
		
		try{
			switch(datatype){
				case 3:
					// Parsing also normalises the text: "007" read as an int comes back as "7".
					return String.valueOf(  Long.parseLong( stringVal) );
				case 1:
					return String.valueOf(  Integer.parseInt( stringVal) );
				case 2:
					return String.valueOf(  Float.parseFloat( stringVal) );
				case 4:
					return stringVal;
				default:
					return null;
			}
		}catch(Throwable tr){
			// A NumberFormatException or any other failure yields null, which each caller replaces
			// with its default.
			return null;
		}
	}
}
