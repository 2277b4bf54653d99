/*
 * Shows the order page for one service and reports how it ended. onCreate reads the sp id, app id,
 * svn and an optional notifier key from the intent. It then forces a login. After login it either
 * fetches a fresh svn in SvnGetAsyncTask, when the sp id equals the user's runtime-park sp id, or
 * goes straight to doOrder. doOrder builds an OrderDataLoaderWlan and wires the OrderView
 * callbacks, which update the per-service order-status singletons, reset real-time bus settings on
 * unsubscribe and forward results to the notifier. Exit paths call finish and then, if a notifier
 * was supplied, tell it the outcome.
 */
package com.autonavi.jalnovio.act;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.AuthQueryUrlConfig;
import com.autonavi.jalnovio.config.realtimebus.RealTimeBusTimerSettedConfig;
import com.autonavi.jalnovio.config.realtimebus.RealtimeBusDisstaionConfig;
import com.autonavi.jalnovio.config.realtimebus.RealtimeBusSmsTipConfig;
import com.autonavi.jalnovio.config.realtimebus.RealtimeBusUpDownTimeConfig;
import com.autonavi.jalnovio.dm.DmDataStorage;
import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.requester.runtime_park.GetSvnForRuntimeParkRequester;
import com.autonavi.cmccmap.net.msp.OrderSync;
import com.autonavi.cmccmap.net.msp.RealTimeBusOrderStatus;
import com.autonavi.jalnovio.net.msp.ResultCode;
import com.autonavi.jalnovio.net.msp.RoadVideoOrderStatus;
import com.autonavi.jalnovio.net.msp.RuntimeParkOrderStatus;
import com.autonavi.cmccmap.net.utils.GetSvnRequestBuilder;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.cmccmap.userinfo.UserInfo;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.jalnovio.util.AsyncTaskExecutor;
import com.autonavi.jalnovio.widget.OrderDataLoaderWlan;
import com.autonavi.jalnovio.widget.OrderView;
import com.autonavi.jalnovio.widget.OrderViewClient;
import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.minimap.base.FragmentRouterActivity;
import com.autonavi.minimap.busline.AlertRemindManager;

import java.io.IOException;
import java.net.HttpURLConnection;

public class OrderActivity extends FragmentRouterActivity {
	public static final int HANDLER_EXIT_OK = 1;
	//行驶助手SpID
	private final String DRIVEMOUTHSPID = "300151";
	//行驶支付SpID
	private final String DRIVEPAYSPID = "300152"; 
	/**
	 * Stays null when the intent carries no notifier key. Every notifier* helper checks for null
	 * first, and the loader receives whether it is set.
	 */
	private OrderSync.Notifier      mNotifier;
	private String mSpId;
	private String mAppId;
	private String mSvn;
	private CustomWaitingDialog       mGetSvnProgressDlg;
	private OrderView               mView;
	private MineTitleBarLayout      mTitlebar;
	public static final String BUNDLE_SPID_KEY = "SpId";
	public static final String BUNDLE_APPID_KEY = "AppId";
	public static final String BUNDLE_SVN_KEY = "Svn";
	public static final String BUNDLE_NOTIFY_KEY = "NotifierKey";

