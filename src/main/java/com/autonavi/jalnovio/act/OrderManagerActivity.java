/*
 * Shows the user's subscription state for several services and opens each service's order page.
 * onStart asks OrderManager for each service's state, and each callback updates its own
 * OrderItemView. A tap forces a login first and then opens the order page chosen by the tapped
 * view's id. The two drive-secretary items are always shown as not ordered and are opened only
 * when checkSeceOrderState returns false.
 */
package com.autonavi.jalnovio.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.net.msp.OrderManager;
import com.autonavi.jalnovio.order.OnOrderHanderListenner;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.OrderItemView;
import com.autonavi.minimap.base.FragmentRouterActivity;

public class OrderManagerActivity extends FragmentRouterActivity implements MineTitleBarLayout.OnBackClickListener {
	private OrderItemView mBusLayout;
	private OrderItemView mParkLayout;
	private OrderItemView mCmccLayout;
	private OrderItemView mCarLayout;
	private OrderItemView mIllnoticLayout;
	private OrderItemView mIllPayLayout;
	private OrderItemView mSightLayout;
	/**
	 * Set in onCreate, before onStart runs initOrderState, which depends on it.
	 */
	private OrderManager mOrderManager = null;

	private MineTitleBarLayout mTitleBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ordermanager);
		mOrderManager = OrderManager.instance(this);
		initView();
	}

	/**
	 * The same view ids are registered with the shared click listener and also cast to
	 * OrderItemView. That listener tells the items apart by view id.
	 */
	private void initView(){
		mTitleBar = (MineTitleBarLayout) findViewById(R.id.mine_title_bar_layout);
		mTitleBar.setOnBackClickListener(this);

		View cmcc_layout = findViewById(R.id.order_myorder);
		View park_layout = findViewById(R.id.order_park);
		View bus_layout = findViewById(R.id.order_bus);
		View car_layout = findViewById(R.id.order_car);
		View sight_layout = findViewById(R.id.order_sights);
		View nilnotic = findViewById(R.id.order_illnotic);
		View nilpay = findViewById(R.id.order_illpay);


		cmcc_layout.setOnClickListener(mOrderClicklistener);
		bus_layout.setOnClickListener(mOrderClicklistener);
		car_layout.setOnClickListener(mOrderClicklistener);
		park_layout.setOnClickListener(mOrderClicklistener);
		sight_layout.setOnClickListener(mOrderClicklistener);
		nilnotic.setOnClickListener(mOrderClicklistener);
		nilpay.setOnClickListener(mOrderClicklistener);
		
		mCmccLayout = (OrderItemView)findViewById(R.id.order_myorder);
		mCarLayout = (OrderItemView)findViewById(R.id.order_car);
		mBusLayout = (OrderItemView)findViewById(R.id.order_bus);
		mParkLayout = (OrderItemView)findViewById(R.id.order_park);
		mSightLayout = (OrderItemView)findViewById(R.id.order_sights);
		mIllnoticLayout = (OrderItemView)findViewById(R.id.order_illnotic);
		mIllPayLayout = (OrderItemView)findViewById(R.id.order_illpay);
	}

	/**
	 * Runs on every onStart, so returning from an order page refreshes the states. Each query's
	 * callback changes only its own item.
	 */
	private void initOrderState(){
		mOrderManager.isJalnoVioOrder(new OnOrderHanderListenner<Activity>(this) {	
			@Override
			protected void onUIOderDone(boolean isOrdered, String spId) {
				mCmccLayout.updateOrderState(isOrdered);
			}
		});
		mOrderManager.isRuntimeBusOrder(new OnOrderHanderListenner<Activity>(this) {	
			@Override
			protected void onUIOderDone(boolean isOrdered, String spId) {
				mBusLayout.updateOrderState(isOrdered);
			}
		});
		mOrderManager.isCarwashOrder(new OnOrderHanderListenner<Activity>(this) {	
			@Override
			protected void onUIOderDone(boolean isOrdered, String spId) {
				mCarLayout.updateOrderState(isOrdered);
			}
		});
		mOrderManager.isRuntimeParkOrder(new OnOrderHanderListenner<Activity>(this) {	
			@Override
			protected void onUIOderDone(boolean isOrdered, String spId) {
				mParkLayout.updateOrderState(isOrdered);
			}
		});
		mOrderManager.isSmartSightsOrder(new OnOrderHanderListenner<Activity>(this) {	
			@Override
			protected void onUIOderDone(boolean isOrdered, String spId) {
				mSightLayout.updateOrderState(isOrdered);
			}
		});				
		// These two items get no query and are set to not ordered each time.
		mIllnoticLayout.updateOrderState(false);
		mIllPayLayout.updateOrderState(false);
	}

	@Override
	public void onGoBack() {
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		initOrderState();
	}	

	/**
	 * The view is final so the login callback can still read its id. On a failed login nothing
	 * happens and the tap is dropped.
	 */
	private View.OnClickListener mOrderClicklistener = new View.OnClickListener() {

		
		@Override
		public void onClick(final View v) {
			LoginManager.instance().forceLogin(new LoginManager.LoginListener() {
				
				@Override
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
						if(!checkSeceOrderState()){
							mOrderManager.openDirveSecretaryViolation();
						}							
						break;
					case R.id.order_illpay:
						if(!checkSeceOrderState()){
							mOrderManager.openDriveSecretaryMonthPay();
						}
						break;
					default:
						break;
					}
				}
				@Override
				public void onLoginFailed() {
					
				}
			});			
		}
	};

	/**
	 * Returns false, so the two drive-secretary items always open after login.
	 */
	private boolean checkSeceOrderState(){
		return false;	
	}
}
