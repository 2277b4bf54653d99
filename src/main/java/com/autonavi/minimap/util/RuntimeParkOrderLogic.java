/*
 * Opens the runtime parking order flow, logging the user in first when needed. checkOrderAndGo
 * either opens the order at once or fetches the current status and opens the order only if the
 * user turns out not to be ordered.
 */
package com.autonavi.minimap.util;

import android.content.Context;

import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.cmccmap.net.msp.IOrderNotifier;
import com.autonavi.jalnovio.net.msp.OrderManager;
import com.autonavi.cmccmap.net.msp.OrderSync;
import com.autonavi.jalnovio.net.msp.RuntimeParkOrderStatus;

public class RuntimeParkOrderLogic {
    private Context mContext = null;
    private RuntimeParkOrderLogic(Context context) {
        mContext = context;
    }

    public static RuntimeParkOrderLogic newInstance(Context context) {
        return new RuntimeParkOrderLogic(context);
    }

    public void goOrder(final OrderSync.Notifier notifier) {
        if (LoginManager.instance().checkLogIn()) {
            checkOrderAndGo(notifier);
        } else {
            LoginManager.instance().forceLogin(
                    new LoginManager.LoginListener() {
                        @Override
                        public void onLoginSuccess() {
                            checkOrderAndGo(notifier);        
                        }

                        @Override
                        public void onLoginFailed() {
                        }
                    });
        }
    }

    private void checkOrderAndGo(final OrderSync.Notifier notifier) {
        final RuntimeParkOrderStatus orderStatus = RuntimeParkOrderStatus.instance();
        // A status that was already requested and is not ordered is trusted as it stands; in every
        // other case, including an already ordered status, the status is queried again.
        if (orderStatus.isRequested() && !orderStatus.isOrdered()) {
            OrderManager.instance(mContext).openRuntimeParkOrder(notifier);
        } else {
            // The listener is added before requestOrderStatus so the answer is not missed, and it
            // removes itself on its first callback. When the status is ordered, nothing opens and
            // the caller's notifier is not called.
            orderStatus.addNotifier(new IOrderNotifier() {
                @Override
                public void notifierOrderStatusChanged(boolean orderstatus) {
                    orderStatus.removeNotifier(this);
                    if (!orderstatus) {
                        OrderManager.instance(mContext).openRuntimeParkOrder(
                                notifier);
                    }
                }
            });
            orderStatus.requestOrderStatus(true);
        } 
    }
}
