/*
 * Screen with three swipeable pages, shown in a ViewPager that is created in code and filled with
 * list fragments. Tab selections from TabScrollFragment arrive in onTab and move the pager, while
 * the pager's scrolling and selection are fed back to TabScrollFragment, so the two stay in step.
 * The title fragment's manage action and the back key both act on the fragment of the current
 * page, and only pages 0 and 1 respond. The title type also switches with the tab: the manage type
 * for the first two tabs and the gone type for the third.
 */
package com.melbevex.taojin.sdk.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.fragment.MyCountFragment;
import com.melbevex.taojin.sdk.fragment.MyReportFragment;
import com.melbevex.taojin.sdk.fragment.MyToReportFragment;
import com.melbevex.taojin.sdk.fragment.TabScrollFragment;
import com.melbevex.taojin.sdk.fragment.TittleFragment;
import com.melbevex.taojin.sdk.utils.Constants;
import com.melbevex.taojin.sdk.views.adapter.ToReportListAdapter;
import com.melbevex.taojin.sdk.views.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,
        MyToReportFragment.MyToReportListener, TabScrollFragment.TabListener, TittleFragment.OnChangeListener,
        ToReportListAdapter.CheckListener {

    private Fragment mTittleFragment;
    private Fragment mTabScrollFragment;

    /**
     * Layout parameters for the pager's container: full width and height with a weight of 1.
     */
    private LinearLayout.LayoutParams ll;
    private LinearLayout pagerLayout;
    private ViewPager viewPager;
    private List<Fragment> mFragmentList;
    private MyToReportFragment mMyToReportFragment;
    private MyReportFragment mMyReportFragment;
    private MyCountFragment myCountFragment;
    private ViewPagerAdapter pagerAdapter;
    private FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_layout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制为竖屏
        initView();
    }

    private void initView() {
        // 标题
        mTittleFragment = getSupportFragmentManager().findFragmentById(
                R.id.id_tittle);
        ((TittleFragment) mTittleFragment).setType(Constants.getTittleManage());
        ((TittleFragment) mTittleFragment).setmTittle(getResources().getString(
                R.string.my_tittle));
        ((TittleFragment) mTittleFragment).setType(1);
        ((TittleFragment) mTittleFragment).setmOnChangeListener(this);
        // 切换
        mTabScrollFragment = getSupportFragmentManager().findFragmentById(
                R.id.id_tabfragment);
        ((TabScrollFragment) mTabScrollFragment).setmTabListener(this);
        // 列表
        ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
        pagerLayout = (LinearLayout) findViewById(R.id.id_viewPager);
        // The container is cleared before the new pager is added, so it holds only one pager.
        pagerLayout.removeAllViews();
        viewPager = new ViewPager(this);
        // The adapter attaches its fragments to the pager by view id, so the pager needs an id
        // before setAdapter.
        viewPager.setId(1);
        pagerLayout.addView(viewPager, ll);

        // 列表fragment
        fm = getSupportFragmentManager();
        mFragmentList = new ArrayList<Fragment>();
        mMyToReportFragment = new MyToReportFragment();
        mMyToReportFragment.setmMyToReportListener(this);
        mMyReportFragment = new MyReportFragment();
        myCountFragment = new MyCountFragment();

        // The list order fixes the page indexes: 0 is to-report, 1 is reported and 2 the balance
        // and ranking (the third tab). mangage and onKeyDown depend on this order.
        mFragmentList.add(mMyToReportFragment);
        mFragmentList.add(mMyReportFragment);
        mFragmentList.add(myCountFragment);
        pagerAdapter = new ViewPagerAdapter(fm, mFragmentList);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        // ViewPager raises any limit below 1 to 1, so the neighbouring page stays loaded.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setCurrentItem(0);

    }

    @Override
    public void onTab(int position) {
        viewPager.setCurrentItem(position);
        // Tabs 0 and 1 get the manage title type; any other position, here only tab 2, gets the
        // gone type.
        if (position == 0 || position == 1) {
            ((TittleFragment) mTittleFragment).setType(Constants
                    .getTittleManage());
        } else {
            ((TittleFragment) mTittleFragment)
                    .setType(Constants.getTittleGone());
        }

        // When Constants.ISREPORT() is true, the reported list refreshes on every tab selection,
        // whichever tab was picked.
        if(Constants.ISREPORT()){
            mMyReportFragment.refresh();
        }
    }

    /**
     * Moves the tab indicator along with the swipe; for example, halfway from page 0 to page 1
     * gives position 0 and offset 0.5.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        ((TabScrollFragment) mTabScrollFragment).getmTabScroll().scroll(position,
                positionOffset);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Highlights the tab for a page reached by swiping, the counterpart of onTab.
     */
    @Override
    public void onPageSelected(int position) {
        ((TabScrollFragment) mTabScrollFragment).initTab(position);
    }

    @Override
    public void mangage() {
        // Page 2 falls to the default case and ignores the manage action.
        switch (viewPager.getCurrentItem()) {
            case 0:
                mMyToReportFragment.setManager();
                break;
            case 1:
                mMyReportFragment.setManager();
                break;
            default:
                break;

        }

    }

    @Override
    public void back() {
        finish();
    }

    /**
     * On back, when the current page's getSelectView() returns 0, setManager is called and the key
     * is consumed so the activity stays open. For example, page 1 with a non-zero value, or page 2
     * in every case, falls through to super and the usual back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (viewPager.getCurrentItem() == 0) {
                if (mMyToReportFragment.getSelectView() != 0) {

                } else {
                    mMyToReportFragment.setManager();
                    return true;
                }
            } else if (viewPager.getCurrentItem() == 1) {
                if (mMyReportFragment.getSelectView() != 0) {

                } else {
                    mMyReportFragment.setManager();
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void map() {

    }

    /**
     * Called back by the to-report fragment, which is then refreshed.
     */
    @Override
    public void success() {
        mMyToReportFragment.fresh();
    }

    @Override
    public void onChecked() {

    }

    @Override
    public void help() {

    }

}
