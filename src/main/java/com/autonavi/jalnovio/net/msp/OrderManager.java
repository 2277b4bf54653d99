/*
 * Front end for checking and opening service subscriptions. Each per-service method takes its
 * spId, appId and svn from UserInfo and passes them to a few shared paths. The synchronous doOrder
 * asks AuthSync and reports true only for ResultCode.ok. The listener variant runs an OrderTask
 * through AsyncTaskExecutor and returns at once. openOrderActivity launches OrderActivity with the
 * ids when mobile data or Wi-Fi is connected, and otherwise shows a toast. The smart-sights checks
 * use a POI order query and PoiOrderStatusActivity instead.
 */
package com.autonavi.jalnovio.net.msp;



import com.autonavi.cmccmap.net.msp.PoiQueryAllOrderRequester;
import com.autonavi.cmccmap.net.msp.OrderTask;
import com.autonavi.cmccmap.net.msp.OrderSync;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.cmccmap.act.OrderActivity;
import com.autonavi.jalnovio.config.AuthUrlConfig;
import com.autonavi.jalnovio.config.SpotQueryAllOrderUrlConfig;
import com.autonavi.jalnovio.dm.DmDataStorage;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.order.OnOrderListenner;
import com.autonavi.jalnovio.order.PoiOrderStatusActivity;
import com.autonavi.cmccmap.userinfo.UserInfo;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.jalnovio.util.AsyncTaskExecutor;

