/*
 * Performs application start-up in a fixed order. It loads configuration, sets up city and
 * request-header state, and on the first start of a version resets cached URL configs and seeds
 * favourites. It then initialises logging and crash handling, reads user info, and schedules a
 * repeating alarm that starts SupportService. Finally it can reload logback from a file and record
 * the launch and refresh city info.
 */
package com.autonavi.minimap.util;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.spi.JoranException;
import ch.qos.logback.core.util.StatusPrinter;

import com.autonavi.jalnovio.cityinfo.CityInfoManager;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.config.BackgroundTimeSpan;
import com.autonavi.jalnovio.config.ConfigManager;
import com.autonavi.jalnovio.config.LogFilePathConfig;
import com.autonavi.jalnovio.config.SupportedLogFileConfig;
import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.jalnovio.locversion.config.DynamicLayerInfoUrlConfig;
import com.autonavi.jalnovio.locversion.config.DynamicLayerUrlConfig;
import com.autonavi.jalnovio.locversion.config.LocPageObtainUrlConfig;
import com.autonavi.jalnovio.locversion.config.UpLoadBehaviorUrlConfig;
import com.autonavi.jalnovio.service.SupportService;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.jalnovio.util.QualityMonitoringRecorder;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.log.CrashHandler;
import com.autonavi.minimap.log.log.LogRecorder;
import com.autonavi.minimap.log.util.LogUtil;
import com.autonavi.minimap.save.helper.DataBaseCookiHelper;
import com.autonavi.minimap.save.helper.FavoriteDataBaseHelper;
import com.autonavi.minimap.shortcut.util.ShortCutCacher;
import com.cmcc.nqweather.http.RequestHeader;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComponentInitializer {
	
	private static final Logger logger = LoggerFactory.getLogger("ComponentInitializer.aoisdk");

	// 初始化接口
	public static void init(Application application){
		/*
		 * 首先加载配置
		 */
		ConfigManager.instance().loadConfig(application);

		// Runs right after loadConfig, ahead of the config singletons read below.
		ChaMaUtil.instance().ChaMaUtilinit(application, false);

		//  读取城市信息
		SwitchedCurrentCityHelp.getInstance().init(application);

		/* 初始化本地动态配置表 */
		if (AutoNaviSettingConfig.instance().isFirstStartThisVersion(true)) {
			LocPageObtainUrlConfig.instance().clearConfig();
			DynamicLayerUrlConfig.instance().clearConfig();
			DynamicLayerInfoUrlConfig.instance().clearConfig();
			UpLoadBehaviorUrlConfig.instance().clearConfig();
			ShortCutCacher.newInstance().clearCache();
			
			//收藏夹没有记录时，将所有POI点按从新到旧的顺序存入收藏夹
			List<POI> allPOI = DataBaseCookiHelper.getPoiDataBaseInstance(application).getAllData();
			FavoriteDataBaseHelper favoriteDB = FavoriteDataBaseHelper.newInstance();

			// Copies POIs only when favourites are empty, so an existing favourites list is never
			// merged into; the list is reversed before saving.
			if(allPOI != null && allPOI.size() > 0 && favoriteDB.getRecordCount() == 0){
				Collections.reverse(allPOI);
				FavoriteDataBaseHelper.newInstance().savePois(allPOI);
				allPOI = null;
				favoriteDB = null;
			}
			
		}

		// 设置请求头信息
		RequestHeader.init(application);

		// Log utilities, the recorder and the crash handler get the application context here,
		// before the alarm and the logback reload.
		initLogTools(application);

		//获得用户信息
		UserInfoManager.instance().getUserInfo();

		startAlarmServiceInner(application);

		//读取包信息
		printBuildCode(application);

		//加载日志配置文件
		if(SupportedLogFileConfig.getInstance().getConfig()){
			// The logback file path comes from configuration; the reload runs only when it is
			// enabled and the file exists.
			File file = new File(LogFilePathConfig.getInstance().getConfig());
			if (file.exists()) {
				// The cast requires slf4j to be bound to logback.
				LoggerContext lc = (LoggerContext) LoggerFactory
						.getILoggerFactory();
				try {
					JoranConfigurator configurator = new JoranConfigurator();
					configurator.setContext(lc);
					// reset clears the existing logback setup before the file is applied; on a
					// JoranException, StatusPrinter reports the errors.
					lc.reset();
					configurator.doConfigure(file);
				} catch (JoranException e) {
					// StatusPrinter will handle this
				}
				StatusPrinter.printInCaseOfErrorsOrWarnings(lc);
			}
		}

		// Recorded after logging is reconfigured, near the end of start-up.
		QualityMonitoringRecorder.instance().recordLauchStart();

		CityInfoManager.getInstance().updateCityInfo();
	}


	/*
	 * 初始化日志工具（Log工具、日志记录器、崩溃处理）
	 */
	private static void initLogTools(Application application){
		LogUtil.getInstance().setContext(application);
		LogRecorder.getInstance().setContext(application);
		CrashHandler.getInstance().init(application);
	}

	/*
	 * 读取包信息，目前不输出
	 */
	private static void printBuildCode(Application application) {
		PackageManager pm = application.getPackageManager();
		String pkgName = application.getPackageName();

		try {
			pm.getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
	
	/**
	 * 启动定时器服务
	 */
	private static void startAlarmServiceInner(Application application) {
		Log.d("MapStatic", "initAlarmService start");

		// 指向SupportService这个service的Intent
		Intent ani = new Intent(application, SupportService.class);
		// 发出启动service的indent
		PendingIntent pi = PendingIntent.getService(application, 0, ani, 0);

		AlarmManager am = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);

		// Fires first at the current elapsed time, then repeats at the configured interval, waking
		// the device each time to start SupportService.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), BackgroundTimeSpan.getInstance().getConfig(), pi); //硬件唤醒，立即开始，间隔由配置决定

		Log.d("MapStatic", "initAlarmService end");
	}
}
