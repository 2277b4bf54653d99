/*
 * Shows a screen with two entries. One checks for a software upgrade when the device has a mobile
 * or Wi-Fi connection; the other opens AboutSoftFragment. The upgrade check reports back through a
 * Handler with string messages. A message either continues, asks for an app exit that sends
 * MapActivity an exit extra, or is logged as unknown.
 */
package com.autonavi.jalnovio.act;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.jalnovio.ui.fragment.util.GoFragmentHelper;
import com.autonavi.jalnovio.upgrade.UpgradeChecker;
import com.autonavi.minimap.MapActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VersionUpdateFragment extends BaseFragment implements MineTitleBarLayout.OnBackClickListener {
    public static final String TAG_FRAGMENT = "";
    /**
     * 标题栏
     */
    private MineTitleBarLayout mTitleBar;

    // TAG标签
    private static final String LOG_TAG = VersionUpdateFragment.class.getSimpleName();
    /**
     * slf4j logger, used only for unknown upgrade messages.
     */
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);


    private View mSoftUpdate;
    private View mAboutSoft;

    public static VersionUpdateFragment newIntance() {
        VersionUpdateFragment fragment = new VersionUpdateFragment();
        return fragment;
    }

    @Override
    protected void initializeView(View currentView, Bundle savedInstanceState) {
        // Views must be found before listeners are attached, so initView runs first.
        initView(currentView);
        initListener();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.versionupdate;
    }


    private void initView(View contentView) {
        mTitleBar = (MineTitleBarLayout) contentView.findViewById(R.id.mine_title_bar_layout);
        mSoftUpdate = contentView.findViewById(R.id.softupdate);
        mAboutSoft = contentView.findViewById(R.id.aboutsoft);
    }

    private void initListener() {
        mTitleBar.setOnBackClickListener(this);
        mSoftUpdate.setOnClickListener(mClickListener);
        mAboutSoft.setOnClickListener(mClickListener);
    }

    @Override
    public void onGoBack() {
        goBack();
    }


    /**
     * Shared by both entries and chosen by view id; any other id does nothing.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.softupdate:
                    softUpdate();
                    break;
                case R.id.aboutsoft:
                    aboutSoft();
                    break;
            }
        }
    };

    /**
     * 软件升级
     */
    protected void softUpdate() {
        // The no-argument Handler binds to the calling thread's looper, here the main thread that
        // runs click handlers. msg.obj must be non-null because equals is called on it. Continue
        // is ignored, Exit_App leaves through MapActivity, and anything else is logged.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!msg.obj.equals("UpgradeLayout_Continue")) {
                    if (msg.obj.equals("UpgradeLayout_Exit_App")) {
                        toActivityForExit();
                    } else {
                        logger.debug("UnKnown message msg.obj=" + msg.obj);
                    }
                }
            }
        };

        // 判断网络是否连接
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A null NetworkInfo gives a null state, which counts as not connected.
        NetworkInfo.State mobiState = mobiInfo != null ? mobiInfo.getState() : null;
        NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;

        // Either network being CONNECTED is enough; CONNECTING and every other state count as
        // offline.
        if (mobiState != NetworkInfo.State.CONNECTED && wifiState != NetworkInfo.State.CONNECTED) {
            Toast.makeText(getActivity(), R.string.data_error,
                    Toast.LENGTH_LONG).show();
        } else {
            // 联网检查有无升级信息
            UpgradeChecker checker = new UpgradeChecker(getActivity(), handler,
                    false);
            // The checker holds the handler, so its result reaches handleMessage above.
            checker.showLayout();
        }
    }

    /**
     * 页面跳转
     */
    private void toActivityForExit() {
        // Same CLEAR_TOP and SINGLE_TOP navigation as the settings exit, but with an UpgradeLayout
        // extra.
        Intent intent = new Intent(getActivity(), MapActivity.class);
        intent.putExtra("toHome", true);
        intent.putExtra("UpgradeLayout", "UpgradeLayout_Exit_App");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }


    /**
     * 关于软件
     */
    protected void aboutSoft() {
        // Adds AboutSoftFragment into the container through GoFragmentHelper rather than
        // goFragment.
        GoFragmentHelper.addFragment(getFragmentManager()
                , R.id.container, AboutSoftFragment.newIntance(), "AboutSoftFragment", "AboutSoftFragment");
    }

}
