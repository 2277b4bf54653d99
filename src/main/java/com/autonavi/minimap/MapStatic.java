/*
 * Serves as the Android application object for a map app. When the process starts, onCreate brings
 * up crash reporting, networking, configuration, databases, recorders, push messaging, speech and
 * sharing in a fixed order, and logs the elapsed time of each step under the launchtime tag. Many
 * public static fields hold shared map and route state, such as start and end points, city codes,
 * search keywords and responders, that screens read and write directly. The instance getters and
 * setters touch those same statics. Static helpers report network type, GPS presence and
 * phone-number format, and restart or end the whole app; several of them read the static app or
 * context, so they only work after onCreate has assigned those.
 */
package com.autonavi.minimap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.autonavi.baselib.net.http.HttpTaskFactory;
import com.autonavi.baselib.os.SmsManagerEx;
import com.autonavi.baselib.os.TelephonyManagerEx;
import com.autonavi.cmccmap.NaviFeedbackService;
import com.autonavi.cmccmap.broadcast.receiver.ObnoFenPushReceiver;
import com.autonavi.cmccmap.broadcast.receiver.NetChangeReceiver;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.cityinfo.CityDataService;
import com.autonavi.jalnovio.cityinfo.CityInfoManager;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.config.ConfigSettingBase;
import com.autonavi.jalnovio.config.ServerConfigManager;
import com.autonavi.cmccmap.cross.data.CrossDataManager;
import com.autonavi.jalnovio.action_recommend.ActionRecommendManager;
import com.autonavi.jalnovio.db.DbContextHelper;
import com.autonavi.jalnovio.dialog.CustomDialogFactory;
import com.autonavi.cmccmap.dish_live.cache.DishLiveDraftDataService;
import com.obdetra.jalnovio.html_template.HtmlTemplateManager;
import com.autonavi.jalnovio.locversion.data.UserBehave;
import com.autonavi.cmccmap.login.CMLoginManager;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.cmccmap.login.dataset.TokenService;
import com.autonavi.cmccmap.menu_util.PreferencesUtil;
import com.autonavi.jalnovio.net.HttpTaskFactoryOM;
import com.autonavi.cmccmap.net.ap.utils.commen.GetUserInfoHelper;
import com.autonavi.jalnovio.net.ap.utils.runtime_park.RuntimeParkTaskManager;
import com.autonavi.cmccmap.net.msp.AboardOrderManager;
import com.autonavi.jalnovio.net.msp.MspHandlerThread;
import com.autonavi.cmccmap.net.msp.RealTimeBusOrderStatus;
import com.autonavi.jalnovio.net.msp.RoadVideoOrderStatus;
import com.autonavi.jalnovio.net.msp.RuntimeParkOrderStatus;
import com.autonavi.jalnovio.notify.MessageManager;
import com.autonavi.jalnovio.roadcamera.CMRoadCameraDataTool;
import com.autonavi.jalnovio.roadlive.cache.RoadLiveDraftDataService;
import com.autonavi.cmccmap.routeplan.request.NaviRouteManager;
import com.autonavi.jalnovio.splashy.SplashyImageManager;
import com.autonavi.jalnovio.system.CMContactsManager;
import com.autonavi.jalnovio.upload.UserTrack;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.jalnovio.util.QualityMonitoringRecorder;
import com.autonavi.cmccmap.util.TimeRecorder;
import com.autonavi.dataset.dao.routeline.RouteLineSaveDataService;
import com.autonavi.dataset.dao.serverconfig.ServerConfigService;
import com.autonavi.framecommon.app.App;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.datacache.CacheDataService;
import com.autonavi.minimap.favorite.FavoriteSaveService;
import com.autonavi.minimap.fromto.NaviFromToHistoryService;
import com.autonavi.minimap.launch_record.LaunchRecorder;
import com.autonavi.minimap.log.CrashHandler;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.navi.NaviTrackRecorder;
import com.autonavi.minimap.protocol.ass.AssBusRouteResponsor;
import com.autonavi.minimap.protocol.ass.AssPositionSearchResponsor;
import com.autonavi.minimap.protocol.mps.MpsPositionSearchResponsor;
import com.autonavi.minimap.searchhistory.SearchHistoryDataService;
import com.autonavi.minimap.splash.SplashyActivity;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.update.MapDownloadManager;
import com.autonavi.minimap.update.offlinemap.CmOfflineMapManager;
import com.autonavi.navi.NaviInfoRecorder;
import com.jalnovio.share.util.tool.ShareSdkInitializer;
import com.pelbetec.push.broadcast.PushBroadcastUtil;
import com.pelbetec.push.target.PushAgent;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.tts.TtsService.TTSController;
import com.tencent.bugly.Bugly;
import com.calnenix.mobile.analytics.CalnenixConfigurator;
import com.calnenix.mobile.analytics.CalnenixDataCollector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MapStatic extends MultiDexApplication {
    public static String address;
    /**
     * Both points are static, so the instance accessors further down and any direct field access
     * see the same value; both stay null until some caller sets them.
     */
    public static POI FromPoint = null,ToPoint = null;
    
    public static String centerAddr;
    /**
     * final only fixes the reference; the GeoPoint object itself can still be changed by any code
     * that holds it.
     */
    public static final GeoPoint centerPt = new GeoPoint();
    
    public static POI mCenterPoi;
	
    public final static String gAmapVersion = "2.3.2";  

    public  static int oldX;
    public  static int oldY;
    public  static long gpsTime;
    
    /**
     * Meant to hold one of the two constants below; nothing in this class writes it, so it keeps
     * Java's default 0, which equals APP_STATUS_KILLED, until other code sets it.
     */
    public  static int APP_STATUS;
    public  static final int APP_STATUS_KILLED = 0;
    public  static final int APP_STATUS_NORMAL = 1;

    private static final String LOG_TAG = "minimap";

    public static final String START_LOG_TAG = "launchtime";
    

    public static final String LOCALMAP_DOWNLOAD = "localmapdownload3_3";
    
    public static final String LOCALMAP_UPDATE = "localmapupdate";
  
    public static final String ACTION_PHONE_125850002 = "mapstatic.action_phone_125850002";

    public static final String ONEKEY_SHAKE = "oneKeyShake";
    
    public static float compassValue;
    
    public static boolean mbCallpos;

    public static String mapPlace = "";

    public static Rect mMapRect;

    public static String mSwitchCity;
    
    public static boolean bCalling;
    
    public static boolean isRunning;
    
    public static boolean isCarAssistance;

    public static final String CURCITY_ADCODE = "current_adcode";    
    
    public  static int method;
    
    public static String sAdCode = "";

    public static String myNearPOI = "";

    public static String myPlace = "";
    
    public static String keyword;
    
	public static String keywordCode;
	
	public static String cateName;
	
	public static String custom;
	 
	public static String searchName;
	 
	 public static boolean removelock;
	 
	 public static String customAnd;
	 
	 public static String busLineCityCode = "";
	 
	 public static String cityName;
	 
	 public static String cityCode;
	 
	 public static String fromName = ""; 
	 
	 public static String toName = "";
	 
	 public static String fromCityCode;
	 
	 public static boolean FromSesetCordinate;
	 
	 public static String toCityCode;
	 
	 public static boolean ToSesetCordinate;
	 
	 public static GeoPoint fromPt;

	 public static String suggestword;
	 
	 public static GeoPoint toPt;
	 
	 public static boolean offlineNavi;
	 
	 public static AssBusRouteResponsor busRouteResponsor;
	 
	 public static MpsPositionSearchResponsor searchResponsor;
	 
	 /**
	  * Set from getApplicationContext as the first step of onCreate and read only through
	  * getAppContext by reInitApp, so reInitApp must not run before onCreate.
	  */
	 private static Context context;
	 
	 public static Bus[] busElementBuf;
	 
	 /**
	  * Created lazily by getUserAction on its first call and then reused for the rest of the
	  * process.
	  */
	 private static UserAction mUserAction;
	
	 public static boolean isNeedShowShare;
	 
	 /**
	  * Assigned in onCreate right after super.onCreate; initConfig, getAPNType and getUserAction
	  * all read it, so none of them may run before that point.
	  */
	 public static MapStatic app;
	 
	 /**
	  * exitApp calls finish on every activity in this list before killing the process; this class
	  * itself never adds or removes entries.
	  */
	 public static List<Activity> activityList = new ArrayList<Activity>();

	 /**
	  * Stays null until getMapDownloadManager is called with create set to true.
	  */
	 private MapDownloadManager mMapDownloadManager;
	 
	 /**
	  * Read by patternPhoneNumber: a number matches when it starts with one of these three-digit
	  * prefixes and is followed by exactly eight digits, eleven digits in total.
	  */
	 static final String[] PHONENUMBER_PREFIX = { "134", "135", "136", "137", "138",
			"139", "147", "150", "151", "152", "157", "158", "159", "182", "183", "187", "188" };

	public static AssPositionSearchResponsor assSearchResponsor;
	 
	/**
	 * Both receivers are created and registered in onCreate; onTerminate unregisters mNetReceiver.
	 */
	public AirplaneModeBroadcastReceiver mAirPlaneModeBr = null;

	public NetChangeReceiver mNetReceiver = null;
	  
	 private void initConfig(){
    	AutoNaviSettingConfig.instance().init(app);
    	
    }
	
	@Override
	public void onCreate() {
		context = getApplicationContext();
		// clock is read at the start and end of each step for the per-step logs, while clockall is
		// read once, in the init over log, to cover the whole sequence.
		TimeRecorder clock = new TimeRecorder();
		TimeRecorder clockall = new TimeRecorder();
		clock.start();
		clockall.start();
		LaunchRecorder.getInstance().startRecord();
		super.onCreate();
		// Both static references point at this instance, so other classes can reach the
		// application without a Context; initConfig below depends on app being set here.
		app = this;
		BaseActivity.mapStatic = this;
		// Loads the label for the user's own location from resources, so the text follows the
		// device language.
		myPlace = getString(R.string.LocationMe);
		Log.d(START_LOG_TAG, "init Bugly start"+clock.record());
		// 初始化崩溃信息收集
		CrashHandler.getInstance().init(getApplicationContext());
		Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		Log.d(START_LOG_TAG, "init Bugly end"+clock.record());
		// 初始化基本配置文件。
		Log.d(START_LOG_TAG, "init HttpTaskFactoryOM start"+clock.record());
		HttpTaskFactoryOM.init();
		Log.d(START_LOG_TAG, "init HttpTaskFactoryOM end"+clock.record());
		// 初始化接入服务器处理线程
		Log.d(START_LOG_TAG, "init MspHandlerThread start"+clock.record());
		MspHandlerThread.instance().init();
		Log.d(START_LOG_TAG, "init MspHandlerThread end"+clock.record());
		Log.d(START_LOG_TAG, "init HttpTaskFactory start"+clock.record());
		HttpTaskFactory.initInstance(HttpTaskFactoryOM.instance());
		Log.d(START_LOG_TAG, "init HttpTaskFactory end"+clock.record());
		
		// 初始化手机状态获取工具
		Log.d(START_LOG_TAG, "init TelephonyManagerEx start"+clock.record());
		TelephonyManagerEx.init(this.getApplicationContext());
		Log.d(START_LOG_TAG, "init TelephonyManagerEx end"+clock.record());
		
		// 将xml配置文件转化为对象
		Log.d(START_LOG_TAG, "init initConfig start"+clock.record());
		initConfig();
		Log.d(START_LOG_TAG, "init initConfig end"+clock.record());
		
		// 初始化短信工具
		Log.d(START_LOG_TAG, "init SmsManagerEx start"+clock.record());
		SmsManagerEx.init(getApplicationContext());
		Log.d(START_LOG_TAG, "init SmsManagerEx end"+clock.record());
		
		// 初始化基本页面的配置
		Log.d(START_LOG_TAG, "init ConfigSettingBase start"+clock.record());
		ConfigSettingBase.initConfigBase(getApplicationContext());
		Log.d(START_LOG_TAG, "init ConfigSettingBase end"+clock.record());
		
		// 初始化用户信息
		Log.d(START_LOG_TAG, "init UserInfoManager start"+clock.record());
		// UserInfoManager, SplashyImageManager and ActionRecommendManager each get the main
		// database context that DbContextHelper returns for the application context.
		UserInfoManager.init(DbContextHelper.getMainDbContext(getApplicationContext()));
		Log.d(START_LOG_TAG, "init UserInfoManager end"+clock.record());
		
		// 初始化启动闪屏图片信息获取
		Log.d(START_LOG_TAG, "init SplashyImageManager start"+clock.record());
		SplashyImageManager.init(DbContextHelper.getMainDbContext(getApplicationContext()));
		// Runs inside the SplashyImageManager timing logs, so that logged duration covers both
		// managers.
		ActionRecommendManager.init(DbContextHelper.getMainDbContext(getApplicationContext()));
		Log.d(START_LOG_TAG, "init SplashyImageManager end"+clock.record());
		
		// 初始化登陆账户管理
		Log.d(START_LOG_TAG, "init LoginManager start"+clock.record());
		LoginManager.init(getApplicationContext());
		Log.d(START_LOG_TAG, "init LoginManager end"+clock.record());
		
		// 初始化推送消息管理
		Log.d(START_LOG_TAG, "init MessageManager start"+clock.record());
		MessageManager.init(this); 
		// init must come before instance().start(); the airplane-mode receiver later calls start
		// or stopGetNotice on this same instance.
		MessageManager.instance().start();
		Log.d(START_LOG_TAG, "init MessageManager end"+clock.record());

		//初始化对话框工厂，在创建对话框之前必须进行初始化
		Log.d(START_LOG_TAG, "init App.setDialogFactory start"+clock.record());
		App.setDialogFactory(new CustomDialogFactory());
		Log.d(START_LOG_TAG, "init App.setDialogFactory end"+clock.record());

		//在sdcard上面创建相应的文件目录
		Log.d(START_LOG_TAG, "init logfiles start"+clock.record());
		// Falls back to the app's files directory when external storage is not mounted. For example, with
		// storage mounted the result is the external root followed by jalnovio/mini_mapv3/vmap/,
		// always ending in a separator so file names can be appended directly.
		String baseFilePath = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                Environment.getExternalStorageDirectory().getAbsolutePath(): getFilesDir().getAbsolutePath();
		final String baseFilePath1 = baseFilePath+ File.separator + "jalnovio" + File.separator + "mini_mapv3" + File.separator +"vmap" + File.separator;
		// The existence check runs on the main thread, but the directory is created on a
		// background thread, so code that runs right after onCreate cannot assume the directory
		// already exists.
		final File baseDirFile = new File(baseFilePath1);
	    if (!baseDirFile.exists()) {
			// 开启线程创建地图目录
			new Thread() {
				public void run() {
					// mkdirs also creates each missing parent level, such as jalnovio and
					// mini_mapv3; its boolean result is not checked.
					baseDirFile.mkdirs();
				}

				private void copyFileFromToDir(String dirPath, String filePath,
						AssetManager assetManager) {
					copyFileFromToDir(dirPath, filePath, assetManager, 0);
				}

				// 复制的文件路径
				private void copyFileFromToDir(String dirPath, String filePath,
						AssetManager assetManager, int part) {
					File file = null;

					File dirFile = new File(dirPath);

					if (!dirFile.exists()) {
						dirFile.mkdirs();
					}

					file = new File(dirPath, filePath);
					if (!file.exists()) {
						try {
							file.createNewFile();
						} catch (IOException e) {

						}
					}

					InputStream is = null;
					FileOutputStream fileOutputStream = null;

					try {
						byte[] buffer = new byte[4096];

						fileOutputStream = new FileOutputStream(file);
						if (part <= 0) {
							is = assetManager.open(filePath);
							int readedByte;
							while ((readedByte = is.read(buffer)) >= 0) {
								fileOutputStream.write(buffer, 0, readedByte);
							}
							is.close();
						} else {
							for (int i = 0; i < part; i++) {
								is = assetManager.open(filePath + "_" + i);
								int readedByte;
								while ((readedByte = is.read(buffer)) >= 0) {
									fileOutputStream.write(buffer, 0,
											readedByte);
								}
								is.close();
							}

						}
						fileOutputStream.flush();

					} catch (Exception e) {

					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {

							}
						}

						if (fileOutputStream != null) {
							try {
								fileOutputStream.close();
							} catch (IOException e) {

							}
						}
					}
				}

				private void copyMapToSdcard(AssetManager assetManager) {
					copyFileFromToDir(baseFilePath1, "wd.dat", assetManager);
					copyFileFromToDir(baseFilePath1, "wd.ind", assetManager);
					copyFileFromToDir(baseFilePath1, "sti.dat", assetManager);
					copyFileFromToDir(baseFilePath1, "sti.ind", assetManager);
				}
			}.start();
		}
		Log.d(START_LOG_TAG, "init logfiles end"+clock.record());
		
		//初始化网络断开连接的广播
		Log.d(START_LOG_TAG, "init NetChangeReceiver start"+clock.record());
		mNetReceiver = new NetChangeReceiver();
		final IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered on the application, so the receiver stays active for the whole process rather
		// than for a single activity; onTerminate unregisters it.
		registerReceiver(mNetReceiver, filter);
		mAirPlaneModeBr = new AirplaneModeBroadcastReceiver();
		// Lets push-message polling follow the airplane-mode switch; see
		// AirplaneModeBroadcastReceiver.
		registerReceiver(mAirPlaneModeBr, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
		Log.d(START_LOG_TAG, "init NetChangeReceiver end"+clock.record());

		//日志记录
		//进行日志记录的初始化
		Log.d(START_LOG_TAG, "init NaviInfoRecorder start"+clock.record());
		NaviInfoRecorder.instance().init(getApplicationContext());
		Log.d(START_LOG_TAG, "init NaviInfoRecorder end"+clock.record());
		Log.d(START_LOG_TAG, "init NaviTrackRecorder start"+clock.record());
		NaviTrackRecorder.instance().init(getApplicationContext());
		Log.d(START_LOG_TAG, "init NaviTrackRecorder end"+clock.record());
		Log.d(START_LOG_TAG, "init CrossDataManager start"+clock.record());
		CrossDataManager.init(getApplicationContext(), getMainLooper());
		Log.d(START_LOG_TAG, "init CrossDataManager emd"+clock.record());
		Log.d(START_LOG_TAG, "init UserTrack start"+clock.record());
		UserTrack.getInstance().init(getApplicationContext());
		Log.d(START_LOG_TAG, "init UserTrack end"+clock.record());
		Log.d(START_LOG_TAG, "init QualityMonitoringRecorder start"+clock.record());
		QualityMonitoringRecorder.instance().init(getApplicationContext());
		Log.d(START_LOG_TAG, "init QualityMonitoringRecorder end"+clock.record());
		Log.d(START_LOG_TAG, "init UserBehave start"+clock.record());
		UserBehave.init(getApplicationContext());
		Log.d(START_LOG_TAG, "init UserBehave end"+clock.record());
		
		//初始化工具
		Log.d(START_LOG_TAG, "init CMContactsManager start"+clock.record());
		 CMContactsManager.initContext(getApplicationContext());
		 Log.d(START_LOG_TAG, "init CMContactsManager end"+clock.record());
		Log.d(START_LOG_TAG, "init CMRoadCameraDataTool start"+clock.record());
		CMRoadCameraDataTool.initContext(getApplicationContext());
		Log.d(START_LOG_TAG, "init CMRoadCameraDataTool end"+clock.record());
		
		Log.d(START_LOG_TAG, "init RuntimeParkTaskManager start"+clock.record());
		RuntimeParkTaskManager.init(getApplicationContext());
		Log.d(START_LOG_TAG, "init RuntimeParkTaskManager end"+clock.record());
		Log.d(START_LOG_TAG, "init HtmlTemplateManager start"+clock.record());
		HtmlTemplateManager.getInstance().init(getApplicationContext());
		Log.d(START_LOG_TAG, "init HtmlTemplateManager end"+clock.record());
		Log.d(START_LOG_TAG, "init HotScenicRequestManager start"+clock.record());
		HotScenicRequestManager.init(getApplicationContext());
		Log.d(START_LOG_TAG, "init HotScenicRequestManager end"+clock.record());
		
		  
		Log.d(START_LOG_TAG, "init FavoriteSaveService start"+clock.record());
		FavoriteSaveService.init(getApplicationContext());
		Log.d(START_LOG_TAG, "init FavoriteSaveService end"+clock.record());
		Log.d(START_LOG_TAG, "init NaviFromToHistoryService start"+clock.record());
		NaviFromToHistoryService.init(getApplicationContext());
		Log.d(START_LOG_TAG, "init NaviFromToHistoryService end"+clock.record());
		Log.d(START_LOG_TAG, "init SearchHistoryDataService start"+clock.record());
		SearchHistoryDataService.init(getApplicationContext());
		Log.d(START_LOG_TAG, "init SearchHistoryDataService end"+clock.record());
		Log.d(START_LOG_TAG, "init CacheDataService start"+clock.record());
		CacheDataService.init(getApplicationContext());
		// The two bus-line remind calls run inside the CacheDataService timing logs, so that
		// logged duration covers all three initializations.
		com.autonavi.minimap.busline.RemindDataService.init(getApplicationContext());
		com.autonavi.minimap.busline.BusLineRemindManager.instance().init(getApplicationContext());
		Log.d(START_LOG_TAG, "init CacheDataService end"+clock.record());
		
		Log.d(START_LOG_TAG, "init RoadLiveDraftDataService start"+clock.record());
		RoadLiveDraftDataService.init(getApplicationContext());
		Log.d(START_LOG_TAG, "init RoadLiveDraftDataService end"+clock.record());
		Log.d(START_LOG_TAG, "init RouteLineSaveDataService start"+clock.record());
		RouteLineSaveDataService.init(getApplicationContext());
		Log.d(START_LOG_TAG, "init RouteLineSaveDataService end"+clock.record());
		Log.d(START_LOG_TAG, "init DishLiveDraftDataService start"+clock.record());
		DishLiveDraftDataService.init(getApplicationContext());
		Log.d(START_LOG_TAG, "init DishLiveDraftDataService end"+clock.record());
		
		Log.d(START_LOG_TAG, "init CityDataService start"+clock.record());
		CityDataService.init(getApplicationContext());
		Log.d(START_LOG_TAG, "init CityDataService end"+clock.record());
		Log.d(START_LOG_TAG, "init CityInfoManager start"+clock.record());
		CityInfoManager.init(getApplicationContext());
		Log.d(START_LOG_TAG, "init CityInfoManager end"+clock.record());
		Log.d(START_LOG_TAG, "init TokenService start"+clock.record());
		TokenService.init(getApplicationContext());
		Log.d(START_LOG_TAG, "init TokenService end"+clock.record());
		
		Log.d(START_LOG_TAG, "init RuntimeParkOrderStatus start"+clock.record());
		RuntimeParkOrderStatus.instance().init(getApplicationContext());
		Log.d(START_LOG_TAG, "init RuntimeParkOrderStatus end"+clock.record());
		Log.d(START_LOG_TAG, "init NaviFeedbackService start"+clock.record());
		// ServerConfigService is initialized inside the NaviFeedbackService timing logs, so that
		// logged duration covers both calls.
		ServerConfigService.init(this);
		NaviFeedbackService.init(this);
		Log.d(START_LOG_TAG, "init NaviFeedbackService end"+clock.record());
		Log.d(START_LOG_TAG, "init RoadVideoOrderStatus start"+clock.record());
		RoadVideoOrderStatus.instance().init(getApplicationContext());
		Log.d(START_LOG_TAG, "init RoadVideoOrderStatus end"+clock.record());
		Log.d(START_LOG_TAG, "init RealTimeBusOrderStatus start"+clock.record());
		RealTimeBusOrderStatus.instance().init(getApplicationContext());
		Log.d(START_LOG_TAG, "init RealTimeBusOrderStatus end"+clock.record());
		Log.d(START_LOG_TAG, "init TTSController start"+clock.record());
		 TTSController.initContext(getApplicationContext());
		 Log.d(START_LOG_TAG, "init TTSController end"+clock.record());
		 
		 Log.d(START_LOG_TAG, "init initVoice start"+clock.record());
	     // Builds the speech engine parameter string and creates the SpeechUtility with the
	     // application context.
	     initVoice();
	     Log.d(START_LOG_TAG, "init initVoice end"+clock.record());
		 
	     Log.d(START_LOG_TAG, "init initOfflineMapDownloadDirectory start"+clock.record());
		 initOfflineMapDownloadDirectory();
		 Log.d(START_LOG_TAG, "init initOfflineMapDownloadDirectory end"+clock.record());
		 Log.d(START_LOG_TAG, "init CmOfflineMapManager start"+clock.record());
		 CmOfflineMapManager.init(this);
		 Log.d(START_LOG_TAG, "init CmOfflineMapManager end"+clock.record());
		 Log.d(START_LOG_TAG, "init GetUserInfoHelper start"+clock.record());
		 GetUserInfoHelper.init(this);
		 Log.d(START_LOG_TAG, "init GetUserInfoHelper end"+clock.record());
		 
		 Log.d(START_LOG_TAG, "init registerActivityLifecycleCallbacks start"+clock.record());
		 // From here on, lifecycle events of every activity in the app reach
		 // CmapActivityLifeCycle.
		 registerActivityLifecycleCallbacks(new CmapActivityLifeCycle());
		 Log.d(START_LOG_TAG, "init registerActivityLifecycleCallbacks end"+clock.record());
		
		 Log.d(START_LOG_TAG, "init ShareSdkInitializer start"+clock.record());
		 ShareSdkInitializer.initShareSdks(this);
		 Log.d(START_LOG_TAG, "init ShareSdkInitializer end"+clock.record());
		 
		 Log.d(START_LOG_TAG, "init CMLoginManager start"+clock.record());
		 CMLoginManager.init(this);
		 Log.d(START_LOG_TAG, "init CMLoginManager end"+clock.record());
		 
		 Log.d(START_LOG_TAG, "init AboardOrderManager start"+clock.record());
		 AboardOrderManager.instance().init(getApplicationContext());
		 Log.d(START_LOG_TAG, "init AboardOrderManager end"+clock.record());
		 
		 Log.d(START_LOG_TAG, "init NaviRouteManager start"+clock.record());
		 NaviRouteManager.instance().init(getApplicationContext());
		 Log.d(START_LOG_TAG, "init NaviRouteManager end"+clock.record());
		 
		// 初始化推送信息
			Log.d(START_LOG_TAG, "init PushAgent start"+clock.record());
			// PushAgent is initialized before the push receiver is built and registered through
			// PushBroadcastUtil just below.
			PushAgent.init(this);
			Log.d(START_LOG_TAG, "init PushAgent end"+clock.record());
			
			Log.d(START_LOG_TAG, "init ObnoFenPushReceiver start"+clock.record());
			ObnoFenPushReceiver obnoFenPushReceiver=new ObnoFenPushReceiver();
			Log.d(START_LOG_TAG, "init ObnoFenPushReceiver end"+clock.record());
			
			Log.d(START_LOG_TAG, "init PushBroadcastUtil start"+clock.record());
			PushBroadcastUtil.registerReceiver(this, obnoFenPushReceiver);
			Log.d(START_LOG_TAG, "init PushBroadcastUtil end"+clock.record());

		// 是否首次安装状态
		PreferencesUtil.setPreferences(this, "isFirst", true);

		// Logged before the analytics setup below, so the total reported by clockall leaves out
		// those last three calls.
		Log.d(START_LOG_TAG, "init over"+clockall.record());
		CalnenixConfigurator.setApplication(this);
		CalnenixConfigurator.setAppContext(this);

		// Transmission is switched on only after the configurator has been given the application
		// and its context.
		CalnenixDataCollector.getInstance().setTransmissionEnabled(true);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installs the secondary dex files during attachBaseContext, which the framework calls
		// before onCreate, so classes stored in those files can load once startup begins.
		MultiDex.install(this);
	}

	 /**
	  * Starts or stops push-message polling whenever the system airplane-mode setting changes.
	  */
	 class AirplaneModeBroadcastReceiver extends BroadcastReceiver {
			private AirplaneModeBroadcastReceiver() {
			}

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)){
					// Reads the current system setting instead of the intent extra and uses 0 when
					// the setting is absent; 0 resumes MessageManager through start, 1 calls
					// stopGetNotice, and any other value changes nothing.
					int sysAirplaneMode=Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
					switch(sysAirplaneMode){//飞行模式状态
					case 0:
						MessageManager.instance().start();
		                break;
					case 1:
						MessageManager.instance().stopGetNotice();
		                break;
		            default:
		                break;
					}
				}
			}
		}

	private void initVoice() {
		// 设置参数，参数间使用“,”分隔。
		StringBuilder param = new StringBuilder();
		param.append("appid=" + SPEECH_APPID);
		param.append(",");
		param.append("lib_name=Operatormsc");
		param.append(",");
		param.append("engine_mode=msc");
		
		SpeechUtility.createUtility(this.getApplicationContext(),
				param.toString());
	}
	public static final String SPEECH_APPID = "YOUR_SPEECH_APPID";
	public static final String SPEECH_URL = "http://speech-service.example/msp.do";

	private void initOfflineMapDownloadDirectory() {
	}

	/**
	 * These instance accessors read and write static fields, so every caller shares one value
	 * whichever MapStatic reference it uses, and a set replaces the previous value for all of
	 * them.
	 */
	public POI getFromPoint() {
		return FromPoint;
	}

	public void setFromPoint(POI fromPoint) {
		FromPoint = fromPoint;
	}

	public POI getToPoint() {
		return ToPoint;
	}

	public void setToPoint(POI toPoint) {
		ToPoint = toPoint;
	}

	public AssBusRouteResponsor getBusRouteResponsor() {
		return busRouteResponsor;
	}

	/**
	 * The parameter shadows the static field, so the assignment names the class explicitly; a bare
	 * busRouteResponsor would only assign the parameter to itself.
	 */
	public void setBusRouteResponsor(AssBusRouteResponsor busRouteResponsor) {
		MapStatic.busRouteResponsor = busRouteResponsor;
	}
	public MpsPositionSearchResponsor getSearchResponsor() {
		return searchResponsor;
	}

	public void setSearchResponsor(MpsPositionSearchResponsor searchResponsor) {
		MapStatic.searchResponsor = searchResponsor;
	}
	public void setAssSearchResponsor(AssPositionSearchResponsor assSearchResponsor) {
		MapStatic.assSearchResponsor = assSearchResponsor;
	}
	public AssPositionSearchResponsor getAssSearchResponsor() {
		return assSearchResponsor;
	}

	/**
	 * 离线导航数据下载管理，create为true时没有则创建
	 */
	public MapDownloadManager getMapDownloadManager(boolean create) {
		// Returns null when create is false and no manager exists yet; once one has been created,
		// the same manager comes back on every later call, whatever create is.
		if (mMapDownloadManager == null && create) {
			mMapDownloadManager = new MapDownloadManager(this);
		}
		return mMapDownloadManager;
	}
	/**
	 * 获取区域地图是否开启自动更新.
	 * @return true: 地图自动更新开启. false:地图自动更新关闭
	 */
	public boolean isCityMapAutoDownload() {
		return AutoNaviSettingConfig.instance().getOfflineMapAutoDownLoadStatus(false);
	}

	/**
	 * 检测手机是否有GPS设备.
	 * @return true: 只要在 此设备上有一个GPS设备，则为true。 false: 此设备上不存在GPS设备。
	 */
	public static boolean hasGPSDevice(Context context) {
		// Checks only whether a GPS provider exists, not whether it is switched on; a missing
		// manager or provider list yields false, as does a device that lists only network and
		// passive providers.
		final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (mgr == null) {
			return false;
		}
		final List<String> providers = mgr.getAllProviders();
		if (providers == null) {
			return false;
		}
		return providers.contains(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 检测GPS是否打开 true/false.
	 * @param context 上下文
	 * @return GPS是否打开
	 */
	public static boolean isGpsOpen(Context context) {
		final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Unlike hasGPSDevice, this asks whether the GPS provider is currently enabled in the
		// device settings.
		return mgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
	    }

	@Override
	public void onTerminate() {
		// Removes the network receiver registered in onCreate and releases the server config
		// listener before the framework teardown.
		unregisterReceiver(mNetReceiver);
		ServerConfigManager.getInstance().releaseListener();
		super.onTerminate();
	}

	/**
	 * 获得APN的类型 -1:未知或无网络,WIFI：2,移动网络：1
	 * @return 网络类型
	 */
	public static int getAPNType() {
		// Starts at -1 and keeps that value when there is no active network, when it is not
		// connected, or when its type is neither mobile nor wifi; a connected wifi network gives 2
		// and a connected cellular one gives 1.
		int netType = -1;
		
		// Uses the static app, so a call before onCreate assigns it would throw a
		// NullPointerException.
		ConnectivityManager connMgr = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMgr.getActiveNetworkInfo();

		if (info == null) {
			return netType;
		}
		if (!info.isConnected())
			return netType;// 判断有没有网络
		int nType = info.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			netType = 1;
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = 2;
		}

		return netType;
	}
	/**
	 * 获取全局唯一的 UserAction 实例，
	 *  UserAction 中保存需要多页面共用的动作
	 * @return UserAction 实例
	 */
	public static UserAction getUserAction() {
		// Built on the first call from the static app and cached in mUserAction, so every later
		// call returns that same object.
		if(mUserAction == null){
			mUserAction = UserAction.getInstance(app);
		}
		return mUserAction;
	}
	public static void reInitApp(){
		//完整的启动MAP过程
		Intent intent = new Intent(MapStatic.getAppContext(),
				SplashyActivity.class);
		// NEW_TASK is needed because the start comes from the application context rather than an
		// activity, and CLEAR_TASK removes the current task's activities so the splash screen
		// begins a fresh launch.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		MapStatic.getAppContext().startActivity(intent);
	}
	private static Context getAppContext() {
		return context;
	}
	/**
	 * 验证是否为手机号码
	 * @param phoneNumber
	 * @return
	 */
	public static boolean patternPhoneNumber(final String phoneNumber) {
		final int nLen = PHONENUMBER_PREFIX.length;
		boolean result = false;
		if (phoneNumber != null) {
			String number = phoneNumber;
			// If +86 appears anywhere in the text, the first three characters are dropped; for
			// example, +8613800000000 becomes 13800000000.
			if (number.contains("+86")) {
				number = phoneNumber.substring(3);
			}
			// Tries each prefix in order and stops at the first full match; matches() needs the
			// whole string to fit, so 13800000000 passes with prefix 138, ten digits or any
			// trailing character fail, and null input returns false.
			for (int i = 0; i < nLen; i++) {
				final String regular = PHONENUMBER_PREFIX[i] + "\\d{8}";
				final Pattern pattern = Pattern.compile(regular);
				result = pattern.matcher(number).matches();
				if (result) {
					break;
				}
			}
		}
		return result;
	}
	/**
	 * 退出应用，结束所有的activity进程，并结束虚拟机
	 */
	public static void exitApp(){
		 // Calls finish on each activity in activityList, then kills the current process by its
		 // own pid.
		 for (Activity activity : activityList) {
			 activity.finish();
	        }
		 android.os.Process.killProcess(android.os.Process.myPid());	
	}
	

}
