/*
 * Runs a subscription flow for one service provider inside an OrderView after forcing a login, and
 * reports the outcome to an optional OrderSync.Notifier. onCreate reads the launch extras and
 * builds the title bar and view, then waits for the login callback. If the provider id matches the
 * user's runtime-park id, SvnGetAsyncTask first fetches a value for the current city into mSvn;
 * otherwise processUserInfo runs at once. processUserInfo creates the data loader and wires the
 * view callbacks. Each exit path (finish, cancel, back, network error, view message) closes the
 * activity and then tells the notifier how it ended.
 */
package com.autonavi.cmccmap.act;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.autonavi.cmccmap.R;
import com.autonavi.jalnovio.config.AuthQueryUrlConfig;
import com.autonavi.jalnovio.config.realtimebus.RealTimeBusTimerSettedConfig;
import com.autonavi.jalnovio.config.realtimebus.RealtimeBusDisstaionConfig;
import com.autonavi.jalnovio.config.realtimebus.RealtimeBusSmsTipConfig;
import com.autonavi.jalnovio.config.realtimebus.RealtimeBusUpDownTimeConfig;
import com.autonavi.jalnovio.dm.DmDataStorage;
import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.obdetra.jalnovio.poi_detail.PoiWebFragment;
import com.autonavi.cmccmap.login.CMLoginManager;
import com.autonavi.cmccmap.login.LogInStatus;
import com.autonavi.cmccmap.login.LoginListener;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.requester.runtime_park.GetSvnForRuntimeParkRequester;
import com.autonavi.cmccmap.net.msp.AboardOrderManager;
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
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.IOException;

public class OrderActivity extends FragmentRouterActivity {

    /**
     * Extra keys a caller puts in the launch intent; an OrderHtml extra takes precedence over
     * ORDER_URL when the page is chosen.
     */
    public static final String BUNDLE_SPID_KEY = "SpId";
    public static final String BUNDLE_APPID_KEY = "AppId";
    public static final String BUNDLE_SVN_KEY = "Svn";
    public static final String BUNDLE_NOTIFY_KEY = "NotifierKey";
    public static final String BUNDLE_ORDERHTML_KEY = "OrderHtml";
    public static final String BUNDLE_ORDER_URL = "ORDER_URL";

    private MineTitleBarLayout mTitlebar;
    private OrderView mView;

    private String mSpId;
    private String mAppId;
    /**
     * Starts as the Svn extra; SvnGetAsyncTask replaces it before the loader is built on the
     * runtime-park path.
     */
    private String mSvn;
    private String mOrderUrl;

    /**
     * Looked up from DmDataStorage by the NotifierKey extra; null when the caller passed no key,
     * and every notifier helper then does nothing.
     */
    private OrderSync.Notifier mNotifier;

    private CustomWaitingDialog mGetSvnProgressDlg;