import java.io.IOException;
import java.net.SocketException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrderManager {

    /**
     * Looked up once per instance, when the manager is built, as is the request info below.
     */
    private UserInfo mUserInfo = UserInfoManager.instance().getUserInfo();
    private RequestInfo mRequestInfo = LoginManager.instance().getRequestInfo();
    /**
     * Created by the first synchronous doOrder and reused, so abort() reaches only an auth started
     * through this instance.
     */
    private AuthSync mDaDoAuth = null;
    private Context mContext = null;
    private Logger mOrderLogger = LoggerFactory.getLogger(OrderManager.class);
    
    private OrderManager(Context context) {
        mContext = context;
    }
    
    /**
     * Not a singleton: each call builds a new manager, so abort() on one instance does not affect
     * auth running in another.
     */
    public static OrderManager instance(Context context) {
        return new OrderManager(context);
    }
    
    public boolean doRuntimeBusForceOrder() {
        // Same bus ids as isRuntimeBusOrder, but with forceOrder set to true before they reach
        // AuthSync.
        return doForceOrder(mUserInfo.getSpIdBus(), mUserInfo.getAppIdBus(),
                mUserInfo.getSvnBus());
    }
    
    public boolean doForceOrder(String spId, String appId, String svn) {
        return doOrder(spId, appId, svn, true);
    }
    
    
    /**
     * 是否已开通某个参数绑定的业务
     */
    public boolean isOrder(String spId, String appId, String svn) {
        return doOrder(spId, appId, svn, false);
    }

    /**
     * 是否已开通某个参数绑定的业务
     */
    public void isOrder(String spId, String appId, String svn, OnOrderListenner listener) {
        doOrder(spId, appId, svn, false, listener);
    }

    /**
     * 是否已开通基础的cmcc map业务
     */
    public boolean isJalnoVioOrder() {
        // All three ids null selects the base service, as the open methods below also do.
        return doOrder(null, null, null, false);
    }
    
    /**
     * 是否已开通基础的cmcc map业务
     */
    public void isJalnoVioOrder(OnOrderListenner listener) {
        doOrder(null, null, null, false, listener);
    }
    
    /**
     * 是否已经开通智能公交（实时）
     */
    public boolean isRuntimeBusOrder() {
        return isOrder(mUserInfo.getSpIdBus(), mUserInfo.getAppIdBus(),
                mUserInfo.getSvnBus());
    }
    
    /**
     * 是否已经开通智能公交（实时）
     */
    public void isRuntimeBusOrder(OnOrderListenner listener) {
        isOrder(mUserInfo.getSpIdBus(), mUserInfo.getAppIdBus(),
                mUserInfo.getSvnBus(), listener);
    }
    
    /**
     * 是否已开通车联网（手机洗车）
     */
    public boolean isCarwashOrder() {
        return isOrder(mUserInfo.getSpIdCarWash(), mUserInfo.getAppIdCarWash(),
                mUserInfo.getSvnCarWash());
    }
    
    /**
     * 是否已开通车联网（手机洗车）
     */
    public void isCarwashOrder(OnOrderListenner listener) {
        isOrder(mUserInfo.getSpIdCarWash(), mUserInfo.getAppIdCarWash(),
                mUserInfo.getSvnCarWash(), listener);
    }
    
    /**
     * 是否已开通智能停车（实时）
     */
    public boolean isRuntimeParkOrder() {
        // The svn for real-time parking comes from getSvnRuntimeParkKownAll.
        return isOrder(mUserInfo.getSpIdRuntimePark(), mUserInfo.getAppIdRuntimePark(),
                mUserInfo.getSvnRuntimeParkKownAll());
    }
    
    
    /**
     * 是否已开通智能停车（实时）
     */
    public void isRuntimeParkOrder(OnOrderListenner listener) {
        isOrder(mUserInfo.getSpIdRuntimePark(), mUserInfo.getAppIdRuntimePark(),
                mUserInfo.getSvnRuntimeParkKownAll(), listener);
    }
    
    /**
     * 是否已开通路况视频（实时路况）
     */
    public boolean isRoadVideoOrder() {
        return isOrder(mUserInfo.getSpIdRoadVideo(), mUserInfo.getAppIdRoadVideo(),
                mUserInfo.getSvnIdRoadVideo());
    }

    /**
     * 是否已开通路况视频（实时路况）
     */
    public void isRoadVideoOrder(OnOrderListenner listener) {
        isOrder(mUserInfo.getSpIdRoadVideo(), mUserInfo.getAppIdRoadVideo(),
                mUserInfo.getSvnIdRoadVideo(), listener);
    }
    
    /**
     * 是否已开通违章信息服务
     */
    public boolean isDirveSecretaryViolationOrder() {
        return isOrder(mUserInfo.getSpIdDriveSecretaryViolation(), 
                mUserInfo.getAppIdDriveSecretaryViolation(),
                mUserInfo.getSvnDriveSecretaryViolation());

    }
    
    /**
     * 是否已开通违章信息服务
     */
    public void isDirveSecretaryViolationOrder(OnOrderListenner listener) {
        isOrder(mUserInfo.getSpIdDriveSecretaryViolation(), 
                mUserInfo.getAppIdDriveSecretaryViolation(),
                mUserInfo.getSvnDriveSecretaryViolation(), listener);

    }
    
    /**
     * 是否已开通包月代缴费服务
     */
    public boolean isDriveSecretaryMonthPay() {
        return isOrder(mUserInfo.getSpIdDriveSecretaryMonthPay(), 
                mUserInfo.getAppIdDriveSecretaryMonthPay(),
                mUserInfo.getSvnDriveSecretaryMonthPay());
    }
    
    /**
     * 是否已开通包月代缴费服务
     */
    public void isDriveSecretaryMonthPay(OnOrderListenner listener) {
        isOrder(mUserInfo.getSpIdDriveSecretaryMonthPay(), 
                mUserInfo.getAppIdDriveSecretaryMonthPay(),
                mUserInfo.getSvnDriveSecretaryMonthPay(), listener);
    }
    
    
    /**
     * 是否已开通智慧景点导览业务
     */
    public boolean isSmartSightsOrder() {
        boolean isSightOrder = false;
        // Does not use AuthSync: it queries all POI orders for the view-guide sp id and treats any
        // ok result code as ordered, whatever the returned list contains.
        PoiQueryAllOrderRequester requester = new PoiQueryAllOrderRequester(mContext,
                SpotQueryAllOrderUrlConfig.getInstance().getConfig(),
                mUserInfo.getSpIdViewGuide());
        try {
            HttpResponseMsp<List<PoiOrderStatus>> result = requester.request();
            if (result != null) {
                ResultCode rc = result.getResultCode();
                if (rc!= null && rc.equals(ResultCode.ok)) { // 响应成功
                    isSightOrder = true;
                }
            }
        } catch (IOException e) {
            // I/O failures are only logged and reported as not ordered.
            mOrderLogger.error(e.toString());
        }

        return isSightOrder;
    }
    
    /**
     * 是否已开通智慧景点导览业务
     */
    public void isSmartSightsOrder(OnOrderListenner listener) {
        // Passes the view-guide sp id with empty appId and svn, and forceOrder false, to the
        // asynchronous task.
        OrderTask task = new OrderTask(mContext, false, listener);
        
        AsyncTaskExecutor.execute(task, mUserInfo.getSpIdViewGuide(), "", "");
    }
    
    /**
     * 中止正在进行的同步鉴权
     */
    public void abort() {
        if (mDaDoAuth != null) {
            mDaDoAuth.abort();
        }
    }

    /**
     * 判断用户是否开通过某个业务，不会弹出开通界面
     */
    private void doOrder(String spId, String appId, String svn, boolean forceOrder, OnOrderListenner listenner) {
        // Returns immediately; OrderTask reports the outcome through the listener.
        OrderTask task = new OrderTask(mContext, forceOrder, listenner);
        AsyncTaskExecutor.execute(task, spId, appId, svn);
    }

    /**
     * 判断用户是否开通过某个业务，不会弹出开通界面
     */
    public boolean doOrder(String spId, String appId, String svn, boolean forceOrder) {

        if (mDaDoAuth == null) {
            // The auth URL is read from config only when the AuthSync is first created.
            mDaDoAuth = new AuthSync(AuthUrlConfig.getInstance().getConfig());
        }

        boolean result = false;
        try {
            ResultCode resultcode = 
                mDaDoAuth.doAuth(mContext, mUserInfo, mRequestInfo, spId, appId, svn, forceOrder);
            // Only ok yields true. Any other code, forced or not, leaves false, and both
            // exceptions are swallowed, so callers cannot tell a network failure from a service
            // that is not ordered.
            if (resultcode == ResultCode.ok) {
                result = true;
            } else{
                if (forceOrder == false)
                result = false;
            }
        } catch (SocketException e) {
        } catch (IOException e) {
        }

        return result;
    }

    /**
     * 打开cmcc map开通界面
     */
    public void openJalnoVioOrder() {
        openOrderActivity(null, null, null);
    }
    
    /**
     * 打开cmcc map开通界面
     */
    public void openJalnoVioOrder(OrderSync.Notifier notifier) {
        openOrderActivity(null, null, null, notifier);
    }

    /**
     * 打开车联网（手机洗车）开通界面
     */
    public void openCarwashOrder() {
        openOrderActivity(mUserInfo.getSpIdCarWash(), mUserInfo.getAppIdCarWash(),
                mUserInfo.getSvnCarWash());
    }
    
    /**
     * 打开车联网（手机洗车）开通界面
     */
    public void openCarwashOrder(OrderSync.Notifier notifier) {
        openOrderActivity(mUserInfo.getSpIdCarWash(), mUserInfo.getAppIdCarWash(),
                mUserInfo.getSvnCarWash(), notifier);
    }
    
    /**
     * 打开智能公交（实时）开通界面
     */
    public void openRuntimeBusOrder() {
        openOrderActivity(mUserInfo.getSpIdBus(), mUserInfo.getAppIdBus(),
                mUserInfo.getSvnBus());
    }
    
    /**
     * 打开智能公交（实时）开通界面
     */
    public void openRuntimeBusOrder(OrderSync.Notifier notifier) {
        openOrderActivity(mUserInfo.getSpIdBus(), mUserInfo.getAppIdBus(),
                mUserInfo.getSvnBus(), notifier);
    }
    
    /**
     * 打开智能停车（实时）开通界面
     */
    public void openRuntimeParkOrder() {
        openOrderActivity(mUserInfo.getSpIdRuntimePark(), mUserInfo.getAppIdRuntimePark(),
                mUserInfo.getSvnRuntimeParkKownAll());
    }
    
    /**
     * 打开智能停车（实时）开通界面
     */
    public void openRuntimeParkOrder(OrderSync.Notifier notifier) {
        openOrderActivity(mUserInfo.getSpIdRuntimePark(), mUserInfo.getAppIdRuntimePark(),
                mUserInfo.getSvnRuntimeParkKownAll(), notifier);
    }

    /**
     * 打开路况视频（实时路况）开通界面
     */
    public void openRoadVideoOrder() {
        openOrderActivity(mUserInfo.getSpIdRoadVideo(), mUserInfo.getAppIdRoadVideo(),
                mUserInfo.getSvnIdRoadVideo());
    }

    /**
     * 打开路况视频（实时路况）开通界面
     */
    public void openRoadVideoOrder(OrderSync.Notifier notifier) {
        openOrderActivity(mUserInfo.getSpIdRoadVideo(), mUserInfo.getAppIdRoadVideo(),
                mUserInfo.getSvnIdRoadVideo(), notifier);
    }

    /**
     * 开通智慧景点导览界面
     */
    public void openSmartSightsOrder() {
        // The smart-sights screen gets no ids or notifier.
        if (isNetworkOk()) {
            Intent intent = new Intent(mContext, PoiOrderStatusActivity.class);
            mContext.startActivity(intent);
        } else {// 提示网络异常
            Toast.makeText(mContext, R.string.data_error, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 开通包月代缴费界面
     */
    public void openDriveSecretaryMonthPay() {
        openOrderActivity(mUserInfo.getSpIdDriveSecretaryMonthPay(), 
                mUserInfo.getAppIdDriveSecretaryMonthPay(),
                mUserInfo.getSvnDriveSecretaryMonthPay());
    }
    
    /**
     * 开通包月代缴费界面
     */
    public void openDriveSecretaryMonthPay(OrderSync.Notifier notifier) {
        openOrderActivity(mUserInfo.getSpIdDriveSecretaryMonthPay(), 
                mUserInfo.getAppIdDriveSecretaryMonthPay(),
                mUserInfo.getSvnDriveSecretaryMonthPay(), notifier);
    }
    
    /**
     * 开通违章信息服务界面
     */
    public void openDirveSecretaryViolation() {
        openOrderActivity(mUserInfo.getSpIdDriveSecretaryViolation(), 
                mUserInfo.getAppIdDriveSecretaryViolation(),
                mUserInfo.getSvnDriveSecretaryViolation());
    }
    
    /**
     * 开通违章信息服务界面
     */
    public void openDirveSecretaryViolation(OrderSync.Notifier notifier) {
        openOrderActivity(mUserInfo.getSpIdDriveSecretaryViolation(), 
                mUserInfo.getAppIdDriveSecretaryViolation(),
                mUserInfo.getSvnDriveSecretaryViolation(), notifier);
    }
    
    /*
     * 打开开通界面。spId, appId, svn为null时开通的是cmcc map
     */
    public void openOrderActivity(String spId, String appId, String svn) {
        openOrderActivity(spId, appId, svn, null);
    }
    
    /*
     * 打开开通界面。spId, appId, svn为null时开通的是cmcc map
     */
    public void openOrderActivity(String spId, String appId, String svn, OrderSync.Notifier notifier) {        
        if (isNetworkOk()) {
            Intent intent = new Intent(mContext, OrderActivity.class);
            intent.putExtra("SpId", spId);
            intent.putExtra("AppId", appId);
            intent.putExtra("Svn", svn);
            if (notifier != null) {
                // An Intent carries only the string key; OrderActivity must use it to fetch the
                // notifier from DmDataStorage.
                String notifierKey = DmDataStorage.getInstance().storeData(notifier);
                intent.putExtra("NotifierKey", notifierKey);
            }
            mContext.startActivity(intent);
        } else {// 提示网络异常
            Toast.makeText(mContext, R.string.data_error, Toast.LENGTH_SHORT).show();
        }
    }
    
    public boolean isNetworkOk() {
        boolean isOk = false;

        ConnectivityManager connecMgr =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // 没有移动网络或WiFi的设备上getNetworkInfo会返回null
        NetworkInfo mobileInfo = connecMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connecMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
        NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
        // Either connection is enough: mobile DISCONNECTED with Wi-Fi CONNECTED gives true, while
        // a device with neither radio has two null states and gives false.
        if (mobile == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTED) {
            isOk = true;
        }
        
        return isOk;
    }
}
