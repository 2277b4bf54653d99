/*
 * Drives the sign-in chain for the app: a token is needed before a session id, and the token and
 * session state together pick which request key is used. A single shared instance holds one
 * RequestInfo and three background servers, one each for tokens, session ids and keys, all built
 * and started when the instance is first made. Each getOrRequest method answers at once from
 * cached state when it can, and otherwise passes its listener to the matching server. init must be
 * called with a Context before the first call to instance(). The firstLogin, forceLogin and
 * reLogin methods are thin wrappers over getOrRequestSessionId that add toasts, flags and login
 * callbacks.
 */
package com.autonavi.jalnovio.login;

import com.autonavi.cmccmap.login.CMLoginManager;
import com.autonavi.cmccmap.login.GetKeyServer;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.FirstLoginConfig;
import com.autonavi.jalnovio.config.ManualLoginConfig;
import com.autonavi.cmccmap.net.ap.utils.commen.GetUserInfoHelper;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginManager {

	public static final String LOG_TAG = "Login";

	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

	/**
	 * Shared by every use of the singleton; it must be set by init before instance() first builds
	 * the object, or the constructor throws.
	 */
	private static Context context;

	/**
	 * Volatile so that the unlocked null check in instance() never sees a half-built object.
	 */
	private static volatile LoginManager instance = null;

	private static final byte[] lock = new byte[0];

	private UserInfoManager mUserInfoManager;
	private RequestInfo mRequestInfo;
	private GetTokenServer mGetTokenServer;
	private GetSessionIdServer mGetSessionIdServer;
	private GetKeyServer mGetKeyServer;
	private RegisterType mRegisterType;

	private LoginManager() {
		initInner();
	}

	/**
	 * Double-checked locking: the lock is taken only while the instance is still null. If
	 * initInner throws, the field stays null and the next call tries again.
	 */
	public static LoginManager instance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new LoginManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Only stores the context. Servers already built by an earlier instance() call keep the
	 * context they were given.
	 */
	public static void init(Context context) {
		LoginManager.context = context;
	}

	/**
	 * All three servers are started here, so token, session and key requests can be served as soon
	 * as the constructor returns.
	 */
	private void initInner() {
		if (context == null) {
			throw new NullPointerException(
					"context can not be null, please call init method first");
		}
		mUserInfoManager = UserInfoManager.instance();
		mRequestInfo = new RequestInfo(context);
		mGetTokenServer = new GetTokenServer(context);
		mGetSessionIdServer = new GetSessionIdServer(context);
		mGetKeyServer = new GetKeyServer(context);
		mGetTokenServer.start();
		mGetSessionIdServer.start();
		mGetKeyServer.start();
		// The field initializer on mIsFirst runs before the constructor body, so the value read
		// here is the one that stays.
		mIsFirst = FirstLoginConfig.instance().getConfig();
	}

	public RequestInfo getRequestInfo() {
		return mRequestInfo;
	}

	/**
	 * 清除session
	 */
	public void clearSession() {
		mGetSessionIdServer.abort();
		mRequestInfo.clear();
	}

	/**
	 * 清除key
	 */
	public void clearKey() {
		mGetKeyServer.abort();
		mRequestInfo.setBindKey(null, null);
	}

	/**
	 * 退出登录
	 */
	public void quitLogin() {
		// Local key and session state is dropped before the CMLoginManager logout runs.
		clearKey();
		clearSession();
		CMLoginManager.instance().quitLogin();
	}

	/**
	 * 将短信发送状态通知给获取token的服务
	 */
	public void notifierSmsStatus(boolean success) {
		if (mGetTokenServer != null) {
			mGetTokenServer.notifierSmsStatus(success);
		}
	}

	GetTokenServer getGetTokenServer() {
		return mGetTokenServer;
	}

	GetSessionIdServer getGetSessionIdServer() {
		return mGetSessionIdServer;
	}

	public GetKeyServer getGetKeyServer() {
		return mGetKeyServer;
	}

	/**
	 * 获取token
	 * 
	 * @param listener
	 * @param looper
	 *            listener回调所在线程的looper,null代表当前线程
	 */
	public void getOrRequestToken(final IGetTokenListener listener,
			final Looper looper) {
		// Only a null token triggers a request, so an empty string counts as an existing token.
		final String token = mUserInfoManager.getUserInfo().getToken();
		if (token == null) {
			mGetTokenServer.getToken(listener, looper);
		} else {
			LoginManager.logger
					.debug("token is exist that there's no need to get token");
			if (looper != null) {
				// With a looper, the cached token is posted, so the callback always runs later on
				// that looper's thread. With no looper, it runs before this method returns.
				new Handler(looper).post(new Runnable() {
					@Override
					public void run() {
						listener.onSuccessed(token);
					}
				});
			} else {
				listener.onSuccessed(token);
			}
		}
	}

	/**
	 * 移除获取token的监听器
	 * 
	 * @param listener
	 */
	public void removeGetTokenListener(IGetTokenListener listener) {
		mGetTokenServer.removeListener(listener);
	}

	/**
	 * 获取sessionId
	 * 
	 * @param listener
	 * @param looper
	 *            listener回调所在线程的looper,null代表当前线程
	 * @param isForceRegister
	 *            获取token时是否强制注册
	 */
	public void getOrRequestSessionId(final IGetSessionIdListener listener,
			final Looper looper, final boolean isForceRegister) {
		// Chains the token step into the session step. The token's success decides whether a
		// session request is needed, and token failures are passed on to the session listener
		// unchanged.
		final IGetTokenListener mOrRequestSessionIdListener = new IGetTokenListener() {
			@Override
			public void onSuccessed(String token) {
				// A new session is requested when the id is empty or has expired.
				if (TextUtils.isEmpty(mRequestInfo.getXSessionId())
						|| mRequestInfo.isSessionExpired()) {
					mGetSessionIdServer.getSessionId(listener, looper);
				} else {
					LoginManager.logger
							.debug("sessionId is exist that there's no need to get sessionId");
					// A cached session is answered directly on the thread that delivered the token
					// callback, not re-posted to the looper.
					listener.onSuccessed(mRequestInfo);
				}
			}

			@Override
			public void onIOException(IOException e) {
				LoginManager.logger
						.debug("get token failed that there's no need to get sessionId");
				listener.onIOException(e);
			}

			@Override
			public void onAborted() {
				LoginManager.logger
						.debug("get token canceled that there's no need to get sessionId");
				listener.onAborted();
			}

			@Override
			public boolean isForceRegister() {
				return isForceRegister;
			}

			@Override
			public boolean isAutoRemove() {
				return true;
			}
		};
		getOrRequestToken(mOrRequestSessionIdListener, looper);

	}

	/**
	 * 移除获取sessionId的监听器
	 * 
	 * @param listener
	 */
	public void removeGetSessionIdListener(IGetSessionIdListener listener) {
		mGetSessionIdServer.removeListener(listener);
	}

	/**
	 * 获取请求key
	 * 
	 * @param listener
	 * @param looper
	 *            listener回调所在线程的looper,null代表当前线程
	 * @param forceRegister
	 */
	public void getOrRequestKey(final IGetKeyListener listener,
			final Looper looper, final boolean forceRegister) {
		// Any of these three counts as not logged in: no token, no session id, or an expired
		// session.
		if (this.mUserInfoManager.getUserInfo().getToken() == null
				|| TextUtils.isEmpty(this.mRequestInfo.getXSessionId())
				|| this.mRequestInfo.isSessionExpired()) {
			if (forceRegister) {
				// With forceRegister set, the key is fetched only after the session request
				// succeeds. Token or session failures reach the key listener as onIOException or
				// onAborted.
				getOrRequestSessionId(new IGetSessionIdListener() {
					@Override
					public void onSuccessed(RequestInfo requestInfo) {
						mGetKeyServer.getKey(listener, looper);
					}

					@Override
					public void onIOException(IOException e) {
						LoginManager.logger
								.debug("need to Register");
						listener.onIOException(e);
					}

					@Override
					public void onAborted() {
						LoginManager.logger
								.debug("need to Register");
						listener.onAborted();
					}

					@Override
					public boolean isAutoRemove() {
						return true;
					}
				}, looper, forceRegister);
			} else {
				// Without forceRegister, a session refresh starts with a listener that ignores its
				// results, and the key is answered at once as the free bind type without waiting
				// for it.
				this.getOrRequestSessionId(new IGetSessionIdListener() {
					@Override
					public void onSuccessed(RequestInfo requestInfo) {
					}

					@Override
					public void onIOException(IOException e) {
					}

					@Override
					public void onAborted() {
					}

					@Override
					public boolean isAutoRemove() {
						return true;
					}
				}, null, forceRegister);
				getKeyCallBack(RequestInfo.BindType.free, listener, looper);
			}
		} else {
			// Token and a valid session are present, so the billing bind type is used.
			getKeyCallBack(RequestInfo.BindType.billing, listener, looper);
		}
	}

	/**
	 * 移除获取请求key的监听器
	 * 
	 * @param listener
	 */
	public void removeGetKeyListener(IGetKeyListener listener) {
		mGetKeyServer.removeListener(listener);
	}

	/**
	 * A cached key is reused only when its bind type matches the one asked for. For example, a
	 * cached free key with billing requested triggers a new fetch.
	 */
	private void getKeyCallBack(final RequestInfo.BindType type,
			final IGetKeyListener listener, Looper looper) {
		if (mRequestInfo.getBindType() != type) {
			mGetKeyServer.getKey(listener, looper);
		} else {
			if (looper != null) {
				new Handler(looper).post(new Runnable() {
					@Override
					public void run() {
						listener.onSuccessed(mRequestInfo);
					}
				});
			} else {
				listener.onSuccessed(mRequestInfo);
			}
		}
	}

	/**
	 * 停止后台获取token
	 */
	public void cancelGetToken() {
		mGetTokenServer.abort();
	}

	/**
	 * Set to true only from FirstLoginConfig in initInner, and cleared by firstLogin.
	 */
	private boolean mIsFirst = false;

	public static interface LoginListener {
		public void onLoginSuccess();

		public void onLoginFailed();
	}

	/**
	 * 如果是第一次登陆会自动登陆
	 * 
	 * @param listener
	 */
	public void firstLogin(final LoginListener listener) {
		// The stored config and the field are both cleared before the request starts, so the
		// automatic login runs at most once, even if it fails.
		if (mIsFirst) {
			FirstLoginConfig.instance().setConfig(false);
			mIsFirst = false;
			mRegisterType = RegisterType.FirstLogin;
			// The toasts are shown only while ManualLoginConfig reads false.
			if (!ManualLoginConfig.instance().getConfig()) {
				Toast.makeText(context,
						context.getString(R.string.auto_logining),
						Toast.LENGTH_SHORT).show();
			}

			getOrRequestSessionId(
					new IGetSessionIdListener() {
						@Override
						public void onSuccessed(
								RequestInfo requestInfo) {
							if (!ManualLoginConfig.instance()
									.getConfig()) {
								Toast.makeText(
										context,
										context.getString(R.string.auto_login_success),
										Toast.LENGTH_SHORT).show();
							}
							listener.onLoginSuccess();
						}

						@Override
						public void onIOException(IOException e) {
							listener.onLoginFailed();
						}

						@Override
						public void onAborted() {
							listener.onLoginFailed();
						}

						@Override
						public boolean isAutoRemove() {
							return true;
						}
					}, Looper.getMainLooper(), true);
		}
	}

	/**
	 * 登陆信息刷新
	 */
	public void reLogin() {
		// Clears the manual-login flag, then refreshes the session without forced registration.
		// User info is refreshed only on success, and failures are ignored.
		ManualLoginConfig.instance().setConfig(false);
		getOrRequestSessionId(
				new IGetSessionIdListener() {
					@Override
					public void onSuccessed(RequestInfo requestInfo) {
						GetUserInfoHelper.getInstance()
								.triggerForceUpdateUserInfo();
					}

					@Override
					public void onIOException(IOException e) {
					}

					@Override
					public void onAborted() {
					}

					@Override
					public boolean isAutoRemove() {
						return true;
					}
				}, Looper.getMainLooper(), false);
	}

	/**
	 * 强制登陆
	 * 
	 * @param listener
	 *            已有token时立即回调onLoginSuccess,否则在登陆完成后回调
	 */
	public void forceLogin(final LoginListener listener) {
		mRegisterType = RegisterType.ForceLogin;
		// The token state is captured before the request, so the listener gets exactly one
		// callback. It is called here at once when a token exists, or from the session result when
		// none does.
		final boolean isTokenNull = UserInfoManager.instance().getUserInfo()
				.getToken() == null;
		if (!isTokenNull) {
			listener.onLoginSuccess();
		}

		this.getOrRequestSessionId(new IGetSessionIdListener() {
			@Override
			public void onSuccessed(RequestInfo reqInfo) {
				if (isTokenNull)
					listener.onLoginSuccess();
			}

			@Override
			public void onIOException(IOException e) {
				if (isTokenNull)
					listener.onLoginFailed();
			}

			@Override
			public void onAborted() {
				if (isTokenNull)
					listener.onLoginFailed();
			}

			@Override
			public boolean isAutoRemove() {
				return true;
			}
		}, Looper.getMainLooper(), true);
	}

	/**
	 * 是否已经登陆
	 */
	public boolean checkLogIn() {
		final String token = UserInfoManager.instance().getUserInfo().getToken();
		// Returns false when StringUtils.isBlank reports the token blank, so a null token means
		// not logged in.
		if (StringUtils.isBlank(token)) {
			return false;
		}
		return true;
	}

	/**
	 * 登陆窗口
	 */
	public RegisterViewHolder createRegisterDialog(FragmentActivity activity,
			Bundle storeBundle) {
		// Uses the type last set by firstLogin or forceLogin. It is null if neither has run yet.
		return new RegisterViewHolderImpl(activity, mRegisterType, storeBundle);
	}

	/**
	 * 创建登陆view
	 */
	public RegisterViewHolder createRegisterView(FragmentActivity activity,
			Bundle storeBundle) {
		return new RegisterViewHolderImpl(activity,
				RegisterType.ManualLogin, storeBundle);
	}

	enum RegisterType {
		FirstLogin, ForceLogin, ManualLogin;

		/**
		 * Reverses toString, which returns the constant name here. For example, "ForceLogin" gives
		 * ForceLogin. Any other string, or null, gives null.
		 */
		public static RegisterType getRegisterType(String value) {
			RegisterType result = null;
			if (FirstLogin.toString().equals(value)) {
				result = FirstLogin;
			} else if (ForceLogin.toString().equals(value)) {
				result = ForceLogin;
			} else if (ManualLogin.toString().equals(value)) {
				result = ManualLogin;
			}
			return result;
		}
	}

}