    public static final int HANDLER_EXIT_OK = 1;
    /**
     * OrderView receives this handler in initView and sends HANDLER_EXIT_OK through it to signal a
     * successful order; the exit counts as a success, so the notifier gets ResultCode.ok.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLER_EXIT_OK) {
                onExitOk(true);
                finish();
            }
        }
    };

	private void processUserInfo(UserInfo info, RequestInfo requestInfo) {
		String orderHtml = getIntent().getStringExtra(BUNDLE_ORDERHTML_KEY);
        // The last argument tells the loader whether a notifier was supplied.
        final OrderDataLoaderWlan dataLoader = new OrderDataLoaderWlan(
				this, info,requestInfo, mSpId, mAppId, mSvn, mNotifier != null);
		
		mView.setOrderDataLoader(dataLoader);
		mView.setShowInWebView(false);
		mView.setOrderViewClient(new OrderViewClient() {

			// Each terminal callback closes the activity first and then notifies, so the notifier
			// always sees a finishing activity.
			public void onOrderFinished(ResultCode resultCode) {
				finish();
				notifierFinished(resultCode);

			}

			public void onOrderCanceled() {
				finish();
				notifierCanceled();

			}

			public void onOrderSubscribed(String spId) {
				// Reaching one specific completion URL only closes the screen, without updating
				// any order status.
				if (mOrderUrl != null
						&& mOrderUrl
								.equals("http://notice.orders.example:8487/amnaccess/onDemandQueryOver")) {
					finish();
					return;
				}
				processOrderStatus(spId, true);
			}

			public void onOrderUnsubscribed(String spId) {
				// Bus settings are reset before the status flags change and before the notifier
				// hears of the unsubscribe.
				processRealTimeBusConfig(spId);
				processOrderStatus(spId, false);
				notifierUnsubscribe(spId);
			}

			public void onIOException(IOException e) {
				showNetworkErrorDlg(e);
			}

			@Override
			public void onOrderUnsubscribe(final String url) {
				// The business name fills both placeholders of the confirmation text.
				String payDesc = String.format(
						getString(R.string.sure_cancel_order),
						mView.getOrderBusiName(), mView.getOrderBusiName());
				Dialog unsubDialog = CmccDialogBuilder.buildCommonDialog(
						OrderActivity.this,
						getString(R.string.alert_tip),
						payDesc,
						getString(R.string.Cancel),
						getString(R.string.Ok_Unsubscribe),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The unsubscribe request only proceeds if the user confirms; the
								// cancel button's handler does nothing else.
								mView.loadUrl(url);
							}
						});
				unsubDialog.show();

			}
		});

		dataLoader.setBusinessNameListener(new OrderDataLoaderWlan.IOrderBusinessName() {
			
			@Override
			public void onBusinessName(final String tBusinessName) {
				// Posts through runOnUiThread so the title is changed on the main thread whichever
				// thread the loader calls back on.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mTitlebar.setTitleName(tBusinessName);
					}
				});
			}
		});
		
		// Picks the page to show: inline HTML if given, else the caller's URL, else the configured
		// auth query URL when the URL is blank.
		if (orderHtml != null) {
			mView.showOrder(orderHtml);
		} else {
			if (StringUtils.isBlank(mOrderUrl)) {
				String authUrl = AuthQueryUrlConfig.getInstance().getConfig();
				mView.loadUrl(authUrl);
			}else{
				mView.loadUrl(mOrderUrl);
			}
		}
	
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order);

        // The launching intent must carry extras, since handleBundleData reads the bundle without
        // a null check.
        Bundle params = getIntent().getExtras();
        handleBundleData(params);
        initView();

        CMLoginManager.instance().forceLogin(new LoginListener(){

			@Override
			public void onLoginSuccess() {
				// The login may complete after the user has already left, for example by pressing
				// back; building the order then is skipped.
				if (isFinishing()) {
                    return;
                }
				UserInfo userInfo = UserInfoManager.instance().getUserInfo();
				// Only the runtime-park provider needs the extra lookup, keyed by the switched
				// city's code; every other provider goes straight to doOrder.
				if ((mSpId != null && mSpId.equals(userInfo.getSpIdRuntimePark()))) {
                    City switchCity = SwitchedCurrentCityHelp.getInstance().getSwitchCityInfo();
                    SvnGetAsyncTask task = new SvnGetAsyncTask(mSpId, switchCity.getCitycode());
                    AsyncTaskExecutor.execute(task, (Void[]) null);
                } else {
                	doOrder();
                }
				
			}

			@Override
			public void onLoginFailed(LogInStatus status) {
				// A failed login is reported to the notifier as a cancellation.
				goBack();
				
			}
        	
        });
    }

    private void handleBundleData(Bundle bundle) {
        mSpId = bundle.getString(BUNDLE_SPID_KEY);
        mAppId = bundle.getString(BUNDLE_APPID_KEY);
        mSvn = bundle.getString(BUNDLE_SVN_KEY);
        mOrderUrl = bundle.getString(BUNDLE_ORDER_URL);

        String notify = bundle.getString(BUNDLE_NOTIFY_KEY);
        if (notify != null) {
            mNotifier = (OrderSync.Notifier) DmDataStorage.getInstance().getData(notify);
        }
    }

    private void initView() {

        mTitlebar = (MineTitleBarLayout) findViewById(R.id.titlebar);
        mTitlebar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
            public void onGoBack() {
                goBack();
            }
        });

        mTitlebar.setBtnClickedListener(new MineTitleBarLayout.OnBtnClickListener() {

            public void onBtnClick() {
            }

            public void onFeedback() {
            }
        });

        mView = (OrderView) findViewById(R.id.orderView);
        // Lets the view post HANDLER_EXIT_OK to mHandler.
        mView.setCallbackHandler(mHandler);
    }

    private void doOrder() {
		// Reads the user info and request info current after login, so it must run only from the
		// login success path or after the lookup task.
		UserInfo userInfo = UserInfoManager.instance().getUserInfo();
		processUserInfo(userInfo, CMLoginManager.instance().getRequestInfo());
	}

    private CustomWaitingDialog createLoginProgressDlg(int strId) {
        return createLoginProgressDlg(getString(strId));
    }

    private CustomWaitingDialog createLoginProgressDlg(String msg) {
        // The dialog is cancelable, and cancelling it leaves the screen as a user cancel.
        return CmccWaitingDialogBuilder.buildWaitingDialog(this, msg, true, new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                goBack();
            }
        });
    }

    private void dismissProgressDialog(Dialog progressDlg) {
        // Dismisses only a dialog that exists and is showing, so calling it twice or before
        // creation is harmless.
        if (progressDlg != null && progressDlg.isShowing()) {
            progressDlg.dismiss();
        }
    }

    /**
    * {@inheritDoc}
    */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The change-view item toggles the order view and is still passed on to the superclass.
        if (item.getItemId() == R.id.item_change_view) {
            if (mView != null) {
            	mView.ChangeView();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void showNetworkErrorDlg(IOException e) {
        // The toast uses the application context because this activity is already finishing.
        finish();
        notifierIOException(e);
        Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_LONG).show();
        
    }

    private void notifierFinished(ResultCode resultCode) {
        if (mNotifier != null) {
            mNotifier.onFinished(resultCode);
        }
    }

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

    private void processOrderStatus(String spId, boolean isOrder) {
        // A null id updates nothing. Otherwise the id is compared with each of the three known
        // provider ids in turn, and every match gets requested=true and the given ordered flag.
        if (spId == null) {
            return;
        }
        UserInfo userInfo = UserInfoManager.instance().getUserInfo();
        if (spId.equals(userInfo.getSpIdRuntimePark())) {
            RuntimeParkOrderStatus.instance().setRequested(true).setOrdered(isOrder);
        }
        if (spId.equals(userInfo.getSpIdRoadVideo())) {
            RoadVideoOrderStatus.instance().setRequested(true).setOrdered(isOrder);
        }
        if (spId.equals(userInfo.getSpIdBus())) {
            RealTimeBusOrderStatus.instance().setRequested(true).setOrdered(isOrder);
        }
    }

    private void processRealTimeBusConfig(String spId) {
        if (spId != null) {
            // Only the bus provider's unsubscribe resets its settings: timer off, distance setting
            // 1, SMS tips off, commute windows 6:00 to 6:30 and 19:00 to 19:30, and the scheduled
            // bus-line reminder deleted.
            if (spId.equals(UserInfoManager.instance().getUserInfo().getSpIdBus())) {
                RealTimeBusTimerSettedConfig.getInstance().setConfig(false);
                RealtimeBusDisstaionConfig.getInstance().setConfig(1);
                RealtimeBusSmsTipConfig.getInstance().setConfig(false);
                RealtimeBusUpDownTimeConfig.getInstance().saveGoWorkTime(6, 0, 6, 30);
                RealtimeBusUpDownTimeConfig.getInstance().saveOffWorkTime(19, 0, 19, 30);
                AlertRemindManager.newInstance().deleterBusLineTipTask();
            }
        }
    }

    /**
     * Every user-initiated exit (back key, title back button, dialog cancel, failed login) is
     * reported as a cancel.
     */
    private void goBack() {
        onExitOk(false);
    }

    private void onExitOk(boolean orderSuccess) {

        // The activity is closed before the notifier is called, in both outcomes.
        finish();

        if (orderSuccess) {
            notifierFinished(ResultCode.ok);
        } else {
            notifierCanceled();
        }
    }

    ///////////////////////////////////////////////////////////////////
    // Inner Class
    ///////////////////////////////////////////////////////////////////
    class SvnGetAsyncTask extends AsyncTask<Void, Void, String> {

        /**
         * Provider id and city code copied in at construction for the background request.
         */
        private String mSvnSpid = "";
        private String mSvnCityCode = "";

        public SvnGetAsyncTask(String spId, String cityCode) {
            mSvnSpid = spId;
            mSvnCityCode = cityCode;
        }

        protected void onPreExecute() {
        	// The waiting dialog is created once and kept in the activity field; cancelling it
        	// cancels this task and leaves the screen.
        	if (mGetSvnProgressDlg == null) {
        		mGetSvnProgressDlg = CmccWaitingDialogBuilder.buildWaitingDialog(
                        OrderActivity.this, R.string.query_runtimepark_order_info, true,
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
        protected void onCancelled() {
        	mGetSvnProgressDlg.dismiss();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Returns the response body only for HTTP 200; a null response, any other status or an
            // IOException yields an empty string.
            String sSvn = "";
            GetSvnForRuntimeParkRequester requester = new GetSvnRequestBuilder(OrderActivity.this)
                    .setCityCode(mSvnCityCode).setSpid(mSvnSpid).build();

            try {
                HttpResponseAp<String> result = requester.request();
                if (result == null) {
                    return "";
                }
                if (result.getStatusCode() == 200) {
                    sSvn = result.getInput();
                }

            } catch (IOException e) {
            }

            return sSvn;

        }

        protected void onPostExecute(String result) {
        	mGetSvnProgressDlg.dismiss();
            // A cancelled task leaves the screen instead of building the order.
            if (isCancelled()) {
                goBack();
                return;
            }
            String sSvn = "";
            // An empty result, for example after a 500 status, falls back to the value stored in
            // the user info, so doOrder always runs with some value.
            if (result == null || result.equals("")) {
                sSvn = UserInfoManager.instance().getUserInfo().getSvnRuntimeParkKownAll();
            } else {
                sSvn = result;
            }
            mSvn = sSvn;
            doOrder();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause asks AboardOrderManager to update its orders.
        AboardOrderManager.instance().updateOrder();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK
                && getSupportFragmentManager().findFragmentById(R.id.container) instanceof PoiWebFragment) {
        	return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

}
