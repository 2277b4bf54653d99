/*
 * Runs the map screen's startup business flow and its exit cleanup. onCreate checks the disclaimer
 * flag: when it is set, the time is recorded and GPS starts, and both branches then go on to
 * afterAgreeDisclaimer. That method clears login caches, checks the SIM state, sets up push, and
 * applies a channel-based navigation debug flag. The SIM check runs the upgrade check, whose
 * handler may show action recommendations or exit the app, and then one of two auto-login paths.
 * Any successful login runs afterLoginSucess, which pulls favorites, saved routes, push bindings
 * and navigation settings from the server. The date and simpleDateFormat fields carry the
 * disclaimer timestamp to the authorization upload that follows a login.
 */
package com.autonavi.minimap;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.autonavi.baselib.os.MultiSimCardSupport;
import com.autonavi.baselib.util.MD5;
import com.autonavi.cmccmap.R;
import com.autonavi.cmccmap.action_recommend.ActionRecommendDialog;
import com.autonavi.jalnovio.action_recommend.ActionRecommendManager;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.config.DisclaimerConfig;
import com.autonavi.jalnovio.config.FirstLoginConfig;
import com.autonavi.jalnovio.config.GpsCheckConfig;
import com.autonavi.jalnovio.config.ManualLoginConfig;
import com.autonavi.jalnovio.config.ManualLogoutConfig;
import com.autonavi.jalnovio.config.MessagePushConfig;
import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.jalnovio.global.bean.CenterCity;
import com.autonavi.jalnovio.global.bean.util.CenterCityHelper;
import com.autonavi.jalnovio.locversion.data.UserBehave;
import com.autonavi.cmccmap.login.AuthToken;
import com.autonavi.cmccmap.login.CMLoginManager;
import com.autonavi.cmccmap.login.LogInStatus;
import com.autonavi.cmccmap.login.LoginListener;
import com.autonavi.cmccmap.login.UITokenListener;
import com.autonavi.cmccmap.login.util.BridgeUtil;
import com.autonavi.jalnovio.navisetting.NaviSettingSaver;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.net.ap.builder.navisetting.GetNaviSettingRequestBuilder;
import com.autonavi.jalnovio.net.ap.builder.short_cut.ShortCutInfoRequesterBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.navisetting.NaviSettingBean;
import com.autonavi.cmccmap.net.ap.dataentry.route_plan.RouteLineSaveContent;
import com.autonavi.cmccmap.net.ap.dataentry.route_plan.RouteLineSearchBean;
import com.autonavi.cmccmap.net.ap.dataentry.route_plan.RouteLineSearchLines;
import com.autonavi.jalnovio.net.ap.dataentry.short_cut.ShortCutResultBean;
import com.autonavi.cmccmap.net.ap.requester.commen.GetAuthorizationRequester;
import com.autonavi.cmccmap.net.ap.requester.favorite.FavoriteQueryRequester;
import com.autonavi.cmccmap.net.ap.requester.mapsetting.MapSettingRequesterUtil;
import com.autonavi.cmccmap.net.ap.requester.push.PushBindUserRequester;
import com.autonavi.cmccmap.net.ap.requester.road_live.BindPushTokenRequester;
import com.autonavi.cmccmap.net.ap.requester.routeplan.RoutePlanSearchRequester;
import com.autonavi.cmccmap.net.ap.utils.commen.GetUserInfoHelper;
import com.autonavi.cmccmap.net.msp.util.login.GetEncPhoneNumberHelper;
import com.autonavi.cmccmap.net.msp.util.order.OrderStatusHelper;
import com.autonavi.jalnovio.os.MultiSimSwitcher;
import com.autonavi.jalnovio.upgrade.UpgradeChecker;
import com.autonavi.jalnovio.upload.UserTrack;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.jalnovio.util.QualityMonitoringRecorder;
import com.autonavi.dataset.dao.favorite.FavoriteBean;
import com.autonavi.dataset.dao.routeline.RouteLineSaveBean;
import com.autonavi.dataset.dao.routeline.RouteLineSaveDataService;
import com.autonavi.minimap.log.CrashHandler;
import com.autonavi.minimap.navi.NaviTrackRecorder;
import com.autonavi.minimap.save.FavoritesActivity;
import com.autonavi.minimap.save.helper.FavoriteDataBaseHelper;
import com.autonavi.minimap.shortcut.impl.ShortCutImpl;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.update.offlinemap.CmOfflineMapManager;
import com.autonavi.minimap.util.DialogUtil;
import com.autonavi.minimap.util.Log;
import com.autonavi.minimap.util.OfflineMapDownloadDialogBuilder;
import com.autonavi.navi.NaviInfoRecorder;
import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.jalnovio.cityinfo.CityInfoQuery;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.offlinemap.OfflineMapCity;
import com.obnofen.api.navi.MapNavi;
import com.pelbetec.push.target.PushAgent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Most lifecycle hooks inherited from BusinessLogicManager are left empty here; only onCreate,
 * onDestroy and onAppExit do work, and init must run first because nearly every method
 * dereferences mActivity.
 */
