/*
 * Base activity that keeps shared map, route and search state across activity recreation and
 * handles the one-key call flow that fetches a destination and starts navigation. Between onStart
 * and onStop it registers a broadcast receiver. When that receiver fires while a call is waiting,
 * doCallpos shows a waiting dialog and then runs proccessOnkeyCallNavi, whose success path ends in
 * handleCllPos. A bus route handler turns route responses into a result screen or a toast and
 * records quality statistics. Static helpers store the home, company, start and end points in a
 * POI store, each keyed by its note text.
 */
package com.autonavi.minimap.stackmanager;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.obnofen.api.maps.model.LatLng;
import com.autonavi.baselib.net.http.autonavi.HttpTraffic;
import com.autonavi.jalnovio.R;
import com.autonavi.cmccmap.broadcast.phone.PhoneProcess;
import com.autonavi.jalnovio.dialog.CustomAlertDialog;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.net.ap.dataentry.user_action.OneKeyCallBean;
import com.autonavi.cmccmap.net.ap.requester.user_action.OneKeyGetDestRequester;
import com.autonavi.jalnovio.net.msp.OrderManager;
import com.autonavi.jalnovio.system.CMContactsManager;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.util.QualityHelp;
import com.autonavi.jalnovio.util.QualityMonitoringRecorder;
import com.autonavi.framecommon.app.App;
import com.autonavi.minimap.MapActivity;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.UserAction;
import com.autonavi.minimap.base.LocationActivity;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.BusPaths;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.fromto.BusFromToResult;
import com.autonavi.minimap.location.celllocation.AutoNaviCellLocationProvider;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.module.ModuleHandler;
import com.autonavi.minimap.navi.NaviActivity;
import com.autonavi.minimap.navi.NaviStartLayout;
import com.autonavi.minimap.net.NetworkParam;
import com.autonavi.minimap.protocol.ass.AssBusRouteResponsor;
import com.autonavi.minimap.protocol.ass.AssPositionSearchResponsor;
import com.autonavi.minimap.protocol.mps.MpsPositionSearchResponsor;
import com.autonavi.minimap.save.FavoritesActivity;
import com.autonavi.minimap.save.helper.DataBaseCookiHelper;
import com.autonavi.minimap.save.helper.PoiSaveFileCookie;
import com.autonavi.minimap.util.DeviceInfo;
import com.autonavi.minimap.util.DialogUtil;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * Subclasses must implement handleIntent, which onNewIntent calls only when the intent carries the
 * reload flag set to true.
 */
public abstract class BaseActivity extends LocationActivity {
	public static final int BASEDIALOG_SHOWID = 99999;

	public static final int REQUEST_WEB_CODE = 35;
	public static final String MY_COMPANY = "我的公司";
	public static final String MYHOME = "我的家";
	/**
	 * Request and event codes; EVENT_SAVEMYHOME (65) and EVENT_SAVEMYCOMPANY (67) are matched in
	 * onActivityResult, and mEventCategory starts at EVENT_NOTHING (64).
	 */
	public static final int EVENT_NOTHING = 64;
	public static final int EVENT_GETPOI_INSAVE = 66;
	public static final int EVENT_SAVEMYHOME = 65;
	public static final int EVENT_SAVEMYCOMPANY = 67;
	public static final int EVENT_MAPCHOOSEPOINT = 68;
	public static final int EVENT_SAVESTART = 69;
	public static final int EVENT_END = 70;

	/**
	 * Shared instance used by the bus route handler to keep the latest bus route response before
	 * opening the result screen.
	 */
	public static MapStatic mapStatic;

	public int mEventCategory = 64;
	/**
	 * Static, so every subclass instance shares it: -1 until a configuration change or restore,
	 * then 0 for landscape and 1 for portrait.
	 */
	public static int mCurrentScreenState = -1;

	/**
	 * Caches of the saved points; the Set* methods replace them, and getMyHome and getMyCompany
	 * fill them from the store on first use.
	 */
	public static POI poi_Home = null;
	public static POI poi_Company = null;
	public static POI poi_Start = null;
	public static POI poi_End = null;

	public static boolean isFromInterface = false;
	public static boolean APPLICATION_CLOSED = false;

	private static String TAG = "BaseActivity";

	public static boolean isFromCall = false;

