/*
 * Runs start-up background tasks each time the service is started. These include fetching server
 * config, splash images, template updates and recommendations, plus uploading navigation, track,
 * user-track and quality data. Everything runs synchronously from onStartCommand. It stops early
 * when external-storage read permission is missing, or when the disclaimer config returns true.
 * The service does not support binding.
 */
package com.autonavi.jalnovio.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.autonavi.jalnovio.action_recommend.ActionRecommendManager;
import com.autonavi.jalnovio.config.DisclaimerConfig;
import com.autonavi.jalnovio.config.ServerConfigManager;
import com.autonavi.jalnovio.splashy.SplashyImageManager;
import com.autonavi.jalnovio.upload.UserTrack;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.jalnovio.util.QualityMonitoringRecorder;
import com.autonavi.minimap.navi.NaviTrackRecorder;
import com.autonavi.navi.NaviInfoRecorder;
import com.jalnovio.permissionchecker.PermissionChecker;
import com.obdetra.jalnovio.html_template.HtmlTemplateManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SupportService extends Service {

	private static final String LOG_TAG = "SupportService";
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

	@Override
	public void onCreate() {
		super.onCreate();
		logger.debug("onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		logger.debug("onStartCommand");

		// process runs on the thread that delivers onStartCommand, so each manager call happens in
		// order. A manager that blocks delays the return.
		process(getApplicationContext());
		return super.onStartCommand(intent, flags, startId);
	}

	private void process(Context context) {
		logger.debug("running task start");

		//判断sd卡读写权限
		if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			return ;
		}

		// A true result means the disclaimer has not been accepted locally, so no request or
		// upload is made.
		if (DisclaimerConfig.instance().getConfig() == true) {
			//本地没有同意免责的时候，直接return
			logger.debug("not disclaimer , will return");
			return;
		} else {
			logger.debug("disclaimered , upload something");
		}

		//发出网络请求，获取服务端配置
		ServerConfigManager.getInstance().requestConfig(context.getMainLooper(), context);

		SplashyImageManager.instance().requestSplashyImages();
		HtmlTemplateManager.getInstance().checkUpdate();
		ActionRecommendManager.getInstance().requestRecommendInfo();
		// Navigation info is uploaded only when a user token exists. getUserInfo() must not return
		// null here.
		if (UserInfoManager.instance().getUserInfo().getToken() != null) {
			NaviInfoRecorder.instance().upLoadNaviInfo(context);
		}
		NaviTrackRecorder.instance().upload();
		//上传埋点数据
		try {
			// Both uploads share one try block, so an exception from the user-track upload also
			// skips the quality-monitoring upload. Errors are only printed.
			UserTrack.getInstance().uploadUserTrackInfo();

			//上传品质监控数据
			QualityMonitoringRecorder.instance().upLoadNaviInfo(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

		logger.debug("running task over");
		logger.debug("uploaded");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
