/*
 * Lets the user pick which of two SIM slots the app uses. Once the root layout is ready, the views
 * are looked up, the slot already stored in MultiSimCardSupport is highlighted, and click
 * listeners are attached, in that order. Tapping a card only changes the local mSimId and the
 * highlight, and nothing is stored yet. The title bar's right button commits the choice: if the
 * slot is ready and differs from the stored one, it stores the slot, logs in again and clears
 * order status, and then it navigates back.
 */
package com.autonavi.jalnovio.os;

import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.baselib.os.MultiSimCardSupport;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.cmccmap.net.msp.util.order.OrderStatusHelper;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.RightBtnTitleBar;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.minimap.save.FavoritesActivity;

/**
 * @see 更改SIM卡
 * */
public class ChangeSimActFragment extends BaseFragment implements OnClickListener {

    private RightBtnTitleBar mRightBtnBar = null;
    private TextView mSim1Tv;
    private TextView mSim2Tv;
    /**
     * Slot index chosen on screen, 0 for card 1 and 1 for card 2. It starts as the stored slot and
     * reaches MultiSimCardSupport only when the right button confirms it.
     */
    private int mSimId;
    public static final String TAG_FRAGMENT = "ChangeSimActFragment";

    public static ChangeSimActFragment newInstance() {
        return new ChangeSimActFragment();
    }

    /**
     * Left empty because view setup happens in onRootViewLayoutDone, after the root view has been
     * laid out.
     */
    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
    }

    @Override
    public int getLayoutResource() {
        return R.layout.change_sim;
    }

    @Override
    public void onRootViewLayoutDone(View rootView, Bundle savedInstanceState) {
        // Order matters: initData and setListener both use the TextViews and title bar that
        // initView looks up, so either one run first would work on null fields.
        initView(rootView);
        initData();
        setListener();
    }

    private void setListener() {
        mSim1Tv.setOnClickListener(this);
        mSim2Tv.setOnClickListener(this);
        mRightBtnBar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
            @Override
            public void onGoBack() {
                ChangeSimActFragment.this.goBack();
            }
        });
        mRightBtnBar.setBtnOnclickListenner(new MineTitleBarLayout.OnRightBtnClickedListener() {
            @Override
            public void onRightBtnClicked(View v) {
                MultiSimCardSupport simCardSupport = MultiSimCardSupport.instance();
                // A slot that is not ready shows a toast and keeps the screen open, so the stored
                // slot stays unchanged.
                if (simCardSupport.getSimState(mSimId) != TelephonyManager.SIM_STATE_READY) {//sim卡状态不可用
                    Toast.makeText(getActivity(), R.string.no_simcard_withyour_pos, Toast.LENGTH_SHORT).show();
                } else {
                    // Confirming the slot already in use skips the switch work and only navigates
                    // back.
                    if (simCardSupport.getSimID() != mSimId) {
                        simCardSupport.setSimID(mSimId);//设置simid
                        FavoritesActivity.IsFirst = true;

                        Toast.makeText(getActivity(), R.string.switchcard_successfully, Toast.LENGTH_SHORT).show();
                        //清除原有sim卡的登录状态,登录新sim卡
                        UserInfoManager.instance().getUserInfo();//获取用户信息
                        // The re-login and the order-status reset run only when the stored slot
                        // actually changed, and after setSimID has stored the new one.
                        LoginManager.instance().reLogin();
                        //切换卡后，清除订单status值
                        OrderStatusHelper.cleanOrderStatus();
                    }
                    goBack();
                }
            }
        });
    }

    private void initData() {
        mSimId = MultiSimCardSupport.instance().getSimID();
        // Highlights the button for the stored slot. Any other value, such as an id not yet set,
        // leaves both buttons in their layout default.
        switch (mSimId) {
            case 0:
                mSim1Tv.setBackgroundResource(R.drawable.change_sim_blue);
                mSim1Tv.setTextColor(Color.WHITE);
                break;
            case 1:
                mSim2Tv.setBackgroundResource(R.drawable.change_sim_blue);
                mSim2Tv.setTextColor(Color.WHITE);
                break;
            default:
                break;
        }
    }

    private void initView(View rootView) {
        mRightBtnBar = (RightBtnTitleBar) rootView.findViewById(R.id.titlebar);
        mSim1Tv = (TextView) rootView.findViewById(R.id.tv_card1);
        mSim2Tv = (TextView) rootView.findViewById(R.id.tv_card2);
    }

    @Override
    public void onClick(View view) {
        // Each branch acts only when the other card is currently selected, so tapping the
        // highlighted card changes nothing. If mSimId starts outside 0 and 1, for example -1,
        // neither branch fires and no card can be selected.
        switch (view.getId()) {
            case R.id.tv_card1:
                if (mSimId == 1) {
                    mSim1Tv.setBackgroundResource(R.drawable.change_sim_blue);
                    mSim1Tv.setTextColor(Color.WHITE);
                    mSim2Tv.setBackgroundResource(R.drawable.change_sim_bg);
                    mSim2Tv.setTextColor(Color.BLACK);
                    mSimId = 0;
                }
                break;
            case R.id.tv_card2:
                if (mSimId == 0) {
                    mSim1Tv.setBackgroundResource(R.drawable.change_sim_bg);
                    mSim1Tv.setTextColor(Color.BLACK);
                    mSim2Tv.setBackgroundResource(R.drawable.change_sim_blue);
                    mSim2Tv.setTextColor(Color.WHITE);
                    mSimId = 1;
                }
                break;
            default:
                break;
        }
    }
}
