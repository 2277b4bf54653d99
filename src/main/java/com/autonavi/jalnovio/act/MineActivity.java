/*
 * Shows a two-page swipeable screen with a title bar and sliding tabs; the second page is a
 * LiChengFragment that can hold its own web history. onCreate registers a config listener that
 * copies each new value into ConfigSettingBase, and finish unregisters it. The title-bar back
 * button and the hardware back key both first ask the page-1 fragment to step back in its web
 * history, and leave the activity only when it declines. Leaving marks the LiCheng item read
 * through RedMarkUtil.
 */
package com.autonavi.jalnovio.act;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.ConfigSettingBase;
import com.autonavi.jalnovio.config.SupportSpecialConfig;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.update.RegisterFragmentPagerAdapter;
import com.autonavi.minimap.util.RedMarkUtil;

public class MineActivity extends FragmentActivity implements
        MineTitleBarLayout.OnBackClickListener {

    private MineTitleBarLayout mTitleView = null;
    private SlidingTabLayout mTabLayout;
    private ViewPager mConentLayout;
    private MinePagerAdapter mPagerAdapter;
    /**
     * Must match the two titles in name and the two cases in getItem; raising it alone would make
     * getPageTitle index past the array and getItem return null.
     */
    private final int FRAGMENT_COUNT = 2;
    /**
     * Delivered on the main looper, as registered in onCreate; only the value change is acted on,
     * while special-state changes are ignored.
     */
    private final ConfigSettingBase.ConfigChangeListener<Boolean> mConfigChangedListener_SupportSpecial = new ConfigSettingBase.ConfigChangeListener<Boolean>() {

        @Override
        public void onConfigValueChanged(Boolean oldValue, Boolean newValue) {
            ConfigSettingBase.setSpecialEnable(newValue);
        }

        @Override
        public void onConfigSpecialStateChanged(boolean oldState,
                                                boolean currentState) {

        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Paired with the unregister call in finish, so the listener lives only as long as this
        // screen.
        SupportSpecialConfig.getInstance().registerConfigChangeListener(
                mConfigChangedListener_SupportSpecial, getMainLooper());
        initView();
        ChaMaUtil.instance().monEvent(this, "MIC",
                " 我的页面", "", "", "", "", "", "");
    }

    @Override
    public void onGoBack() {
        back();
    }

    private void initView() {
        setContentView(R.layout.system_setting_new);

        mConentLayout = (ViewPager) findViewById(R.id.more_content_layout);

        mTitleView = (MineTitleBarLayout) findViewById(R.id.title_bar);
        mTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);

        mTitleView.setTitleName(R.string.mine);
        mTitleView.setOnBackClickListener(this);
        // Runs after the pager and tab layout are looked up, because it uses both fields.
        initViewerPage();
    }

    private void initViewerPage() {
        int msindicatercolor = Color.parseColor("#1C7AF7");
        int tvunchosecolor = Color.parseColor("#686868");
        // The adapter is attached before the tabs are bound to the pager, so the tab titles can
        // come from getPageTitle.
        mPagerAdapter = new MinePagerAdapter(getSupportFragmentManager());
        mConentLayout.setAdapter(mPagerAdapter);
        mTabLayout
                .setSelectedIndicatorColors(msindicatercolor);
        mTabLayout
                .setDividerEnable(true);

        mTabLayout.setCustomTabView(R.layout.custom_view, R.id.tabText);
        mTabLayout.setCustomTextViewColor(msindicatercolor,
                tvunchosecolor);

        mTabLayout.setViewPager(mConentLayout);

    }


    class MinePagerAdapter extends RegisterFragmentPagerAdapter {

        public String[] name = {"个人中心", "里程"};

        public MinePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return name[position];
        }

        @Override
        public Fragment getItem(int pos) {
            BaseFragment fragment = null;
            // Any position other than 0 or 1 yields null.
            switch (pos) {
                case 0:
                    fragment = PersonalFragment.newInstance();
                    break;
                case 1:
                    fragment = LiChengFragment.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return FRAGMENT_COUNT;
        }

    }

    @Override
    public void finish() {
        SupportSpecialConfig.getInstance().unRegisterConfigChangeListener(
                mConfigChangedListener_SupportSpecial);
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mConentLayout != null
                    && mConentLayout.getCurrentItem() == 1) {
                // Returns null if the page has not been created yet; the null and type checks
                // cover that and any other fragment type.
                Fragment fragment = mPagerAdapter
                        .getRegisteredFragment(1);
                if (fragment != null && fragment instanceof LiChengFragment) {
                    // True means the fragment consumed back by going back in its web history, so
                    // returning true stops the default handling.
                    if (((LiChengFragment) fragment).goWebBack()) {
                        return true;
                    }

                }
            }
        }
        // For the back key this falls through to the default handling, which ends in
        // onBackPressed.
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 物理返回键
     */
    @Override
    public void onBackPressed() {
        // Marks the item read before the default handling closes the activity.
        RedMarkUtil markUtil = new RedMarkUtil(this);
        markUtil.markLichengRead();
        super.onBackPressed();
    }

    /**
     * Mirrors the check in onKeyDown for the title-bar button; since this path skips
     * onBackPressed, it marks the item read itself.
     */
    protected void back() {
        if (mConentLayout != null
                && mConentLayout.getCurrentItem() == 1) {
            Fragment fragment = mPagerAdapter
                    .getRegisteredFragment(1);
            if (fragment != null && fragment instanceof LiChengFragment) {
                if (((LiChengFragment) fragment).goWebBack()) {
                    return;
                }
            }
        }
        RedMarkUtil markUtil = new RedMarkUtil(this);
        markUtil.markLichengRead();
        // Goes through the overridden finish, so the config listener is unregistered here too.
        MineActivity.this.finish();
    }
}