public class BusinessLogic4MapAct extends BusinessLogicManager {

	/**
	 * Assigned in init; a null value here makes onCreate, the receiver calls and every dialog or
	 * intent fail.
	 */
	private BaseActivity mActivity;
	/**
	 * Kept so that cleanInstances can cancel a pending upgrade check on exit; it stays null until
	 * checkUpgrade runs.
	 */
	private UpgradeChecker mUpgradeChecker;

	private static final String LOG_TAG = "BusinessLogic";
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
	/**
	 * Set after the offline-map dialog is shown, so checkOfflineMapAutoDownLoad shows it at most
	 * once per instance.
	 */
	private boolean mIsShowOfflineDownLoad = false;

	/**
	 * Written only by showDisclarDialog, together with date. The login callbacks check these
	 * before formatting the timestamp for authorizationUpLoad, so the upload is skipped when the
	 * disclaimer path did not run.
	 */
	private SimpleDateFormat simpleDateFormat = null;
	private Date date = null;

	/**
	 * Sends the shortcut-info request with location and device density, delivering callbacks on
	 * the main looper; every callback is empty, so the response has no effect here.
	 */
	private void prepareShortcutData(Context context){
		new ShortCutInfoRequesterBuilder(context)
		.useLocation()
		.useDeviceDensity()
		.build()
		.request(new HttpTaskAp.ApListener<ShortCutResultBean>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFinished(HttpResponseAp<ShortCutResultBean> response) {

			}

			@Override
			public void onError(Exception exception, int errorCode) {

			}

			@Override
			public void onEnd() {

			}
		}, Looper.getMainLooper());
	}

	/**
	 * The context parameter is not used; the shortcut helper is built from mActivity.
	 */
	private void installShortcut(final Context context){
		ShortCutImpl sc = new ShortCutImpl(mActivity);
		sc.installShortcut();
	}

	private void delShortcut(final Context context){
		ShortCutImpl sc = new ShortCutImpl(mActivity);
		sc.delShortcut();
	}

	/**
	 * Registered in initLocReceiver for both the location-ok and location-fail actions, but only
	 * the ok action does anything: it removes the shortcut.
	 */
	private BroadcastReceiver mLocationBr = new BroadcastReceiver(){
		private boolean mbIsfirst = true;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Guards against broadcasts without an action so the equals call below cannot throw.
			if (intent == null || intent.getAction() == null) {
				return;
			}

			if (intent.getAction().equals("jalnovio.autonavi.location.ok")) {
				delShortcut(context);
			}
		}
	};

	private boolean mIsDownload = false;

	/**
	 * super.init runs before mActivity is stored, so the base class state is ready before any
	 * subclass logic can use it.
	 */
	public void init(BaseActivity activity){
		super.init(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(){
		checkDisclaimer();
		initLocReceiver();
	}

	@Override
	public void onAppExit(){
		// Only an app exit flushes the recorders and uploads; onDestroy alone does not.
		cleanInstances();
	}

	@Override
	public void onDestroy() {
		// cleanLocReceiver tolerates a receiver that was never registered, so onDestroy is safe to
		// call even if onCreate did not finish.
		cleanLocReceiver();
		OrderStatusHelper.cleanOrderStatus();
	}

	@Override
	public void onPause(){

	}

	@Override
	public void onResume(){

	}

	@Override
	public Dialog onCreateDialog(int id){
		return null;
	}

	@Override
	public void onNewIntent(Intent intent){

	}

	@Override
	public void onStart(){

	}

	@Override
	public void onStop(){

	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition){

	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition){

	}

	@Override
	public void onMapLoaded(){

	}

	@Override
	public void onMapLoadFailure() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onTouch(MotionEvent event) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		return false;
	}

	@Override
	public void onCreateView(){

	}

	@Override
	public void onDestroyView(){

	}

	/**
	 * Each check returns early, and the dialog appears only when all of them pass. For example,
	 * with a located city whose offline map is in state 2, a GPS fix, auto-download enabled and
	 * no-more-prompt off, the dialog is shown.
	 */
	public void checkOfflineMapAutoDownLoad() {
		if (mIsShowOfflineDownLoad) {
			return;
		}

		// This persisted flag is only read here; this method sets just the in-memory
		// mIsShowOfflineDownLoad.
		if (AutoNaviSettingConfig.instance().getOfflineMapDownloadShowed(false)) {
			return;
		}

		if(mActivity.isFinishing()) {
			return;
		}

		// getCurrentCityName returns an empty string, not null, when the stored city code is
		// unknown, and that empty name then goes to the offline-map lookup.
		String currentCityName = getCurrentCityName();
		if (currentCityName == null) {
			return;
		}

		OfflineMapCity city = CmOfflineMapManager.getInstance().getItemByCityName(currentCityName);
		if (city == null) {
			return;
		}

		// state 6: city map already downloaded
		if (city.getState() == 6)
			return;

		// A location fix is required, not just a running controller.
		if(GpsController.instance() == null) {
			return;
		}

		if(GpsController.instance().getLocation()==null){
			return;
		}

		// Auto-download must be switched on and the user must not have chosen never to be asked
		// again.
		AutoNaviSettingConfig config = AutoNaviSettingConfig.instance();
		if(!config.getOfflineMapAutoDownLoadStatus(false)){
			return;
		}

		if(config.getOfflineMapAutoDownLoadNoMorePrompt(false)){
			return;
		}

		// The dialog gets the city's name and size, and null is passed for both of the last two
		// arguments.
		Dialog dlg = OfflineMapDownloadDialogBuilder.buildeOfflineMapDownloadDialog(mContext,city.getName(),city.getSize(), null, null);
		dlg.show();
		mIsShowOfflineDownLoad = true;
	}

	/**
	 * Looks up the offline map by the city code of the switched location city, not by name as
	 * checkOfflineMapAutoDownLoad does.
	 */
	private OfflineMapCity getCurrentOfflineMapCity() {
        return CmOfflineMapManager.getInstance().getItemByCityCode(SwitchedCurrentCityHelp.getInstance().getLocCityInfo().getCitycode());
    }

	private String getCurrentCityName() {
		// An empty default is passed when no city code is stored; a found city's name is returned
		// with a suffix appended.
		String cityCode = AutoNaviSettingConfig.instance().getCurrentLocateCityCode("");
		City city = CityInfoQuery.getInstance().queryByCityCode(cityCode);

		return (city != null ? (city.getCity() + "市") : "");
	}


	/**
	 * Both branches end in afterAgreeDisclaimer; the flag decides only whether the timestamp is
	 * recorded and GPS is started first.
	 */
	private void checkDisclaimer(){
		boolean b = DisclaimerConfig.instance().getConfig();
		if(b){
			showDisclarDialog();
		}else{
			afterAgreeDisclaimer();
		}
		 
	}
	
	private boolean isNotificationEnabled() {
		 return NotificationManagerCompat.from(mActivity).areNotificationsEnabled();
	}
	
	/**
	 * Builds the settings intent by API level. Level 26 and up opens app notification settings
	 * with the package extra. Levels 21 to 25 use the same action with the package name and uid
	 * extras. Older devices get the app details page for the package.
	 */
	private void gotoSet() {
		Intent intent = new Intent();
		if (Build.VERSION.SDK_INT >= 26) {
			intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
			intent.putExtra("android.provider.extra.APP_PACKAGE", mActivity.getPackageName());
		} else if (Build.VERSION.SDK_INT >= 21) {
			intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
			intent.putExtra("app_package", mActivity.getPackageName());
			intent.putExtra("app_uid", mActivity.getApplicationInfo().uid);
		} else {
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
		}
		// NEW_TASK lets the settings screen start as its own task from this call.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mActivity.startActivity(intent);
	}
	
	/**
	 * With notifications off, the prompt dialog's two buttons both open push. The choice only
	 * decides the stored preference and whether the settings screen is opened. With notifications
	 * on, push is enabled at once.
	 */
	private void checkMessagePush() { 
		if (!isNotificationEnabled()) {
			Dialog dlg = DialogUtil.buildMessagePushPromptDialg(mActivity, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MessagePushConfig.instance().setConfig(true);
						PushAgent.openPush(mActivity);
						gotoSet();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MessagePushConfig.instance().setConfig(false);
						PushAgent.openPush(mActivity);
					}
				}
			);

			dlg.show();
		} else {
			MessagePushConfig.instance().setConfig(true);
			PushAgent.openPush(mActivity);
		}
	}

	private void cleanLocReceiver() {
		try {
		    // Unregistering a receiver that is not registered throws IllegalArgumentException,
		    // which is ignored here.
		    mActivity.unregisterReceiver(mLocationBr);
	    } catch (IllegalArgumentException e) {

	    }
	}

	private void initLocReceiver() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("jalnovio.autonavi.location.ok");
		intentFilter.addAction("jalnovio.autonavi.location.fail");
		mActivity.registerReceiver(mLocationBr, intentFilter);
	}

	/**
	 * Run from afterAgreeDisclaimer before login and SIM handling.
	 */
	private void initInstances() {
		CrashHandler.getInstance().upDataErrorTxt();
	}

	/**
	 * The upgrade check is cancelled before the uploads run. The reference is cleared so that a
	 * second exit does not cancel it again.
	 */
	private void cleanInstances() {
		if(mUpgradeChecker != null) {
			mUpgradeChecker.cancel();
			mUpgradeChecker = null;
		}
		UserTrack.getInstance().record();
		NaviInfoRecorder.instance().upLoadNaviInfo(mActivity.getApplicationContext());
		NaviTrackRecorder.instance().upload();

		QualityMonitoringRecorder.instance().upLoadNaviInfo(mActivity.getApplicationContext());

		MapStatic.getUserAction().Report();
		UserBehave.instance().existSucess();
		UserBehave.instance().upload();
	}

	/**
	 * The listener decides the path: a changed SIM leads to SIM-id login, an unchanged one to the
	 * first-login auto path.
	 */
	private void checkMultiSim() {
		new MultiSimSwitcher(mActivity, new MultiSimSwitcher.SimStateListener() {
			@Override
			public void onSimUnChange() {
				handled(false);
			}

			@Override
			public void onSimChanged() {
				handled(true);
			}

			// The GPS and upgrade checks run in both cases before the login path is chosen.
			private void handled(boolean simChanged) {
				checkGpsState();
				checkUpgrade();
				if(simChanged) {
					autoSimIdLogin();
				} else {
					autoFirstLogin();
				}
			}
		}).check();
	}

	private void checkGpsState() {
		// In the startup flow afterAgreeDisclaimer has already written false to this flag before
		// checkMultiSim runs.
		if (!AutoNaviSettingConfig.instance().isFirstStartThisVersion(true))  {
			GpsCheckConfig.instance().getConfig();
		}
	}

	private void checkUpgrade() {
		// The handler is bound to the main looper so that exit and dialog display happen on the UI
		// thread whatever thread UpgradeChecker posts from.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Every message must carry a non-null obj, compared as a string. "Continue" goes on
				// to the promotions, "Exit_App" exits the app, and anything else is only logged.
				if(!msg.obj.equals("UpgradeLayout_Continue")) {
					if(msg.obj.equals("UpgradeLayout_Exit_App")) {
						mActivity.onExitAppConfirmed();
					} else {
						logger.debug("UnKnown message msg.obj=" + msg.obj);
					}
				} else {
					processActionRecommend();
				}
			}
		};

		mUpgradeChecker = new UpgradeChecker(mActivity, handler, true);
		mUpgradeChecker.showLayout();
	}

	/**
	 * Shows no dialog itself. It stamps the current time into autoData, starts GPS, clears the
	 * disclaimer flag and continues the startup chain.
	 */
	private void showDisclarDialog(){

		if (simpleDateFormat == null) {
			// The formatter is created once and reused; the same instance later formats the
			// timestamp for the authorization upload.
			simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}

		date = new Date(System.currentTimeMillis());

		AutoNaviSettingConfig.instance().setString("autoData",simpleDateFormat.format(date));
		// GPS locating starts only when GPS is not already open, but setContext and startLocate
		// run on every call.
		if (GpsController.instance().isGpsOpened() == false){
			GpsController.instance().startGpsLocate();
		}

		GpsController.instance().setContext(mContext.getApplicationContext());
		GpsController.instance().startLocate();
		// Cleared so that the next launch takes the afterAgreeDisclaimer branch directly without
		// re-stamping the time.
		DisclaimerConfig.instance().setConfig(false);
		afterAgreeDisclaimer();
	}

	private void afterAgreeDisclaimer() {
		if (AutoNaviSettingConfig.instance().isFirstStartThisVersion(true)) {
			AutoNaviSettingConfig.instance().setFirstStartThisVersion(false);
		}
		AutoNaviSettingConfig.instance().setString("isFristOpen", "1");
		initInstances();
		// The cached key and phone number are cleared before checkMultiSim, so the login that
		// follows starts without them.
		CMLoginManager.instance().clearCacheKey();
		CMLoginManager.instance().clearMsisdn();
		checkMultiSim();
		checkMessagePush();
		initVoice();

		// navigation debug mode only for the "M0001" channel
		String channelMark = UserInfoManager.instance().getUserInfo().getChannelMark();
		// An empty channel mark leaves the navigation debug setting unchanged; any other non-empty
		// mark turns debug off.
		if (!TextUtils.isEmpty(channelMark)) {
			if (channelMark.equals("M0001")) {
				MapNavi.getInstance(mContext).setDebug(true);
			} else {
				MapNavi.getInstance(mContext).setDebug(false);
			}
		}
	}

	/**
	 * requester.request returns the response directly, so it runs on a new thread per call to keep
	 * it off the caller's thread; an IOException is only printed.
	 */
	private void authorizationUpLoad(final String data){
//		http通信
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// 请求内容
				GetAuthorizationRequester requester = new GetAuthorizationRequester(mContext, data);
				try {
					HttpResponseAp<String> response = requester.request();
					if (response != null) {
						response.getStatus().equals("success");
					}
				} catch (IOException e) {
					e.printStackTrace();

				}
			}
		});
		thread.start();
	}

	/**
	 * Reached when the first-login auto path is not taken. No SIM means no login, one SIM uses
	 * autoLogin, and more than one logs in with the current SIM id. Failures are only logged, and
	 * any exception thrown while starting is swallowed.
	 */
	private void initLogin() {

		try {
			logger.error("Manual:initLogin" + String.valueOf(ManualLogoutConfig.instance().getConfig()));
			AuthToken.instance().getSimInfo(new UITokenListener() {
				@Override
				public void onComplete(JSONObject simInfo) {
					int simCount = BridgeUtil.processSimInfo(simInfo).getSimCount();
					if (simCount != 0) {

						if (simCount == 1) {

							CMLoginManager.instance().autoLogin(new LoginListener() {
								@Override
								public void onLoginSuccess() {
									Intent intent = new Intent();
									logger.error("onLoginSuccess  auto_login_success");
									intent.setAction("RedenvelopeLayout");
									intent.putExtra("RedenvelopeLayout", true);
									mActivity.sendBroadcast(intent);
									afterLoginSucess();
									// The auto paths call initLogin only when the first-login flag
									// is off or manual login is on. So this branch runs only in
									// the second case, and it does not clear the first-login flag.
									if(FirstLoginConfig.instance().getConfig()){
										if (simpleDateFormat != null && date != null) {
											authorizationUpLoad(simpleDateFormat.format(date));
										}
										AutoNaviSettingConfig.instance().setBoolean("first_login", true);
									}


								}

								@Override
								public void onLoginFailed(LogInStatus logInStatus) {
									logger.error("onLoginFailed auto_login_failed status:" + logInStatus.ordinal());
								}
							});
						} else {
							CMLoginManager.instance().loginBySimId(MultiSimCardSupport.instance().getSimID(), new LoginListener() {
								@Override
								public void onLoginSuccess() {

									Intent intent = new Intent();
									logger.error("onLoginSuccess  auto_login_success");
									intent.setAction("RedenvelopeLayout");
									intent.putExtra("RedenvelopeLayout", true);
									mActivity.sendBroadcast(intent);
									afterLoginSucess();
									if(FirstLoginConfig.instance().getConfig()){
										if (simpleDateFormat != null && date != null) {
											authorizationUpLoad(simpleDateFormat.format(date));
										}
										AutoNaviSettingConfig.instance().setBoolean("first_login", true);
									}
								}

								@Override
								public void onLoginFailed(LogInStatus logInStatus) {
									logger.error("onLoginFailed auto_login_failed status:" + logInStatus.ordinal());
								}
							});
						}
					}
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * The dialog is shown only when the recommendation manager is available and has at least one
	 * cell.
	 */
	private void processActionRecommend(){
		if(ActionRecommendManager.getInstance().isAvailable() && !ActionRecommendManager.getInstance().getCells().isEmpty()){
			ActionRecommendDialog dialog = new ActionRecommendDialog(mContext);
			mActivity.showDialog(dialog);
		}
	}

	/**
	 * The favorites flag is set to true before the favorites download starts; startCollectionAsync
	 * sets it back to false only when the download succeeds.
	 */
	private void afterLoginSucess() {

		// 获取手机号加密请求
		GetEncPhoneNumberHelper.newInstance().request(mActivity, null);

		// 获取用户信息任务，登录成功后立即触发无缓存的强制请求
		GetUserInfoHelper.getInstance().triggerForceUpdateUserInfo();

		FavoritesActivity.IsFirst = true;	//登陆成功后 标记为未下载收藏
        startCollectionAsync();
        startRouteLineAsync();
        //推送服务:绑定推送key
        bindPushKey();
        //推送服务:绑定推送userId
        PushBindUserRequester.bindPushUser(mContext);


        //处理静默设置
        processNaviSetting();



		MapSettingRequesterUtil.getMapSetting(mActivity);

	}

	/**
	 * Sends the JPush registration ID to the server; success is only logged and errors are
	 * ignored.
	 */
	private void bindPushKey(){
		String registrationID = JPushInterface.getRegistrationID(mContext);
		BindPushTokenRequester requester = new BindPushTokenRequester(mContext,registrationID);
		requester.request(new HttpTaskAp.ApListener<Void>() {
			@Override
			public void onStart() {
			}
			@Override
			public void onFinished(HttpResponseAp<Void> response) {
				if(response != null && response.getStatus().equals("success")){
					Log.d("onInitResult","bindPushToken success");
				}
			}
			@Override
			public void onError(Exception exception, int errorCode) {

			}
			@Override
			public void onEnd() {
			}
		});
	}


	private void startRouteLineAsync(){
        RouteLineSaveDataService dataService = RouteLineSaveDataService.newInstance();

        // When logged in with a cached phone number, local routes are re-tagged with the MD5 of
        // that phone before the download. Without a cached phone, no re-tagging happens.
        if(CMLoginManager.instance().isLogin()){
        	if(GetUserInfoHelper.getInstance().getUserInfoCache()!=null&&GetUserInfoHelper.getInstance().getUserInfoCache().getPhone() != null){
        		String userId = MD5.toMD5(GetUserInfoHelper.getInstance().getUserInfoCache().getPhone());
        		dataService.updateWithUserId(userId);
        	}
        }

		RouteLineSearchLines requestParam = new RouteLineSearchLines();
		RouteLineSearchBean routeLineSearchBean = new RouteLineSearchBean();
		// Requests page 1 with up to 100 routes; routes beyond that are not fetched.
		routeLineSearchBean.setPageno("1");
		routeLineSearchBean.setPagenum("100");
		requestParam.setNaviline(routeLineSearchBean);

		RoutePlanSearchRequester requester = new RoutePlanSearchRequester(mContext,requestParam);

		requester.request(new HttpTaskAp.ApListener<List<RouteLineSaveContent>>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFinished(HttpResponseAp<List<RouteLineSaveContent>> response) {
				// A null or empty list saves nothing; each returned entry is saved through a fresh
				// data service instance.
				if(response.getInput() != null && response.getInput().size() > 0){
					for (int i = 0; i < response.getInput().size(); i++){
						RouteLineSaveBean routeLineSaveBean = response.getInput().get(i).getRouteLineSaveBean();
						RouteLineSaveDataService dataService = RouteLineSaveDataService.newInstance();
                        dataService.save(routeLineSaveBean);
					}
				}
			}

			@Override
			public void onError(Exception exception, int errorCode) {

			}

			@Override
			public void onEnd() {

			}
		});
	}

	private void startCollectionAsync() {

		// Requests favorites from index 0, at most 100 of them.
		FavoriteQueryRequester.FavorQueryRequestParam requestParam = new FavoriteQueryRequester.FavorQueryRequestParam();
		requestParam.index = 0;
		requestParam.num = 100;

		FavoriteQueryRequester favoriteQueryRequester = new FavoriteQueryRequester(mContext, requestParam);
		favoriteQueryRequester.request(new HttpTaskAp.ApListener<List<FavoriteBean>>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFinished(HttpResponseAp<List<FavoriteBean>> response) {
				// Only a success status stores the favorites and marks them as downloaded; on any
				// other status or error the flag stays true.
				if (response.getStatus().equals("success")) {
					FavoriteDataBaseHelper dbh = FavoriteDataBaseHelper.newInstance();
					for (FavoriteBean bean : response.getInput()) {
						dbh.save(bean);
					}
					FavoritesActivity.IsFirst = false;	//用户收藏已经被下载完成
				}
			}

			@Override
			public void onError(Exception exception, int errorCode) {

			}

			@Override
			public void onEnd() {

			}
		});
	}

	private void autoSimIdLogin(){
		// Runs only while the first-login flag is set and manual login is off. The flag is cleared
		// right after the login is started, not after its result, so a failure leads to the login
		// screen and not to a retry on the next launch.
		if (FirstLoginConfig.instance().getConfig() && !ManualLoginConfig.instance().getConfig()) {
			Toast.makeText(mContext, R.string.auto_logining, Toast.LENGTH_SHORT).show();
			CMLoginManager.instance().loginBySimId(MultiSimCardSupport.instance().getSimID(), new LoginListener() {
				@Override
				public void onLoginSuccess() {
					Toast.makeText(mContext, R.string.auto_login_success, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.setAction("RedenvelopeLayout");
					intent.putExtra("RedenvelopeLayout", true);
					mActivity.sendBroadcast(intent);
					afterLoginSucess();
					// Only date is checked; showDisclarDialog sets the formatter before date, so a
					// non-null date means the formatter is also set.
					if (date != null) {
						authorizationUpLoad(simpleDateFormat.format(date));
					}
					AutoNaviSettingConfig.instance().setBoolean("first_login", true);
				}

				@Override
				public void onLoginFailed(LogInStatus logInStatus) {
					CMLoginManager.instance().openLoginActivity("");
				}
			});
			FirstLoginConfig.instance().setConfig(false);
		} else {
			initLogin();
		}
	}

	private void autoFirstLogin(){
		// Same gate and flag handling as autoSimIdLogin, but it logs in with autoLogin instead of
		// the current SIM id.
		if (FirstLoginConfig.instance().getConfig() && !ManualLoginConfig.instance().getConfig()) {

			Toast.makeText(mContext, R.string.auto_logining, Toast.LENGTH_SHORT).show();
			CMLoginManager.instance().autoLogin(new LoginListener() {
				@Override
				public void onLoginSuccess() {
					Toast.makeText(mContext, R.string.auto_login_success, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.setAction("RedenvelopeLayout");
					intent.putExtra("RedenvelopeLayout", true);
					mActivity.sendBroadcast(intent);
					afterLoginSucess();
					if (simpleDateFormat != null && date != null) {
						authorizationUpLoad(simpleDateFormat.format(date));
					}
					AutoNaviSettingConfig.instance().setBoolean("first_login", true);
				}

				@Override
				public void onLoginFailed(LogInStatus logInStatus) {
					CMLoginManager.instance().openLoginActivity("");
				}
			});
			FirstLoginConfig.instance().setConfig(false);
		} else {
			initLogin();
		}
	}

	/**
	 * Saves the downloaded navigation settings as returned, without checking the status; errors
	 * leave the stored settings unchanged.
	 */
	public void processNaviSetting(){
		GetNaviSettingRequestBuilder naviSettingRequestBuilder =  new GetNaviSettingRequestBuilder(mContext);
		naviSettingRequestBuilder.build().request(new HttpTaskAp.ApListener<NaviSettingBean>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFinished(HttpResponseAp<NaviSettingBean> response) {
				NaviSettingBean naviSettingBean = response.getInput();
				NaviSettingSaver.getInstance().saveNaviSetting(naviSettingBean);
			}

			@Override
			public void onError(Exception exception, int errorCode) {

			}

			@Override
			public void onEnd() {

			}
		});
	}

	/**
	 * Called at the end of afterAgreeDisclaimer but has no body, so it changes nothing.
	 */
	private void initVoice() {}
}
