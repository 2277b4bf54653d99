/*
 * Shows one row per order service and refreshes each row's ordered state every time the screen
 * starts. Five rows are filled by asynchronous OrderManager checks whose callbacks update the row;
 * the two driving-secretary rows are always set to not ordered. Tapping any row forces a login and
 * then opens that service's order flow through OrderManager. The title bar's feedback button takes
 * a screenshot through ScreenShotHelper and hands the saved image path to the feedback entry.
 */
package com.autonavi.cmccmap.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.autonavi.cmccmap.R;
import com.autonavi.cmccmap.html.feedback.ServerConfigEntryHelper;
import com.autonavi.cmccmap.login.CMLoginManager;
import com.autonavi.cmccmap.login.LogInStatus;
import com.autonavi.cmccmap.login.LoginListener;
import com.autonavi.cmccmap.net.ap.dataentry.feedback.ScreenShotHelper;
import com.autonavi.jalnovio.net.msp.OrderManager;
import com.autonavi.jalnovio.order.OnOrderHanderListenner;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.OrderItemView;
import com.autonavi.minimap.base.FragmentRouterActivity;

public class OrderManagerActivity extends FragmentRouterActivity implements
        ScreenShotHelper.OnScreenStateListener,MineTitleBarLayout.OnBackClickListener {

    /**
     * Shared OrderManager obtained in onCreate; every check and open call goes through it.
     */
    private OrderManager mOrderManager = null;

    private ScreenShotHelper mScreenShotHelper;

    private MineTitleBarLayout mTitleBar;

    private OrderItemView mCmccLayout;
    private OrderItemView mCarLayout;
    private OrderItemView mBusLayout;
    private OrderItemView mParkLayout;
    private OrderItemView mSightLayout;
    private OrderItemView mIllnoticLayout;
    private OrderItemView mIllPayLayout;

    /**
     * Request code passed to the screenshot helper and matched again in onActivityResult.
     */
    public static final int RQ_SCREEN_SHOT = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ordermanager);
        mOrderManager = OrderManager.instance(this);
        initView();

        // This activity is both the context and the listener that receives the shot start and end
        // events.
        mScreenShotHelper = ScreenShotHelper.newInstance(this,this);
    }

    private void makeFeedBack() {
        // Feedback is refused with a toast while a login is still in progress.
        if (LogInStatus.ING.equals(CMLoginManager.instance().getLoginStatus())) {
            Toast.makeText(this, R.string.logining_waiting, Toast.LENGTH_SHORT).show();
            return;
        }
        mScreenShotHelper.startShot(RQ_SCREEN_SHOT);
    }

    @Override
    public void onShootStart() {
        Toast.makeText(this, R.string.screenshoting, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShootEnd(int requestCode, Bitmap bitmap, String imagePath) {
        // Only the saved image path is forwarded to the feedback entry.
        ServerConfigEntryHelper.instance().enterOrderEntry(this, imagePath);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results are handed to the helper only for a successful screenshot request; a cancelled
        // capture or other request code is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == RQ_SCREEN_SHOT) {
            mScreenShotHelper.handlerScreenBitmap(resultCode, intent);
        }
    }

    private void initView() {
        mTitleBar = (MineTitleBarLayout) findViewById(R.id.mine_title_bar_layout);
        mTitleBar.setOnBackClickListener(this);
        mTitleBar.setFeedbackVisible(View.VISIBLE);
        mTitleBar.setBtnClickedListener(new MineTitleBarLayout.OnBtnClickListener() {

            @Override
            public void onFeedback() {
                makeFeedBack();
            }

            @Override
            public void onBtnClick() {

            }
        });

        // Each row is looked up twice: as a plain View to attach the shared click listener, then
        // cast to OrderItemView for state updates.
        View cmccOrder = findViewById(R.id.order_myorder);
        View parkOrder = findViewById(R.id.order_park);
        View busOrder = findViewById(R.id.order_bus);
        View carOrder = findViewById(R.id.order_car);
        View sightsOrder = findViewById(R.id.order_sights);
        View illegalNoticOrder = findViewById(R.id.order_illnotic);
        View illegalPayOrder = findViewById(R.id.order_illpay);

        cmccOrder.setOnClickListener(mOrderClicklistener);
        busOrder.setOnClickListener(mOrderClicklistener);
        carOrder.setOnClickListener(mOrderClicklistener);
        parkOrder.setOnClickListener(mOrderClicklistener);
        sightsOrder.setOnClickListener(mOrderClicklistener);
        illegalNoticOrder.setOnClickListener(mOrderClicklistener);
        illegalPayOrder.setOnClickListener(mOrderClicklistener);

        mCmccLayout = (OrderItemView) findViewById(R.id.order_myorder);
        mCarLayout = (OrderItemView) findViewById(R.id.order_car);
        mBusLayout = (OrderItemView) findViewById(R.id.order_bus);
        mParkLayout = (OrderItemView) findViewById(R.id.order_park);
        mSightLayout = (OrderItemView) findViewById(R.id.order_sights);
        mIllnoticLayout = (OrderItemView) findViewById(R.id.order_illnotic);
        mIllPayLayout = (OrderItemView) findViewById(R.id.order_illpay);

    }

    private void initOrderState() {

        // Each check answers later through onUIOderDone, which updates its row; the url argument
        // is not used.
        mOrderManager.isJalnoVioOrder(new OnOrderHanderListenner<Activity>(this) {
            @Override
            protected void onUIOderDone(boolean order, String url) {
                mCmccLayout.updateOrderState(order);
            };
        });

        mOrderManager.isRuntimeBusOrder(new OnOrderHanderListenner<Activity>(this) {
            @Override
            protected void onUIOderDone(boolean order, String url) {
                mBusLayout.updateOrderState(order);
            };
        });

        mOrderManager.isCarwashOrder(new OnOrderHanderListenner<Activity>(this) {
            @Override
            protected void onUIOderDone(boolean order, String url) {
                mCarLayout.updateOrderState(order);
            };
        });
        mOrderManager.isRuntimeParkOrder(new OnOrderHanderListenner<Activity>(this) {
            @Override
            protected void onUIOderDone(boolean order, String url) {
                mParkLayout.updateOrderState(order);
            };
        });
        mOrderManager.isSmartSightsOrder(new OnOrderHanderListenner<Activity>(this) {
            @Override
            protected void onUIOderDone(boolean order, String url) {
                mSightLayout.updateOrderState(order);
            };
        });

        // These two rows always start out as not ordered.
        mIllnoticLayout.updateOrderState(false);
        mIllPayLayout.updateOrderState(false);

    }

    /**
     * Returns false, so both driving-secretary rows always open their flows when tapped.
     */
    private boolean checkSeceOrderState() {
    	return false;
    }

    /**
     * One listener serves all seven rows and picks the service by the clicked view's id.
     */
    private View.OnClickListener mOrderClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            // Opening is deferred until the forced login succeeds; a failed login opens nothing.
            CMLoginManager.instance().forceLogin(new LoginListener(){

				public void onLoginSuccess() {
					switch (v.getId()) {
						case R.id.order_myorder:
						    mOrderManager.openJalnoVioOrder();
						    break;
						case R.id.order_bus:
						    mOrderManager.openRuntimeBusOrder();
						    break;
						case R.id.order_car:
						    mOrderManager.openCarwashOrder();
						    break;
						case R.id.order_park:
						    mOrderManager.openRuntimeParkOrder();
						    break;
						case R.id.order_sights:
						    mOrderManager.openSmartSightsOrder();
						    break;
						case R.id.order_illnotic:
						    if (!checkSeceOrderState()) {
						        mOrderManager.openDirveSecretaryViolation();
						    }
						    break;
						case R.id.order_illpay:
						    if (!checkSeceOrderState()) {
						        mOrderManager.openDriveSecretaryMonthPay();
						    }
						    break;
						default:
						    break;
				    }
					
				}

				public void onLoginFailed(LogInStatus status) {
				}

            	
            });
            
            
        }
    };

	@Override
	public void onGoBack() {
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Checking in onStart rather than onCreate refreshes the rows whenever the user returns,
		// after an order has been opened and possibly changed.
		initOrderState();
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}
}
