/*
 * Keeps the app's login state in one shared instance and drives each login path. A token is
 * fetched through CMTokenManager (by SMS code, password, SIM slot or automatically), then a
 * billing bind key is fetched through KeyFetcher, stored encrypted in preferences and set on the
 * shared RequestInfo before listeners hear of success. Any failure sets the status, wipes all
 * login context through quitLogin and notifies the caller's listener plus every registered
 * listener. Paths that need a screen open an activity with a random notify key, park a wrapper
 * under that key, and finish when a local ACTION_LOGIN_STATUS broadcast brings the same key back.
 * init must run first, since it registers that receiver and initialises AuthToken.
 */
package com.autonavi.cmccmap.login;

import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RequestInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.autonavi.baselib.os.MultiSimCardSupport;
import com.autonavi.cmccmap.R;
import com.autonavi.jalnovio.config.FirstLoginConfig;
import com.autonavi.jalnovio.config.ManualLoginConfig;
import com.autonavi.cmccmap.encrypt.AESUtil;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.cmccmap.net.ap.requester.login.LoginOutRequester;
import com.autonavi.cmccmap.net.ap.utils.commen.GetUserInfoHelper;
import com.autonavi.cmccmap.net.msp.AboardOrderManager;
import com.autonavi.cmccmap.unification.UnLoginActivity;
import com.autonavi.cmccmap.unification.UnReunificationActivity;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.minimap.util.ToastUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 登录状态管理与账户管理类。<br>
 * 登录方式有两种：<br>
 * 1、手动登录。登录过程由登录框直接执行，该登录框自动监听登录结果，并且提供方法给外部监听登录结果；<br>
 * 2、自动登录。供外部判断登录情况，并且进行登录。<br>
 *
 */
public class CMLoginManager {
    private static final String LOG_TAG = "CMLoginManager";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    /**
     * Set once by init; instance() returns null before that.
     */
    private static CMLoginManager _INSTANCE;
    Context mContext;
    /**
     * ING while a login is in flight, OK once the bind key is stored, NOTYET or an error status
     * otherwise; isLogin checks only for OK.
     */
    private LogInStatus mCurrentLoginStatus = LogInStatus.NOTYET;
    /**
     * Wrappers waiting for a login or verification screen to report back, matched by notify key in
     * mLoginStatusReceiver and removed once handled.
     */
    private List<LoginListenerWrapper> mNotifyLoginListener = new LinkedList<>();
    /**
     * Global listeners told of every success and failure, in addition to the per-call listener.
     */
    private List<LoginListener> mLoginListenerList = new LinkedList<>();
    private RequestInfo mRequestInfo = null;
    /**
     * Shared fetchers whose in-flight work clearKey and clearSession abort before the request data
     * is reset.
     */
    KeyFetcher mKeyFetcher = KeyFetcher.instance();
    SessionFetcher mSessionFetcher = SessionFetcher.instance();


    private CMLoginManager(Context context) {
        mContext = context;
        initInner();
    }

