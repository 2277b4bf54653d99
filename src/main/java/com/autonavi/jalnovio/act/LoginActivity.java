/*
 * Shows one of four panels inside the login screen: a registration view, a logged-in summary with
 * the phone number, a session-fetch progress panel, or a session-fetch failure panel. onCreate
 * reads the shared user info and request info, builds the views, then picks the starting panel
 * from the token and session id. Callbacks from the session request and from the registration view
 * move the screen between panels. mNeedAlarm records whether losing window focus is unexpected:
 * onResume sets it, navigation actions clear it, and onWindowFocusChanged shows a toast when focus
 * is lost while it is still set.
 */
package com.autonavi.jalnovio.act;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.ManualLogoutConfig;
import com.autonavi.jalnovio.login.IGetSessionIdListener;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RegisterViewHolder;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.cmccmap.net.msp.util.login.GetEncPhoneNumberHelper;
import com.autonavi.cmccmap.net.msp.util.login.GetPhoneNumberHelper;
import com.autonavi.cmccmap.net.msp.util.order.OrderStatusHelper;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.cmccmap.userinfo.UserInfo;
import com.autonavi.cmccmap.userinfo.UserInfoManager;

import java.io.IOException;

public class LoginActivity extends FragmentActivity implements View.OnClickListener, RegisterViewHolder.OnLoginListenner,
		GetPhoneNumberHelper.OnPhoneNumberGetListenner {
	/**
	 * Status panels from login_activity; each page method makes one visible and hides the other
	 * two.
	 */
	private LinearLayout mLoginSuccess, mSessionGetting, mSessionGetFailed;
	private View			mBtnQuit;
	private TextView		mTvdes, mTvphone;
	/**
	 * Non-null only while the registration view is the active page; successPage clears it, and
	 * onBackPressed and onSaveInstanceState check it to decide whether to delegate.
	 */
	private RegisterViewHolder	mRegisterViewHolder;
	private UserInfo		mUserInfo;
	/**
	 * Kept from onCreate so registerPage can restore the register view's state, including when
	 * quitLogIn calls it later.
	 */
	private Bundle			mSavedInstanceState;
	private FrameLayout		mLogin_content;
	/**
	 * Checked in onRecived, because the phone number result can arrive after the activity has been
	 * destroyed.
	 */
	private boolean			mDestroyed	= false;
	private RequestInfo		mRequestInfo;
	private MineTitleBarLayout		mTitleBar	= null;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDestroyed = true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDestroyed = false;
		mUserInfo = UserInfoManager.instance().getUserInfo();
		mRequestInfo = LoginManager.instance().getRequestInfo();
		// initView must run first, because every page method chosen by initRegisterPage touches
		// views that initView looks up.
		initView(savedInstanceState);
		initRegisterPage();
	}

	private void initRegisterPage() {
		// No token goes to registration; a token with a session id that has not expired goes to
		// the success page; a token with a missing or expired session id starts a new session
		// fetch.
		if (mUserInfo.getToken() == null) {
			registerPage(mSavedInstanceState);
		} else if (mRequestInfo.getXSessionId() !=null && !mRequestInfo.isSessionExpired()) {
			successPage();
		} else {
			sessionGetPage();
		}
	}

	private void initView(Bundle savedInstanceState) {
		mSavedInstanceState = savedInstanceState;		
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_activity);
		mLogin_content = (FrameLayout) findViewById(R.id.login_content);
		mTitleBar = (MineTitleBarLayout)findViewById(R.id.titlebar);
		mTitleBar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
			@Override
			public void onGoBack() {
				onBackPressed();
			}
		});

		mLoginSuccess = (LinearLayout) findViewById(R.id.login_success);
		mSessionGetting = (LinearLayout) findViewById(R.id.session_getting);
		mSessionGetFailed = (LinearLayout) findViewById(R.id.session_get_failed);
		mTvdes = (TextView) findViewById(R.id.login_des);
		mTvphone = (TextView) findViewById(R.id.login_phone);
		mBtnQuit = findViewById(R.id.login_quit);
		mBtnQuit.setOnClickListener(this);
		this.findViewById(R.id.cancel_get_session).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared before finish so that the focus loss caused by closing shows no toast.
				mNeedAlarm = false;
				finish();
			}
		});
		
		this.findViewById(R.id.failed_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNeedAlarm = false;
				finish();
			}
		});
		
		this.findViewById(R.id.failed_retry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the progress panel again and starts a new session request.
				sessionGetPage();
			}
		});
	}
	@Override
	public void onBackPressed() {
		// While the register view is showing, it handles back (with false); otherwise the alarm is
		// cleared and the activity closes normally.
		if (mRegisterViewHolder != null) {
            mRegisterViewHolder.onBackPressed(false);
        } else {
            mNeedAlarm = false;
            super.onBackPressed();
        }
	}
    @Override
    protected void onResume() {
        super.onResume();
        // Set again on every return to the foreground, since navigation handlers clear it.
        mNeedAlarm = true;
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_quit:
				quitLogIn();
				break;
		}
	}

	private void quitLogIn() {
		// Clears the login, the order status, and records a manual logout before the register view
		// is shown again.
		LoginManager.instance().quitLogin();
		OrderStatusHelper.cleanOrderStatus();
		ManualLogoutConfig.instance().setConfig(true);
		registerPage(mSavedInstanceState);
	}

	private void successPage() {
		// The view is hidden, not removed from mLogin_content; nulling the holder stops back and
		// save-state from delegating to it.
		if (mRegisterViewHolder != null) {
			mRegisterViewHolder.getView().setVisibility(View.GONE);
			mRegisterViewHolder = null;
		}
		mLoginSuccess.setVisibility(View.VISIBLE);
		mSessionGetting.setVisibility(View.GONE);
		mSessionGetFailed.setVisibility(View.GONE);

		// The phone number comes back through onRecived; the encrypted-number request passes no
		// listener, so its result is not handled here.
		GetPhoneNumberHelper.newInstance().request(this, this);
		GetEncPhoneNumberHelper.newInstance().request(this, null);
	}
	/**
	 * True means a loss of focus is unexpected and triggers the alert toast in
	 * onWindowFocusChanged.
	 */
	private boolean mNeedAlarm =true;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts (repeat count 0); either key marks the following focus loss
		// as expected.
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
				&& event.getRepeatCount() == 0) {
			mNeedAlarm = false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!hasFocus && mNeedAlarm) {
			Toast.makeText(this, R.string.map_activity_alert, Toast.LENGTH_SHORT)
					.show();
		}
		Log.d("LoginWindow", "onWindowFocusChanged: " + hasFocus);
	}

	@Override
	protected void onUserLeaveHint() {
		// Called when the user leaves through navigation such as Home, so no alert is needed for
		// the focus loss that follows.
		mNeedAlarm = false;
		super.onUserLeaveHint();
	}
	private void sessionGetPage() {
		mSessionGetting.setVisibility(View.VISIBLE);
		mLoginSuccess.setVisibility(View.GONE);
		mSessionGetFailed.setVisibility(View.GONE);
		// Results are delivered on the main looper so the callbacks can change views directly;
		// both an I/O error and an abort lead to the failure panel.
		LoginManager.instance().getOrRequestSessionId(new IGetSessionIdListener() {
			@Override
			public void onSuccessed(RequestInfo mRequestInfo) {
				successPage();
			}
			@Override
			public void onIOException(IOException e) {
				registerFailedPage();
			}

			@Override
			public void onAborted() {
				registerFailedPage();
			}

			@Override
			public boolean isAutoRemove() {
				return true;
			}
		}, Looper.getMainLooper(),  true);
	}

	private void registerPage(Bundle savedInstanceState) {
		// Each call creates a new register view and adds it to mLogin_content, so logging out
		// after a success adds another one on top of the hidden earlier view.
		mRegisterViewHolder = LoginManager.instance().createRegisterView(this, savedInstanceState);
        mRegisterViewHolder.setOnRegisterListener(new RegisterViewHolder.RegisterActivityListener() {
            @Override
            public void onSuccess() {
                successPage();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        mLogin_content.addView(mRegisterViewHolder.getView());
		mSessionGetFailed.setVisibility(View.GONE);
		mSessionGetting.setVisibility(View.GONE);
		mLoginSuccess.setVisibility(View.GONE);
        // Register results reach the anonymous listener above, while the individual button actions
        // reach this activity's OnLoginListenner methods.
        mRegisterViewHolder.setOnLoginListenner(this);
	}

	private void registerFailedPage() {
		mSessionGetFailed.setVisibility(View.VISIBLE);
		mSessionGetting.setVisibility(View.GONE);
		mLoginSuccess.setVisibility(View.GONE);
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the register view has state to save here.
		if(mRegisterViewHolder !=null){
			mRegisterViewHolder.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onReqStart() {}

	@Override
	public void onReqEnd() {}

	@Override
	public void onRecived(String phoneNumber) {
		// Guard against updating views after onDestroy.
		if (!mDestroyed) {
			mTvphone.setVisibility(View.VISIBLE);
			// The displayed text is the login_phone_number string followed directly by the number.
			mTvphone.setText(getResources().getString(R.string.login_phone_number) + phoneNumber);
		}
	}

	@Override
	public void onReqError() {}

	@Override
	public void onIgnore(View v) {
		// Each register-view action clears mNeedAlarm so that any focus loss following it shows no
		// toast.
		mNeedAlarm = false;
	}

	@Override
	public void onLogin(View v) {
		mNeedAlarm = false;
	}

	@Override
	public void onFreeRegister(View v) {
		mNeedAlarm = false;
	}

	@Override
	public void onInternetLogin(View v) {
		mNeedAlarm = false;
	}

	@Override
	public void onForgotCode(View v) {
		mNeedAlarm = false;
	}

	@Override
	public void onSuccess() {
		// Same outcomes as the register listener in registerPage: success shows the logged-in
		// page, cancel closes the screen.
		successPage();
	}

	@Override
	public void onCancel() {
		finish();
	}

	@Override
	public void onGetCheckCode(View v) {
		mNeedAlarm = false;
	}
}
