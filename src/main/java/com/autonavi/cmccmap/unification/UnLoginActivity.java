package com.autonavi.cmccmap.unification;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.autonavi.cmccmap.R;
import com.autonavi.cmccmap.login.CMLoginManager;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.minimap.base.FragmentRouterActivity;

/**
 * 统一登录页面的容器，由 CMLoginManager.openLoginActivity 打开，带上等待结果的 notify key。
 */
public class UnLoginActivity extends FragmentRouterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_frag_layout);
        if (savedInstanceState == null) {
            String notifyKey = getIntent().getStringExtra(CMLoginManager.BUNDLE_LOGIN_NOTIFY_KEY);
            goFragment(UnLoginFragment.newInstance(notifyKey == null ? "" : notifyKey),
                    UnLoginFragment.FRAG_TAG, UnLoginFragment.FRAG_TAG);
        }
    }

    /** 截屏授权等结果交给顶层页面 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.container);
        if (top != null) {
            top.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 顶层页面先处理（登录页的返回键走退出登录流程），注册等子页面按返回栈回退
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.container);
        if (top instanceof BaseFragment && ((BaseFragment) top).onKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getBackStackEntryCount() > 1) {
            goBackFragment();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