    /**
     * RequestInfo is taken from LoginManager before any login path uses it, and the receiver is
     * registered on the local broadcast manager, so only in-app ACTION_LOGIN_STATUS broadcasts
     * reach it.
     */
    private void initInner() {
        mRequestInfo = LoginManager.instance().getRequestInfo();
        AuthToken.init(mContext);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mLoginStatusReceiver, new IntentFilter(ACTION_LOGIN_STATUS));
    }

    /**
     * 获取此类的实例。
     */
    public static CMLoginManager instance() {
        return _INSTANCE;
    }

    /**
     * 初始化，在程序入口调用。
     */
    public static synchronized void init(Context context) {
        // Synchronized so that two threads calling init at once cannot both construct an instance;
        // later calls are ignored.
        if (_INSTANCE == null) {
            _INSTANCE = new CMLoginManager(context);
        }
    }

    /**
     * 获取请求参数类。
     */
    public RequestInfo getRequestInfo() {
        return mRequestInfo;
    }

    /**
     * 清空获得的session。
     */
    public void clearSession() {
        mSessionFetcher.abort();
        mRequestInfo.clear();
    }

    /**
     * 清空获得的key。
     */
    public void clearKey() {
        mKeyFetcher.abort();
        mRequestInfo.setBindKey(null, null);
    }

    /**
     * 清空缓存中的key。
     */
    public void clearCacheKey() {
        // The key entry is overwritten with an empty string rather than removed; commit writes it
        // synchronously.
        SharedPreferences sp = mContext.getSharedPreferences(USER_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putString(USER_KEY, "");
        e.commit();
    }

    /**
     * 注销登录，清空所有登录上下文。
     */
    public void quitLogin() {
        // Resets login context on the device only and notifies no listener; the overload taking a
        // callback also logs out on the server.
        mCurrentLoginStatus = LogInStatus.NOTYET;
        clearCacheKey();
        clearMsisdn();
        clearKey();
        clearSession();
        UserInfoManager.instance().clearToken();
    }

    /**
     * 注销登录，清空所有登录上下文，同时调用服务端登出
     *
     * @param callback
     */
    public void quitLogin(final LoginOutCallback callback) {
        // Local state is cleared only when the server returns true. A false result shows a toast
        // and reports failure; a null result invokes neither callback method. callback must be
        // non-null.
        LoginOutRequester mRequester = new LoginOutRequester(mContext);
        mRequester.request(new ApHandlerListener<Context, Boolean>(mContext) {
            @Override
            public void onUIFinished(HttpResponseAp<Boolean> responseAp) {
                Boolean result = responseAp.getInput();
                if (result != null) {
                    if (result) {
                        clearKey();
                        clearSession();
                        UserInfoManager.instance().clearToken();
                        clearCacheKey();
                        clearMsisdn();
                        mCurrentLoginStatus = LogInStatus.NOTYET;
                        callback.onLoginOutSuccess();
                    } else {
                        ToastUtil.showShortToast(mContext, R.string.quitlogin_failed);
                        callback.onLoinOutFailed();
                    }
                }
            }

            @Override
            public void onUIError(Exception exception, int retcode) {
                // A request error leaves the local login context untouched.
                callback.onLoinOutFailed();
            }

            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIEnd() {

            }
        });
    }

    /**
     * 设置当前登录状态。
     *
     * @param logInStatus
     */
    private void setLoginStatus(LogInStatus logInStatus) {
        mCurrentLoginStatus = logInStatus;
    }

    /**
     * 获得当前登录状态。
     */
    public LogInStatus getLoginStatus() {
        return mCurrentLoginStatus;
    }

    public void firstLogin(final LoginListener listener) {
        // Logs in automatically only when FirstLoginConfig is enabled; otherwise the listener is
        // not called.
        if (FirstLoginConfig.instance().getConfig()) {
            autoLogin(listener);
        }
    }

    /**
     * 验证码登录方式
     *
     * @param phoneNum
     * @param smsCode
     * @param listener
     */
    public void smsLogin(final String phoneNum, String smsCode, final LoginListener listener) {
        // Status becomes ING before the asynchronous fetch, so forceLogin rejects overlapping
        // attempts until a result arrives.
        mCurrentLoginStatus = LogInStatus.ING;
        CMTokenManager.instance().fetchTokenBySmsCode(phoneNum, smsCode, new CMTokenManager.CMTokenListener() {

            @Override
            public void onSuccess(String token) {
                bindKeyAsync(listener);
            }

            @Override
            public void onError(int code, String errorText) {
                // A failed SMS token maps to SMSCODEERROR and wipes all login context.
                notifyLoginFailed(listener, LogInStatus.SMSCODEERROR);
            }
        });
    }

    /**
     * 验证客户的真实身份
     */
    private void smsCodeCheck(final String phoneNum, final LoginListener listener) {
        // A random UUID plus the constant makes each key unique, so the broadcast from the
        // verification screen resumes only this attempt.
        String notifyKey = UUID.randomUUID().toString() + BUNDLE_LOGIN_NOTIFY_KEY;
        // Success is overridden so that verification continues into the bind-key fetch instead of
        // reporting success at once; failure still goes through notifyLoginFailed.
        mNotifyLoginListener.add(new LoginListenerWrapper(notifyKey, listener) {
            @Override
            public void onLoginSuccess() {
                bindKeyAsync(listener);
            }
        });
        openSmsCodeVerifyActivity(phoneNum, notifyKey);
    }

    /**
     * 密码登录方式
     *
     * @param phoneNum
     * @param userPassword
     */
    public void userPasswordLogin(final String phoneNum, String userPassword, final LoginListener listener) {
        mCurrentLoginStatus = LogInStatus.ING;
        CMTokenManager.instance().fetchTokenByUserPassword(phoneNum, userPassword, new CMTokenManager.CMTokenListener() {

            @Override
            public void onSuccess(String token) {
                // A valid password token is not enough: the manual-login check decides whether to
                // bind directly, demand SMS verification after a device switch, or fail with
                // EXCEPTION.
                CheckLoginHelper.instance().checkManualLogin(mContext, phoneNum, new CheckLoginHelper.ILoginCheckListener() {
                    @Override
                    public void onChecked(MspStatus status) {
                        if (status.equals(MspStatus.ERROR_SWITCH_DEVICES)) {
                            smsCodeCheck(phoneNum, listener);
                        } else if (status.equals(MspStatus.SUCCESS)) {
                            bindKeyAsync(listener);
                        } else {
                            notifyLoginFailed(listener, LogInStatus.EXCEPTION);
                        }

                    }
                });
            }

            @Override
            public void onError(int code, String errorText) {
                notifyLoginFailed(listener, LogInStatus.USRPASWORD_ERROR);
            }
        });
    }

    /**
     * 自动登录。
     */
    public void autoLogin(final LoginListener listener) {
        mCurrentLoginStatus = LogInStatus.ING;
        if (!instance().isLogin()) {
            CMTokenManager.instance().autoFetch(new CMTokenManager.CMTokenListener() {
                @Override
                public void onSuccess(String token) {
                    bindKeyAsync(listener);
                    logger.error("autoFetch:onSuccess");
                }

                @Override
                public void onError(int code, String errorText) {
                    notifyLoginFailed(listener, LogInStatus.AUTOERROR);
                    logger.error("autoFetch:onError" + code + "    " + errorText);
                }

            });
        } else {
            notifyLoginSuccess(listener);
        }
    }

    /**
     * 切换手机卡后重新登录
     */
    public void reLogin() {
        // Clears the manual-login flag, then logs in with the current SIM; success forces a
        // user-info refresh, and failure does nothing extra here, though global listeners still
        // hear it.
        ManualLoginConfig.instance().setConfig(false);

        loginBySimId(MultiSimCardSupport.instance().getSimID(), new LoginListener() {
            @Override
            public void onLoginSuccess() {
                GetUserInfoHelper.getInstance().triggerForceUpdateUserInfo();
            }

            @Override
            public void onLoginFailed(LogInStatus status) {
            }
        });
    }

    /**
     * 根据卡ID登录
     */
    public void loginBySimId(int simID, final LoginListener listener) {
        mCurrentLoginStatus = LogInStatus.ING;
        int loginType = simID;
        // The value passed is the SIM id plus one: id 0 is sent as 1 and id 1 as 2.
        CMTokenManager.instance().fetchTokenBySimId(loginType + 1, new CMTokenManager.CMTokenListener() {
            @Override
            public void onSuccess(String token) {
                bindKeyAsync(listener);
            }

            @Override
            public void onError(int code, String errorText) {
                notifyLoginFailed(listener, LogInStatus.LOGINERROR);
            }
        });
    }

    /**
     * 如果未登录则打开登录界面。
     */
    public void forceLogin(final LoginListener listener) {
        // Refuses with a toast while a login is in flight; the listener is not called in that
        // case.
        if (mCurrentLoginStatus == LogInStatus.ING) {
            ToastUtil.showShortToast(mContext, R.string.login_in_and_try_again);
            return;
        }
        if (isLogin()) {
            notifyLoginSuccess(listener);
        } else {
            String notifyKey = UUID.randomUUID().toString() + BUNDLE_LOGIN_NOTIFY_KEY;
            // The wrapper waits in mNotifyLoginListener until the login screen broadcasts the same
            // key.
            mNotifyLoginListener.add(new LoginListenerWrapper(notifyKey, listener));
            openLoginActivity(notifyKey);
        }
    }

    private void openSmsCodeVerifyActivity(String phoneNum, String notifyKey) {
        Intent intent = new Intent(mContext, UnReunificationActivity.class);
        intent.putExtra(BUNDLE_PHONE_KEY, phoneNum);
        intent.putExtra(BUNDLE_LOGIN_NOTIFY_KEY, notifyKey);
        // NEW_TASK lets startActivity work from a non-Activity context; EXCLUDE_FROM_RECENTS keeps
        // the screen out of the recent-apps list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mContext.startActivity(intent);
    }

    public void openLoginActivity(String notifyKey) {
        Intent intent = new Intent(mContext, UnLoginActivity.class);
        intent.putExtra(BUNDLE_LOGIN_NOTIFY_KEY, notifyKey);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mContext.startActivity(intent);
    }

    /**
     * 获得当前是否处于登录状态。
     */
    public boolean isLogin() {
        return mCurrentLoginStatus == LogInStatus.OK;
    }

    /**
     * 添加一个登录事件监听器。
     *
     * @param _NewListener
     */
    public void addLoginListener(LoginListener _NewListener) {
        // Null is ignored and duplicates are not checked, so adding a listener twice gives it two
        // callbacks per event.
        if (_NewListener != null)
            mLoginListenerList.add(_NewListener);
    }

    public void removeLoginListener(LoginListener _NewListener) {
        if (_NewListener != null)
            mLoginListenerList.remove(_NewListener);
    }

    /**
     * 通知登录成功。
     */
    private void notifyLoginSuccess(LoginListener listener) {
        System.out.println("notifyLoginSuccess");
        // Status becomes OK before any callback runs, so listeners already see isLogin as true.
        instance().setLoginStatus(LogInStatus.OK);
        if (listener != null) {
            listener.onLoginSuccess();
        }
        // Listeners must not add or remove listeners from inside this callback, since the
        // LinkedList is iterated directly.
        for (LoginListener loginListener : mLoginListenerList) {
            loginListener.onLoginSuccess();
        }

        //更新待出行中的行程
        AboardOrderManager.instance().updateOrder();

    }

    /**
     * Public variant with no caller listener: resets to NOTYET, wipes context and reports NOTYET
     * only to the global listeners.
     */
    public void notifyLoginFailed() {
        System.out.println("notifyLoginFailed");
        instance().setLoginStatus(LogInStatus.NOTYET);
        instance().quitLogin();
        for (LoginListener loginListener : mLoginListenerList) {
            loginListener.onLoginFailed(LogInStatus.NOTYET);
        }

        //更新待出行中的行程
        AboardOrderManager.instance().updateOrder();
    }

    /**
     * 通知登录失败。
     */
    private void notifyLoginFailed(LoginListener listener, LogInStatus errorType) {
        System.out.println("notifyLoginFailed");
        // quitLogin sets the status back to NOTYET right after this, so getLoginStatus reads
        // NOTYET once this returns, while listeners still receive errorType.
        instance().setLoginStatus(errorType);
        instance().quitLogin();
        if (listener != null) {
            listener.onLoginFailed(errorType);
        }
        for (LoginListener loginListener : mLoginListenerList) {
            loginListener.onLoginFailed(errorType);
        }

        //更新待出行中的行程
        AboardOrderManager.instance().updateOrder();
    }

    /**
     * 获取key。
     *
     * @param listener
     */
    private void bindKeyAsync(final LoginListener listener) {
        // Blanks the session id and key before fetching, so requests made during the fetch carry
        // no earlier key.
        mRequestInfo.setXSessionId("");
        mRequestInfo.setBindKey("", RequestInfo.BindType.billing);
        mKeyFetcher.billBindAsync(mContext, new KeyFetcher.IKeyListener() {
            @Override
            public void onSuccess(String billBindKey) {
                SharedPreferences.Editor e = mContext.getSharedPreferences(USER_KEY, Context.MODE_PRIVATE).edit();
                // The key is stored AES-encrypted with USER_KEY_SECRET under USER_KEY, the entry
                // that clearCacheKey blanks.
                e.putString(USER_KEY, AESUtil.encrypt(billBindKey, USER_KEY_SECRET));
                e.commit();

                logger.error("bindKeyAsync onSuccess");
                mRequestInfo.setBindKey(billBindKey, RequestInfo.BindType.billing);
                notifyLoginSuccess(listener);
            }

            @Override
            public void onAbort() {
                // The listener gets onLoginFailed here and again inside notifyLoginFailed, so it
                // hears SESSIONERROR twice.
                if (listener != null) {
                    listener.onLoginFailed(LogInStatus.SESSIONERROR);
                }
                notifyLoginFailed(listener, LogInStatus.SESSIONERROR);
            }

            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onLoginFailed(LogInStatus.SESSIONERROR);
                }

                logger.error("bindKeyAsync onFailed");
                notifyLoginFailed(listener, LogInStatus.SESSIONERROR);
            }
        });
    }

    /**
     * This overload only sets the billing key and forwards results to both listeners; it neither
     * saves the key nor changes the login status. SessionListener must be non-null, while listener
     * may be null.
     */
    private void bindKeyAsync(final KeyFetcher.IKeyListener listener, final SessionFetcher.ISessionListener SessionListener) {
        mRequestInfo.setBindKey("", RequestInfo.BindType.billing);
        mKeyFetcher.billBindAsync(mContext, new KeyFetcher.IKeyListener() {
            @Override
            public void onSuccess(String billBindKey) {
                logger.error("bindKeyAsync onSuccess");
                mRequestInfo.setBindKey(billBindKey, RequestInfo.BindType.billing);
                if (listener != null) {
                    listener.onSuccess(billBindKey);
                }
                SessionListener.onSuccess();
            }

            @Override
            public void onAbort() {
                if (listener != null) {
                    listener.onAbort();
                }
                SessionListener.onAbort();
            }

            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onFailed();
                }
                SessionListener.onFailed();

                logger.error("bindKeyAsync onFailed");
            }
        });
    }


    /**
     * Fetches a free bind key and forwards the outcome to both listeners without saving it or
     * touching the login status; sessionListener must be non-null.
     */
    private void bindFreeKey(final KeyFetcher.IKeyListener listener, final SessionFetcher.ISessionListener sessionListener) {
        mRequestInfo.setBindKey("", RequestInfo.BindType.free);
        mKeyFetcher.freeBindAsync(mContext, new KeyFetcher.IKeyListener() {

            @Override
            public void onSuccess(String freeBindKey) {
                mRequestInfo.setBindKey(freeBindKey, RequestInfo.BindType.billing);
                if (listener != null) {
                    listener.onSuccess(freeBindKey);
                }
                sessionListener.onSuccess();
            }

            @Override
            public void onAbort() {
                if (listener != null) {
                    listener.onAbort();
                }
                sessionListener.onAbort();
            }

            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onFailed();
                }
                sessionListener.onFailed();
            }
        });
    }

    //-------------------------------------------供外部调用的接口------------------------------------------------
    /**
     * 自动登录。
     */
    public void autoLogin(String number, final LoginListener listener) {
        // Same flow as autoLogin(listener), but passes a phone number to CMTokenManager.autoFetch.
        mCurrentLoginStatus = LogInStatus.ING;
        if (!instance().isLogin()) {
            CMTokenManager.instance().autoFetch(number, new CMTokenManager.CMTokenListener() {
                @Override
                public void onSuccess(String token) {
                    bindKeyAsync(listener);

                    logger.error("autoFetch:onSuccess");
                }

                @Override
                public void onError(int code, String errorText) {
                    notifyLoginFailed(listener, LogInStatus.AUTOERROR);

                    logger.error("autoFetch:onError" + code + "    " + errorText);
                }

            });
        } else {
            notifyLoginSuccess(listener);
        }
    }

    /**
     * 当前是否存在有效的key
     *
     * @return 有效的key
     */
    public String getHasKey() {
        // Returns null before RequestInfo is set, otherwise whatever key RequestInfo currently
        // holds.
        if (mRequestInfo == null)
            return null;
        return mRequestInfo.getBindKey();
    }

    /**
     * 退出登录结果回调
     */
    public interface LoginOutCallback {
        void onLoginOutSuccess();

        void onLoinOutFailed();
    }

    /**
     * Pairs a per-call listener with its notify key; its callbacks run the usual success or
     * failure notification for that listener.
     */
    class LoginListenerWrapper implements LoginListener {

        private final String mNotifyKey;
        private final LoginListener mLoginListener;

        public LoginListenerWrapper(String notifyKey, LoginListener loginListener) {
            this.mNotifyKey = notifyKey;
            this.mLoginListener = loginListener;
        }

        public String getNotifyKey() {
            return mNotifyKey;
        }

        @Override
        public void onLoginSuccess() {
            notifyLoginSuccess(mLoginListener);
        }

        @Override
        public void onLoginFailed(LogInStatus loginStatus) {
            notifyLoginFailed(mLoginListener, loginStatus);
        }
    }

    /**
     * Handles and removes every waiting wrapper whose key matches the broadcast, so a key resumes
     * its attempt at most once.
     */
    private BroadcastReceiver mLoginStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String notifyKey = intent.getStringExtra(BUNDLE_LOGIN_NOTIFY_KEY);
            Iterator<LoginListenerWrapper> iterator = mNotifyLoginListener.iterator();
            while (iterator.hasNext()) {
                LoginListenerWrapper loginListenerWrapper = iterator.next();
                if (notifyKey.equals(loginListenerWrapper.getNotifyKey())) {
                    // A missing status extra counts as failure; a missing log extra becomes 0
                    // before LogInStatus.valueBy maps it.
                    if (intent.getBooleanExtra(BUNDLE_LOGIN_STATUS_KEY, false)) {
                        loginListenerWrapper.onLoginSuccess();
                    } else {
                        int type = intent.getIntExtra(BUNDLE_LOGIN_LOG_KEY, 0);
                        loginListenerWrapper.onLoginFailed(LogInStatus.valueBy(type));
                    }
                    iterator.remove();
                }
            }
        }
    };
    /**
     * Secret used to AES-encrypt the bind key saved under USER_KEY.
     */
    public static final String USER_KEY_SECRET = "YOUR_USER_KEY_SECRET";
    public static final String USER_KEY = "user_key";
    /**
     * Secret used to AES-encrypt the number saved under USER_MSISDN.
     */
    public static final String USER_MSISDN_SECRET = "YOUR_MSISDN_SECRET";
    public static final String USER_MSISDN = "user_msisdn";

    /**
     * Extra names shared with the login and verification screens, which must send them back in the
     * ACTION_LOGIN_STATUS broadcast.
     */
    public static final String BUNDLE_LOGIN_NOTIFY_KEY = "UnLogin.notify_key";
    public static final String BUNDLE_PHONE_KEY = "UnLogin.phone";
    public static final String ACTION_LOGIN_STATUS = "Login.loginstatus";
    public static final String BUNDLE_LOGIN_STATUS_KEY = "UnLogin.status";
    public static final String BUNDLE_LOGIN_LOG_KEY = "UnLogin.log";

    public void saveMsisdn(String msisdn) {
        SharedPreferences.Editor e = mContext.getSharedPreferences(USER_MSISDN, Context.MODE_PRIVATE).edit();
        // The number is stored AES-encrypted with USER_MSISDN_SECRET, and getMsisdn decrypts it
        // with the same secret.
        e.putString(USER_MSISDN, AESUtil.encrypt(msisdn, USER_MSISDN_SECRET));
        e.commit();
    }

    /**
     * A missing or empty entry returns an empty string without decrypting; otherwise the stored
     * value is decrypted with USER_MSISDN_SECRET.
     */
    public String getMsisdn() {
        SharedPreferences sp = mContext.getSharedPreferences(USER_MSISDN, Context.MODE_PRIVATE);
        String result = sp.getString(USER_MSISDN, "");
        if (TextUtils.isEmpty(result))
            return "";

        return AESUtil.decrypt(result, USER_MSISDN_SECRET);
    }

    /**
     * Blanks rather than removes the entry, which getMsisdn then reads back as an empty string.
     */
    public void clearMsisdn() {
        SharedPreferences.Editor e = mContext.getSharedPreferences(USER_MSISDN, Context.MODE_PRIVATE).edit();
        e.putString(USER_MSISDN, "");
        e.commit();
    }
}
