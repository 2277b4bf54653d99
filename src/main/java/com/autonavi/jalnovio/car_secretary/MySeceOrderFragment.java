package com.autonavi.jalnovio.car_secretary;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.net.msp.OrderManager;
import com.autonavi.jalnovio.order.OnOrderHanderListenner;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.OrderItemView;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;

/**
 * 我的秘书订单：驾驶秘书包月和违章服务两项，显示订购状态，登录后进入订购页面。
 */
public class MySeceOrderFragment extends BaseFragment implements MineTitleBarLayout.OnBackClickListener,
        View.OnClickListener {

    private OrderManager mOrderManager;
    private OrderItemView mMonthPayLayout;
    private OrderItemView mViolationLayout;

    public static MySeceOrderFragment newInstance() {
        return new MySeceOrderFragment();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.sece_order;
    }

    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        mOrderManager = OrderManager.instance(getActivity());
        MineTitleBarLayout titleBar = (MineTitleBarLayout) view.findViewById(R.id.mine_title_bar_layout);
        titleBar.setTitleName(R.string.sece_myorder);
        titleBar.setOnBackClickListener(this);
        mMonthPayLayout = (OrderItemView) view.findViewById(R.id.order_illpay);
        mViolationLayout = (OrderItemView) view.findViewById(R.id.order_illnotic);
        ((TextView) mMonthPayLayout.findViewById(R.id.order_txt_title)).setText("驾驶秘书包月");
        ((TextView) mViolationLayout.findViewById(R.id.order_txt_title)).setText("违章提醒");
        mMonthPayLayout.setOnClickListener(this);
        mViolationLayout.setOnClickListener(this);
    }

    /** 每次回到页面都重新查询订购状态 */
    @Override
    public void onStart() {
        super.onStart();
        mOrderManager.isDriveSecretaryMonthPay(new OnOrderHanderListenner<Activity>(getActivity()) {
            @Override
            protected void onUIOderDone(boolean isOrdered, String spId) {
                mMonthPayLayout.updateOrderState(isOrdered);
            }
        });
        mOrderManager.isDirveSecretaryViolationOrder(new OnOrderHanderListenner<Activity>(getActivity()) {
            @Override
            protected void onUIOderDone(boolean isOrdered, String spId) {
                mViolationLayout.updateOrderState(isOrdered);
            }
        });
    }

    @Override
    public void onClick(final View v) {
        LoginManager.instance().forceLogin(new LoginManager.LoginListener() {
            @Override
            public void onLoginSuccess() {
                if (v == mMonthPayLayout) {
                    mOrderManager.openDriveSecretaryMonthPay();
                } else {
                    mOrderManager.openDirveSecretaryViolation();
                }
            }

            @Override
            public void onLoginFailed() {
            }
        });
    }

    @Override
    public void onGoBack() {
        goBack();
    }
}