	public static final String IS_NEED_RELODE_DATA = "dataChanged";
	public static final String IS_NEED_PUSH_STACK = "pushToStack";
	public static final String NOTICE_CURRENTCITY = "currentcitycode_arrive";

	protected static final int BASEDIALOG_DISCLAIMER = 1001;
	/**
	 * Dialog id for which onCreateDialog hands back the dialog given to setDialog.
	 */
	public static final int MDIALOG_EXTRA = 1114129;

	/**
	 * Created in handleCllPos and kept so that onResume can forward the resume to it.
	 */
	private NaviStartLayout mNaviStartLayout;
	private Dialog mdialog;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copies the shared MapStatic fields into the bundle; readData reads the same keys back,
		// so both methods must change together.
		saveData(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the shared static state after the base class has restored its view state.
		readData(savedInstanceState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bus route handler must exist before any request can post a reply to it.
		initBaseHandlers();
	}

	/**
	 * Receiver and its flag are paired with releaseBroadcast, so the receiver is only unregistered
	 * after initBroadcast has registered it.
	 */
	private BroadcastReceiver mConfigBr = null;
	private boolean mbBroadcastReg = false;

	private void initBroadcast() {
		IntentFilter filter = new IntentFilter();

		filter.addAction("mapstatic.action_phone_125850002");

		// An existing receiver is reused; releaseBroadcast sets it to null, so each onStart after
		// an onStop builds a new one.
		if (null == mConfigBr)
			mConfigBr = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {

					String action = intent.getAction();
					if (null == action)
						return;

					if (action.equals("mapstatic.action_phone_125850002")) {
						// Reacts only when a call is waiting. It interrupts that call first, then
						// either fetches the destination at once or asks the user first.
						if (PhoneProcess.getIntance().isPhoneWaiting()) {
							PhoneProcess.getIntance().callProcessInterrupt();
							// Map and navigation screens go straight to the fetch; any other
							// screen first shows a confirm dialog whose OK button starts the same
							// fetch.
							if (BaseActivity.this instanceof MapActivity
									|| BaseActivity.this instanceof NaviActivity) {
								processCallPos(true);
							} else {
								CustomAlertDialog dialog = (CustomAlertDialog) App.getDialogFactory().getDialog(
										1, BaseActivity.this);

								dialog.setDlgTitle("温馨提示");
								dialog.setMsg("一键通正在获取目的地，请确认是否继续？");
								dialog.setPositiveButton("确定", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										processCallPos(true);
									}
								}).setNegativeButton("取消");
								showDialog(dialog);

							}
						}
					}
				}
			};

		// The flags are set before registering, so releaseBroadcast unregisters the receiver and
		// clears MapStatic.mbCallpos again.
		mbBroadcastReg = true;
		MapStatic.mbCallpos = true;
		registerReceiver(mConfigBr, filter);
		PhoneProcess.getIntance().setReceiverFlag(true);
	}

	private void releaseBroadcast() {
		// Unregisters only when initBroadcast ran, which avoids unregistering a receiver that was
		// never registered; the phone flag is reset in either case.
		if (mbBroadcastReg) {
			if (null != mConfigBr)
				unregisterReceiver(mConfigBr);

			mConfigBr = null;
			MapStatic.mbCallpos = false;
		}
		mbBroadcastReg = false;
		PhoneProcess.getIntance().setReceiverFlag(false);
	}

	/**
	 * Hook that subclasses can override; here it starts the destination fetch only when confirm is
	 * true.
	 */
	protected void processCallPos(boolean confirm) {
		if (confirm) {
			doCallpos(this);
		}
	}

	/**
	 * Runs the one-key request with callbacks on the main looper. A valid result goes to
	 * handleCllPos. A non-200 status, a missing body or result, or an error shows a retry dialog.
	 * onEnd dismisses the waiting dialog passed in.
	 */
	protected void proccessOnkeyCallNavi(final OneKeyGetDestRequester onekeyRequester, final Dialog pd) {
		onekeyRequester.request(new HttpTaskAp.ApListener<OneKeyCallBean>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinished(HttpResponseAp<OneKeyCallBean> response) {
				// All three checks must pass: a response exists, its status is HTTP 200, and it
				// has a body with a result. Any failure falls through to the same retry dialog.
				if (response != null && response.getStatusCode() == HttpURLConnection.HTTP_OK) {
					OneKeyCallBean onekeycallBean = response.getInput();
					if (onekeycallBean != null) {
						BaseActivity.isFromCall = true;
						OneKeyCallBean.ResultBean result = response.getInput().getResult();
						if (result != null) {
							// Each raw coordinate is divided by 3.6 and then by one million; for
							// example a raw latitude of 144000000 gives 144000000 / 3.6 / 1e6 =
							// 40.0.
							handleCllPos(new LatLng(result.getEndPointLat() / 3.6 / 1e6,  result.getEndPointLon() / 3.6 / 1e6));
						} else {
							showErrorTipDialog();
						}
					} else {
						showErrorTipDialog();
					}
				} else {
					showErrorTipDialog();
				}
			}

			@Override
			public void onEnd() {
				// Always dismisses the waiting dialog given by doCallpos, so the spinner closes on
				// success and on failure.
				pd.dismiss();
			}

			@Override
			public void onError(Exception e, int code) {
				showErrorTipDialog();
			}

			/**
			 * 显示一键通获取目的地失败时的提示
			 */
			private void showErrorTipDialog() {
				// The retry button dismisses this dialog and calls doCallpos again, which builds a
				// new requester and a new waiting dialog.
				CmccDialogBuilder
						.buildCommonDialog(BaseActivity.this,
								R.string.dialog_tip,
								R.string.refetch_onecall_pos,
								com.valvatec.explain.R.string.cancel,
								R.string.retry, null,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										doCallpos(BaseActivity.this);
									}
								})
						.show();
			}
		}, Looper.getMainLooper());
	}

	/**
	 * Counts the action, shows a cancelable waiting dialog and then starts the request on the main
	 * thread. Cancelling the dialog aborts both the requester and the order manager that were
	 * created here.
	 */
	protected void doCallpos(BaseActivity mainActivity) {
		final OrderManager manager = OrderManager.instance(this);
		final OneKeyGetDestRequester onkeyRequester = new OneKeyGetDestRequester(mainActivity);

		MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION114);

		final CustomWaitingDialog waitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(this);

		waitingDialog.setWaitingMessage("数据加载中，请稍候...");
		waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				onkeyRequester.abort();
				manager.abort();
			}
		});
		waitingDialog.show();

		// The request runs at once unless MapStatic.getAPNType() returns -1, in which case it runs
		// after a 1000 ms delay.
		long delayTime = 0;
		// 网络状态为-1时延迟一秒请求
		if (MapStatic.getAPNType() == -1) {
			delayTime = 1000;
		}
		// The handler is bound to the main looper, so the request and the dialog work run on the
		// UI thread whatever thread calls this method.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				proccessOnkeyCallNavi(onkeyRequester, waitingDialog);
			}
		}, delayTime);
	}

	/**
	 * Success path of the one-key fetch: records the hit, then starts navigation to the point
	 * through a new layout that is kept for onResume.
	 */
	protected void handleCllPos(LatLng pt) {

		// 命中率统计：一键通位置获取成功
		QualityMonitoringRecorder.instance().recordOneKeySuccess();

		mNaviStartLayout = new NaviStartLayout(this);
		mNaviStartLayout.start(pt);

		return;
	}

	/**
	 * Only landscape and portrait change the shared state; any other orientation value leaves it
	 * as it was.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mCurrentScreenState = 0;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mCurrentScreenState = 1;
		}

		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The intent is stored first, so getIntent returns it even when the reload flag is false
		// and handleIntent is skipped.
		setIntent(intent);
		if (!intent.getBooleanExtra(IS_NEED_RELODE_DATA, false))
			return;

		handleIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registration is paired with onStop, so the receiver is only active while the activity is
		// visible.
		initBroadcast();
	}

	@Override
	protected void onStop() {
		// Unregisters before the base class stops.
		releaseBroadcast();
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Turns the speakerphone back off each time the activity comes to the foreground; after
		// that the phone helper runs its call processing.
		this.closeSpeaker();
		PhoneProcess.getIntance().callPrcessing();
		if (mNaviStartLayout != null) {
			mNaviStartLayout.onResume();
		}
	}

	protected boolean goBack() {
		this.finish();
		return true;
	}

	public void startExistingActivity(Intent intent) {
		this.startActivity(intent);
	}

	/**
	 * upspeed is ignored, so this behaves like the one-argument overload.
	 */
	public void startExistingActivity(Intent intent, int upspeed) {
		this.startActivity(intent);
	}

	/**
	 * Only the last argument is used, as the request code; isBus and b are ignored.
	 */
	public void startExistingActivity(Intent intent, boolean isBus, boolean b, int isJustBus) {
		this.startActivityForResult(intent, isJustBus);
	}

	protected abstract void handleIntent(Intent intent);

	public void finishActivity() {
		this.finish();
	}

	/**
	 * Builds the bus route handler once per instance. If one already exists it is re-pointed at
	 * this activity. Message 1001 carries a route response and 1002 carries an error text; any
	 * other message goes to the base handler.
	 */
	private void initBaseHandlers() {
		if (mHandlerBusRoute == null) {
			mHandlerBusRoute = new ModuleHandler(this) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1001: {
						AssBusRouteResponsor assBusrouteResponsor = (AssBusRouteResponsor) msg.obj;
						BusPaths busPaths = assBusrouteResponsor.getResults();
						// A route counts as found only when the response has paths and mPathNum is
						// above zero; otherwise a no-bus toast is shown and no screen opens.
						if (busPaths != null && busPaths.mPathNum > 0) {
							BaseActivity.mapStatic.setBusRouteResponsor(assBusrouteResponsor);
							Intent intent = new Intent(BaseActivity.this, BusFromToResult.class);
							Bundle busResultBundle = new Bundle();
							intent.putExtras(busResultBundle);
							// CLEAR_TOP reuses a result screen already in the stack, and its
							// bundle is empty because the data is passed through mapStatic.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startExistingActivity(intent);
						} else {
							String responseStr = getResources().getString(R.string.act_fromto_error_nonebus);
							DialogUtil.showToastMsg(BaseActivity.this, responseStr);
						}
						// 命中率:计算查询时间,拼接msg上报
						int mQualityType = 2;
						int mSuccessType = 0;
						// Both outcomes of 1001 report quality type 2 with success type 0 and the
						// elapsed time, such as "350ms", then log the tracking events.
						String mResponseTimes = QualityHelp.instance().getQualityTime(mQualityType) + "ms";
						QualityMonitoringRecorder.instance().putQualityInfo(mQualityType, mSuccessType, mResponseTimes);

						// 添加到埋点日志表中
						ChaMaUtil.instance().monEventEnd(BaseActivity.this, "DRL", "公交路线");
						ChaMaUtil.instance().monEvent(BaseActivity.this, "DRSC", "公交路线", "", "", "", "", "", "");
						break;
					}

					case 1002: {
						// The server message is always shown as a toast; the four known texts
						// below only decide how the outcome is reported.
						DialogUtil.showToastMsg(BaseActivity.this, msg.obj.toString());
						// 预期错误列表
						String erroListOne = "您规划的步行线路过长，请重新选择起终点";
						String erroListTwo = "未找到相关结果";
						String erroListThree = "没有查询到结果";
						String erroListFour = "起点和终点间没有合适的公交可以乘坐";
						// A message that exactly matches one of the four expected texts, such as
						// "no results found", is reported like a completed query with its time.
						// Any other text is reported as a failure with time "-1".
						if (msg.obj.toString().equals(erroListOne) || msg.obj.toString().equals(erroListTwo)
								|| msg.obj.toString().equals(erroListThree) || msg.obj.toString().equals(erroListFour)) {
							// 命中率:计算查询时间,拼接msg上报
							int mQualityType = 2;
							int mSuccessType = 0;
							String mResponseTimes = QualityHelp.instance().getQualityTime(mQualityType) + "ms";
							QualityMonitoringRecorder.instance().putQualityInfo(mQualityType, mSuccessType,
									mResponseTimes);
							// 添加到埋点日志表中
							ChaMaUtil.instance().monEventEnd(BaseActivity.this, "DRL", "公交路线");
							ChaMaUtil.instance().monEvent(BaseActivity.this, "DRSC", "公交路线", "", "", "", "", "", "");
						} else {
							// 命中率:查询失败上报
							int mQualityType = 2;
							int mSuccessType = 1;
							String mResponseTimes = "-1";
							QualityMonitoringRecorder.instance().putQualityInfo(mQualityType, mSuccessType,
									mResponseTimes);
						}
						break;
					}
					default:
						// Messages other than 1001 and 1002 go to the base handler.
						super.handleMessage(msg);
						if (!isHandled()) {
						}
						break;
					}
				}
			};
		} else {
			mHandlerBusRoute.setOwnerActivity(this);
		}
	}

	public static void clearAllData() {
	}

	protected void onExitApp() {
	}
	
	/**
	 * Resets the shared flags and caches, stops GPS, stores the stop time, clears the network
	 * session and then finishes. APPLICATION_CLOSED becomes true and MapStatic.isRunning becomes
	 * false.
	 */
	public void onExitAppConfirmed() {
		isFromInterface = false;
		// 进入收藏夹时，第一次进入收藏功能引导
		FavoritesActivity.IsFirst = true;
		stopGps();
		OverlayMarker.clearCache();
		HttpTraffic.clearAllBytes();
		DeviceInfo deviceInfo = new DeviceInfo(this);
		deviceInfo.setStopTime();
		new NetworkParam(this).clearSession();

		// clearAllData is static and empty here, so calling it does nothing.
		this.clearAllData();
		MapStatic.isRunning = false;
		MapStatic.isNeedShowShare = true;
		APPLICATION_CLOSED = true;
		AutoNaviCellLocationProvider.clearCache();
		CMContactsManager.release();
		this.finish();
	}

	/**
	 * Each key written here must be read back under the same name and type in readData; for
	 * example "method" is an int and "centerPt" is a serializable.
	 */
	public void saveData(Bundle outState) {
		outState.putString("searchName", MapStatic.searchName);
		outState.putString("cityName", MapStatic.cityName);
		outState.putString("cityCode", MapStatic.cityCode);
		outState.putSerializable("mCenterPoi", MapStatic.mCenterPoi);
		outState.putString("centerAddr", MapStatic.centerAddr);
		outState.putSerializable("centerPt", MapStatic.centerPt);
		outState.putString("keyword", MapStatic.keyword);
		outState.putString("keywordCode", MapStatic.keywordCode);
		outState.putString("suggestword", MapStatic.suggestword);
		outState.putString("cateName", MapStatic.cateName);

		// Bus
		outState.putSerializable("busElementBuf", MapStatic.busElementBuf);

		// fromto
		outState.putSerializable("fromPt", MapStatic.fromPt);
		outState.putSerializable("toPt", MapStatic.toPt);
		outState.putInt("method", MapStatic.method);
		outState.putSerializable("FromPoint", MapStatic.FromPoint);
		outState.putSerializable("ToPoint", MapStatic.ToPoint);
		outState.putBoolean("FromSesetCordinate", MapStatic.FromSesetCordinate);
		outState.putBoolean("ToSesetCordinate", MapStatic.ToSesetCordinate);
		outState.putString("fromName", MapStatic.fromName);
		outState.putString("toName", MapStatic.toName);
		outState.putString("fromCityCode", MapStatic.fromCityCode);
		outState.putString("toCityCode", MapStatic.toCityCode);
		outState.putString("mSwitchCity", MapStatic.mSwitchCity);

		// map tool grid
		outState.putString("address", MapStatic.address);
		outState.putBoolean("removelock", MapStatic.removelock);
		outState.putFloat("compassValue", MapStatic.compassValue);
		outState.putLong("gpsTime", MapStatic.gpsTime);
		outState.putBoolean("isRunning", MapStatic.isRunning);

		outState.putInt("oldX", MapStatic.oldX);
		outState.putInt("oldY", MapStatic.oldY);

		outState.putString("myPlace", MapStatic.myPlace);
		outState.putString("mapPlace", MapStatic.mapPlace);
		outState.putString("myNearPOI", MapStatic.myNearPOI);

		outState.putBoolean("isNeedShowShare", MapStatic.isNeedShowShare);
		// 记录横竖屏状态
		outState.putInt("mCurrentScreenState", mCurrentScreenState);

		outState.putSerializable("searchResponsor", MapStatic.searchResponsor);
		outState.putSerializable("assSearchResponsor", MapStatic.assSearchResponsor);
		outState.putSerializable("busRouteResponsor", MapStatic.busRouteResponsor);
	}

	/**
	 * Reads back the keys written by saveData into the shared MapStatic fields and
	 * mCurrentScreenState.
	 */
	public void readData(Bundle savedInstanceState) {
	    
		MapStatic.searchName = savedInstanceState.getString("searchName");
		MapStatic.cityName = savedInstanceState.getString("cityName");
		MapStatic.cityCode = savedInstanceState.getString("cityCode");
		MapStatic.mCenterPoi = (POI) savedInstanceState.getSerializable("mCenterPoi");
		MapStatic.centerAddr = savedInstanceState.getString("centerAddr");
		GeoPoint geoPoint2 = (GeoPoint) savedInstanceState.getSerializable("centerPt");
		// Copies into the existing centerPt object instead of replacing it, so other code that
		// holds that object sees the restored value.
		MapStatic.centerPt.set(geoPoint2);
		MapStatic.keyword = savedInstanceState.getString("keyword");
		MapStatic.keywordCode = savedInstanceState.getString("keywordCode");
		MapStatic.suggestword = savedInstanceState.getString("suggestword");
		MapStatic.cateName = savedInstanceState.getString("cateName");

		// Bus
		Object obj = savedInstanceState.getSerializable("busElementBuf");
		// busElementBuf changes only when the stored value is a Bus array; otherwise the current
		// value stays.
		if (obj instanceof Bus[])
			MapStatic.busElementBuf = (Bus[]) obj;

		// fromto
		MapStatic.fromPt = (GeoPoint) savedInstanceState.getSerializable("fromPt");
		MapStatic.toPt = (GeoPoint) savedInstanceState.getSerializable("toPt");
		MapStatic.method = savedInstanceState.getInt("method");
		MapStatic.FromPoint = (POI) savedInstanceState.getSerializable("FromPoint");
		MapStatic.ToPoint = (POI) savedInstanceState.getSerializable("ToPoint");
		MapStatic.FromSesetCordinate = savedInstanceState.getBoolean("FromSesetCordinate");
		MapStatic.ToSesetCordinate = savedInstanceState.getBoolean("ToSesetCordinate");
		MapStatic.fromName = savedInstanceState.getString("fromName");
		MapStatic.toName = savedInstanceState.getString("toName");
		MapStatic.fromCityCode = savedInstanceState.getString("fromCityCode");
		MapStatic.toCityCode = savedInstanceState.getString("toCityCode");
		MapStatic.mSwitchCity = savedInstanceState.getString("mSwitchCity");

		// map tool grid
		MapStatic.address = savedInstanceState.getString("address");
		MapStatic.removelock = savedInstanceState.getBoolean("removelock");
		MapStatic.compassValue = savedInstanceState.getFloat("compassValue");
		MapStatic.gpsTime = savedInstanceState.getLong("gpsTime");
		// If the key is missing, isRunning defaults to true; the other booleans default to false.
		MapStatic.isRunning = savedInstanceState.getBoolean("isRunning", true);

		MapStatic.oldX = savedInstanceState.getInt("oldX");
		MapStatic.oldY = savedInstanceState.getInt("oldY");

		MapStatic.myPlace = savedInstanceState.getString("myPlace");
		MapStatic.mapPlace = savedInstanceState.getString("mapPlace");
		MapStatic.myNearPOI = savedInstanceState.getString("myNearPOI");

		MapStatic.isNeedShowShare = savedInstanceState.getBoolean("isNeedShowShare");
		// 记录横竖屏状态
		mCurrentScreenState = savedInstanceState.getInt("mCurrentScreenState");

		MapStatic.searchResponsor = (MpsPositionSearchResponsor) savedInstanceState
				.getSerializable("searchResponsor");
		MapStatic.assSearchResponsor = (AssPositionSearchResponsor) savedInstanceState
				.getSerializable("assSearchResponsor");
		MapStatic.busRouteResponsor = (AssBusRouteResponsor) savedInstanceState
				.getSerializable("busRouteResponsor");

		// After restoring, the cell location cache is cleared, so later lookups do not use entries
		// cached before the restore.
		AutoNaviCellLocationProvider.clearCache();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// A successful save of the home or company point passes RESULT_OK on to this activity's
		// caller and closes it; any other result leaves the activity open.
		case BaseActivity.EVENT_SAVEMYHOME:
			if (resultCode == RESULT_OK) {
				setResult(resultCode);
				finishActivity();
			}
			break;
		case BaseActivity.EVENT_SAVEMYCOMPANY:
			if (resultCode == RESULT_OK) {
				setResult(resultCode);
				finishActivity();
			}
			break;
		// Other request codes, such as REQUEST_WEB_CODE, go to the base class.
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	protected void onWebResult(Bundle bundle) {
	}

	/**
	 * 收藏
	 */
	// 设置"我的家"POI收藏点
	public static boolean SetMyHome(Context context, POI homePoi) {

		// A point with x or y equal to zero is rejected with false, and nothing in the store or
		// cache changes. Null is allowed and means remove the saved home.
		if (null != homePoi) {
			if (homePoi.getX() == 0 || homePoi.getY() == 0)
				return false;
		}

		// If the store is null, the method returns true without changing the store or the cache.
		PoiSaveFileCookie historydb = DataBaseCookiHelper.getHCInstance(context);
		if (historydb != null) {
			List<POI> listPOI = historydb.getAllData();
			// Deletes only the first entry whose note is MYHOME; a second such entry would stay.
			if (null != listPOI && listPOI.size() > 0) {
				for (POI p : listPOI) {
					if (p.getmNote().equals(MYHOME)) {
						historydb.deleteReal(p);
						break;
					}
				}
			}
			// Null input ends here: the old entry is gone and the cache is cleared.
			if (homePoi == null) {
				poi_Home = null;
				return true;
			}

			poi_Home = new POI();
			poi_Home.copyInfo(homePoi);
			// The cache keeps a copy, so later changes to the caller's POI do not affect it. The
			// generic map-point name is swapped for the map-location label before saving.
			if (homePoi.getmName().equals("地图上的点")) {
				poi_Home.setmName("地图指定位置", true);
			}

			poi_Home.setmNote(MYHOME);
			historydb.saveMyHomeCompany(poi_Home);
			return true;
		}
		return true;
	}

	// 设置"我的公司"POI收藏点
	public static boolean SetMyCompany(Context context, POI companyPoi) {

		// Same steps as SetMyHome, keyed by the MY_COMPANY note and cached in poi_Company.
		if (null != companyPoi) {
			if (companyPoi.getX() == 0 || companyPoi.getY() == 0)
				return false;
		}

		PoiSaveFileCookie historydb = DataBaseCookiHelper.getHCInstance(context);
		if (historydb != null) {
			List<POI> listPOI = historydb.getAllData();
			if (null != listPOI && listPOI.size() > 0) {
				for (POI p : listPOI) {
					if (p.getmNote().equals(MY_COMPANY)) {
						historydb.deleteReal(p);
						break;
					}
				}
			}
			if (companyPoi == null) {
				poi_Company = null;
				return true;
			}

			poi_Company = new POI();
			poi_Company.copyInfo(companyPoi);
			if (companyPoi.getmName().equals("地图上的点")) {
				poi_Company.setmName("地图指定位置", true);
			}

			poi_Company.setmNote(MY_COMPANY);
			historydb.saveMyHomeCompany(poi_Company);
			return true;
		}
		return true;
	}

	/**
	 * Same steps as SetMyHome, keyed by the start-point note and cached in poi_Start.
	 */
	public static boolean SetStartPoint(Context context, POI startPoi) {

		if (null != startPoi) {
			if (startPoi.getX() == 0 || startPoi.getY() == 0)
				return false;
		}

		PoiSaveFileCookie historydb = DataBaseCookiHelper.getHCInstance(context);
		if (historydb != null) {
			List<POI> listPOI = historydb.getAllData();
			if (null != listPOI && listPOI.size() > 0) {
				for (POI p : listPOI) {
					if (p.getmNote().equals("起点")) {
						historydb.deleteReal(p);
						break;
					}
				}
			}
			if (startPoi == null) {
				poi_Start = null;
				return true;
			}

			poi_Start = new POI();
			poi_Start.copyInfo(startPoi);
			if (startPoi.getmName().equals("地图上的点")) {
				poi_Start.setmName("地图指定位置", true);
			}

			poi_Start.setmNote("起点");
			historydb.saveMyHomeCompany(poi_Start);
			return true;
		}
		return true;
	}

	/**
	 * Same steps as SetMyHome, keyed by the end-point note and cached in poi_End.
	 */
	public static boolean SetEndPoint(Context context, POI endPoi) {

		if (null != endPoi) {
			if (endPoi.getX() == 0 || endPoi.getY() == 0)
				return false;
		}

		PoiSaveFileCookie historydb = DataBaseCookiHelper.getHCInstance(context);
		if (historydb != null) {
			List<POI> listPOI = historydb.getAllData();
			if (null != listPOI && listPOI.size() > 0) {
				for (POI p : listPOI) {
					if (p.getmNote().equals("终点")) {
						historydb.deleteReal(p);
						break;
					}
				}
			}
			if (endPoi == null) {
				poi_End = null;
				return true;
			}

			poi_End = new POI();
			poi_End.copyInfo(endPoi);
			if (endPoi.getmName().equals("地图上的点")) {
				poi_End.setmName("地图指定位置", true);
			}

			poi_End.setmNote("终点");
			historydb.saveMyHomeCompany(poi_End);
			return true;
		}
		return true;
	}

	// 获取"我的家"POI收藏点
	public static POI getMyHome(Context context) {
		// Reads the store only while the cache is null. If no entry has the MYHOME note, it
		// returns null and the next call searches again.
		if (poi_Home == null) {
			PoiSaveFileCookie historydb = DataBaseCookiHelper.getHCInstance(context);
			List<POI> listPOI = historydb.getAllData();
			if (null != listPOI && listPOI.size() > 0) {
				for (POI p : listPOI) {
					if (p.getmNote().equals(MYHOME)) {
						poi_Home = p;
						break;
					}
				}
			}
		}

		return poi_Home;
	}

	// 获取"我的公司"POI收藏点
	public static POI getMyCompany(Context context) {
		// Same lazy lookup as getMyHome, keyed by the MY_COMPANY note.
		if (poi_Company == null) {
			PoiSaveFileCookie historydb = DataBaseCookiHelper.getHCInstance(context);
			List<POI> listPOI = historydb.getAllData();
			if (null != listPOI && listPOI.size() > 0) {
				for (POI p : listPOI) {
					if (p.getmNote().equals(MY_COMPANY)) {
						poi_Company = p;
						break;
					}
				}
			}
		}
		return poi_Company;
	}

	// 获取历史记录
	public static PoiSaveFileCookie getHistoryDB(Context context) {
		// Uses getHistoryInstance, while the saved-point helpers above use getHCInstance.
		return DataBaseCookiHelper.getHistoryInstance(context);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 显示Dialog
	 */
	public void showDialog(Dialog mdialog) {
		mdialog.show();
	}

	/**
	 * 取消Dialog
	 */
	public void dismissDialog(Dialog dialog) {
		dialog.dismiss();
	}

	/**
	 * 打开扬声器
	 */
	public void openSpeaker() {
		// The handler is bound to the calling thread's looper. After 2000 ms it turns the
		// speakerphone on and sets voice-call volume to its maximum without a sound or vibration.
		// Any exception is swallowed.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    if (!audioManager.isSpeakerphoneOn()) {
                        audioManager.setSpeakerphoneOn(true);
                    }
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                            audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                            AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                } catch (Exception e) {
                }
            }
        }, 2000);
	}

	public void closeSpeaker() {
		// Acts only when the speakerphone is on: it turns it off and sets voice-call volume to its
		// maximum. Any exception is swallowed, so onResume continues.
		try {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			if (audioManager != null) {
				if (audioManager.isSpeakerphoneOn()) {
					audioManager.setSpeakerphoneOn(false);
					audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
							audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
							0);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Created in initBaseHandlers, which onCreate calls before any request can post to it.
	 */
	public ModuleHandler mHandlerBusRoute;

	/**
	 * Stores the dialog that onCreateDialog returns for MDIALOG_EXTRA.
	 */
	public void setDialog(Dialog dialog) {
		mdialog = dialog;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The stored dialog is used only for MDIALOG_EXTRA and only after setDialog has stored
		// one; other ids, or no stored dialog, go to the base class.
		if (id == MDIALOG_EXTRA && mdialog != null) {
			return mdialog;
		}
		return super.onCreateDialog(id);
	}
}