	/**
	 * OrderView gets this handler in onCreate through setCallbackHandler and posts HANDLER_EXIT_OK
	 * to it. That closes the page and reports ResultCode.ok through onExitOk(true).
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_EXIT_OK:
				onExitOk(true);
				finish();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Runs only after a successful login, through doOrder. If the intent carries an "OrderHtml"
	 * extra, that markup is shown directly. Otherwise the URL from AuthQueryUrlConfig is loaded.
	 */
	private void processUserInfo(UserInfo ui, RequestInfo ri) {
		String html = getIntent().getStringExtra("OrderHtml");
		// The last argument is true only when a notifier was passed in, so the loader can tell
		// whether a caller is waiting on the result.
		OrderDataLoaderWlan loader = new OrderDataLoaderWlan(this,ui,ri,mSpId,mAppId,mSvn,mNotifier != null);
		mView.setOrderDataLoader(loader);
		mView.setShowInWebView(false);
		mView.setOrderViewClient(new OrderViewClient() {
			@Override
			public void onOrderFinished(ResultCode code) {
				finish();
				notifierFinished(code);
			}

			@Override
			public void onOrderCanceled() {
				finish();
				notifierCanceled();
			}

			@Override
			public void onOrderSubscribed(String spId) {
                OrderActivity.this.processOrderStatus(spId,true);
			}

			@Override
			public void onOrderUnsubscribed(String spId) {
				// The order matters: the bus settings are cleared and the status singleton is
				// marked not ordered before the notifier hears of the unsubscribe.
				OrderActivity.this.processRealTimeBusConfig(spId);
                OrderActivity.this.processOrderStatus(spId,false);
				notifierUnsubscribe(spId);
			}

			@Override
			public void onIOException(IOException exp) {
				showNetworkErrorDlg(exp);
			}

			@Override
			public void onOrderUnsubscribe(final String url) {

				// The format string receives the business name twice, once for each placeholder it
				// uses.
				String msg = String.format(getString(R.string.sure_cancel_order),mView.getOrderBusiName(),mView.getOrderBusiName());
				// The unsubscribe URL is loaded only from the confirm button. The cancel button
				// does nothing, so the user stays on the page still subscribed.
				CmccDialogBuilder.buildCommonDialog(OrderActivity.this,
						getString(R.string.alert_tip),
						msg,getString(R.string.Cancel), 
						getString(R.string.Ok_Unsubscribe),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//nothing
							}
						}, 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mView.loadUrl(url);
							}
						}
						).show();

			}
		});
		loader.setBusinessNameListener(new OrderDataLoaderWlan.IOrderBusinessName(){
			@Override
			public void onBusinessName(final String tBusinessName){
				// The name is posted with runOnUiThread, so the title bar is updated on the main
				// thread whichever thread the loader calls from.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mTitlebar.setTitleName(tBusinessName);
					}
				});
			}
		});
		if (html != null) {
			mView.showOrder(html);
		} else {            
			String url = AuthQueryUrlConfig.getInstance().getConfig();
			mView.loadUrl(url);
		}
	}

	/**
	 * Builds violation_bindcar_url + "?" + spId + "&" + sece_adcode + the city adcode. A null
	 * adcode becomes an empty string, so the URL then ends right after the sece_adcode text.
	 */
	private String setDriveUrl(String spId){
		City city = SwitchedCurrentCityHelp.getInstance().getSwitchCityInfo();
		String cityCode = city.getAdcode()==null?"":city.getAdcode();
		String url = getString(R.string.violation_bindcar_url) + "?" + spId + "&" + getString(R.string.sece_adcode) + cityCode;
		return url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order);

		mSpId = getIntent().getStringExtra(BUNDLE_SPID_KEY);
		mAppId = getIntent().getStringExtra(BUNDLE_APPID_KEY);
		mSvn = getIntent().getStringExtra(BUNDLE_SVN_KEY);
		String notifierKey = getIntent().getStringExtra(BUNDLE_NOTIFY_KEY);
		if(notifierKey != null){
			// The notifier object is looked up in the shared DmDataStorage under the key the
			// caller passed, since the intent only carries the key.
			mNotifier = (OrderSync.Notifier)DmDataStorage.getInstance().getData(notifierKey);
		}

		initView();

		// mView must be assigned before forceLogin, because the login callback reaches
		// processUserInfo, which uses it.
		mView = (OrderView) findViewById(R.id.orderView);
		mView.setCallbackHandler(mHandler);

		LoginManager.instance().forceLogin(new LoginManager.LoginListener() {

			@Override
			public void onLoginSuccess() {
				// If the activity is already closing when login succeeds, nothing more is started.
				if (isFinishing())
					return;

				UserInfo ui = UserInfoManager.instance().getUserInfo();

				if (null != mSpId && mSpId.equals(ui.getSpIdRuntimePark())) {
					//需要更新SVN再请求额定url
					City city = SwitchedCurrentCityHelp.getInstance().getSwitchCityInfo();
					// The (Void[]) cast passes null as the varargs array itself rather than as a
					// single element.
					AsyncTaskExecutor.execute(new SvnGetAsyncTask(mSpId, city.getCitycode()),(Void[])null);
				} else {
					doOrder();
				}
			}

			@Override
			public void onLoginFailed() {
				// A failed login is reported to the notifier as a cancel.
				goBack();
			}
		});

	}

	private void doOrder(){
		UserInfo ui = UserInfoManager.instance().getUserInfo();
		RequestInfo ri = LoginManager.instance().getRequestInfo();
		processUserInfo(ui, ri);
	}

	private void initView(){
		mTitlebar = (MineTitleBarLayout) findViewById(R.id.titlebar);
		mTitlebar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
			@Override
			public void onGoBack() {
				onBackPressed();		
			}
		});
	}


	/**
	 * Builds a cancelable waiting dialog. Cancelling it goes through goBack, so the caller is told
	 * the order was cancelled.
	 */
	private CustomWaitingDialog createLoginProgressDlg(int resId) {
		return createLoginProgressDlg(getString(resId));
	}

	private CustomWaitingDialog createLoginProgressDlg(String title) {

		return CmccWaitingDialogBuilder.buildWaitingDialog(OrderActivity.this, title, true,
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						goBack();
					}
		});
	}

	/**
	 * Safe to call with null or with a dialog already hidden; it only dismisses a dialog that is
	 * showing.
	 */
	private void dismissProgressDialog(Dialog dialog) {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Switches how OrderView presents the order. The event still goes on to super in every
		// case.
		case R.id.item_change_view:
			if (mView != null) {
				mView.ChangeView();
			}
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Despite the name, no dialog is shown. The page closes, the notifier gets the exception, and
	 * a toast on the application context reports the network error.
	 */
	private void showNetworkErrorDlg(IOException exp) {
		finish();
		notifierIOException(exp);
		Toast.makeText(getApplicationContext(), R.string.net_error,
				Toast.LENGTH_LONG).show();
	}

	private void notifierFinished(ResultCode code) {
		if (mNotifier != null) {
			mNotifier.onFinished(code);
		}
	}

	/**退订*/
	private void notifierUnsubscribe(String spId) {
		if (mNotifier != null) {
			mNotifier.onUnsubscribe(spId);
		}
	}

	private void notifierCanceled() {
		if (mNotifier != null) {
			mNotifier.onCanceled();
		}
	}

	private void notifierIOException(IOException e) {
		if (mNotifier != null) {
			mNotifier.onIOException(e);
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	/**处理订购状态刷新*/
	private void processOrderStatus(String spId,boolean isOrdered){
		if(spId != null){
			UserInfo ui = UserInfoManager.instance().getUserInfo();
			if(spId.equals(ui.getSpIdRuntimePark())){
				RuntimeParkOrderStatus.instance().setRequested(true).setOrdered(isOrdered);
			}
			if(spId.equals(ui.getSpIdRoadVideo())){
				RoadVideoOrderStatus.instance().setRequested(true).setOrdered(isOrdered);
			}
			if(spId.equals(ui.getSpIdBus())){
				RealTimeBusOrderStatus.instance().setRequested(true).setOrdered(isOrdered);
			}
		}
	}

	/**线路定时提醒业务退订清楚配置信息*/
	private void processRealTimeBusConfig(String spId){
		if(spId != null && spId.equals(UserInfoManager.instance().getUserInfo().getSpIdBus())){
			//取消定时提醒
			RealTimeBusTimerSettedConfig.getInstance().setConfig(false);
			//防止换乘距离设置
			RealtimeBusDisstaionConfig.getInstance().setConfig(1);
			//防止短信提醒未关闭
			RealtimeBusSmsTipConfig.getInstance().setConfig(false);
			//防止上班时间未重置
			RealtimeBusUpDownTimeConfig.getInstance().saveGoWorkTime(6, 0, 6, 30);
			//防止下班时间未重置
			RealtimeBusUpDownTimeConfig.getInstance().saveOffWorkTime(19, 0, 19, 30);
			//消灭所有常用线路提醒
			AlertRemindManager.newInstance().deleterBusLineTipTask();
		}
	}

	/**
	 * Back press, the title-bar back button, a failed login and a cancelled waiting dialog all end
	 * here and are reported as cancelled.
	 */
	private void goBack() {
		onExitOk(false);
	}

	/**
	 * The activity finishes first. Then exactly one of ok or cancel goes to the notifier,
	 * depending on isOk.
	 */
	private void onExitOk(boolean isOk) {
		finish();

		if(isOk){
			notifierFinished(ResultCode.ok);
		}else{
			notifierCanceled();
		}
	}

	/**
	 * Fetches the runtime-park svn for one sp id and city code, then hands over to doOrder.
	 */
	class SvnGetAsyncTask extends AsyncTask<Void, Void, String>{
		private String mSvnSpid = "";			
		private String mSvnCityCode = "";

		public SvnGetAsyncTask(String spid, String cityCode){
			mSvnSpid = spid;
			mSvnCityCode = cityCode;
		}

		@Override
		protected void onPreExecute(){
			// The dialog is built once and reused. Cancelling it cancels this task and reports a
			// cancel through goBack.
			if(mGetSvnProgressDlg == null) {
				mGetSvnProgressDlg = CmccWaitingDialogBuilder.buildWaitingDialog(OrderActivity.this, R.string.query_runtimepark_order_info, true, 
						new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								SvnGetAsyncTask.this.cancel(true);
								goBack();
							}					
						});
			}
			mGetSvnProgressDlg.show();
		}

		@Override
		protected void onCancelled(){
			mGetSvnProgressDlg.dismiss();
		}

		@Override
		protected String doInBackground(Void... params) {
			// The result stays "" when the response is null, when the status is not HTTP 200, or
			// when an IOException is thrown. For example, a 500 reply returns "".
			String result = "";
			GetSvnForRuntimeParkRequester request = new GetSvnRequestBuilder(OrderActivity.this)
					.setCityCode(mSvnCityCode)
					.setSpid(mSvnSpid)
					.build();
			try{
				HttpResponseAp<String> response = request.request();
				if(response != null){					
					if(response.getStatusCode() == HttpURLConnection.HTTP_OK){
						result = response.getInput();								
					}				
				}
			} catch (IOException e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String svn){
			mGetSvnProgressDlg.dismiss();
			if(!isCancelled()){
				// A null or empty svn falls back to the svn saved in the user info. A failed fetch
				// therefore still leads to an order page.
				if (svn == null || svn.equals("")){
					UserInfo ui = UserInfoManager.instance().getUserInfo();
					svn = ui.getSvnRuntimeParkKownAll();
				}
				// mSvn must be set before doOrder, because processUserInfo passes it into the
				// loader.
				mSvn = svn;
				doOrder();
			}else{
				goBack();
			}		
		}
	}
}
