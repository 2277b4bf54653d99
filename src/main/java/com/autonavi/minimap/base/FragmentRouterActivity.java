package com.autonavi.minimap.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.fragment.util.GoFragmentHelper;
import com.autonavi.jalnovio.ui.interfaces.IFragmentRouter;

/**
 * 所有Fragment 操作都通过此Activity执行
 *
 */
public class FragmentRouterActivity extends FragmentActivity implements IFragmentRouter {

    /**
     * 跳转页面
     *
     * @param fragment   目标页面
     * @param currentTag 当前页面tag
     * @param targetTag  目标页面tag
     */
    @Override
    public void goFragment(Fragment fragment, String currentTag, String targetTag) {
        // Every transition goes through the support fragment manager into R.id.container, so a
        // subclass layout must provide a view with that id.
        GoFragmentHelper.goFragment(getSupportFragmentManager(), R.id.container, fragment, currentTag, targetTag);
    }

    /**
     * 跳转页面
     *
     * @param fragment       目标页面
     * @param currentTag     当前页面tag
     * @param targetTag      目标页面tag
     * @param includeCurrent 回退管理参数
     */
    @Override
    public void goFragment(Fragment fragment, String currentTag, String targetTag, int includeCurrent) {
        // includeCurrent is passed through unchanged to GoFragmentHelper.
        GoFragmentHelper.goFragment(getSupportFragmentManager(), R.id.container, fragment, currentTag, targetTag, includeCurrent);
    }

    /**
     * 添加Fragment到指定Activity
     *
     * @param fragment 目标页面
     * @param currTag  当前tag
     * @param tarTag   目标tag
     */
    @Override
    public void addFragment(Fragment fragment, String currTag, String tarTag) {
        GoFragmentHelper.addFragment(getSupportFragmentManager(), R.id.container, fragment, currTag, tarTag);
    }

    /**
     * 返回指定tag fragment
     *
     * @param targetTag      目标页面tag
     * @param includeCurrent 回退管理参数
     */
    @Override
    public void backFragmentByBackStack(String targetTag, int includeCurrent) {
        // Returning works on the back stack alone, so no container id is needed.
        GoFragmentHelper.backFragmentByBackStack(getSupportFragmentManager(), targetTag, includeCurrent);
    }

    /**
     * 按照BackStack 返回
     */
    @Override
    public void goBackFragment() {
        // Pops according to the support fragment manager's back stack.
        GoFragmentHelper.goBackFragment(getSupportFragmentManager());
    }
}
