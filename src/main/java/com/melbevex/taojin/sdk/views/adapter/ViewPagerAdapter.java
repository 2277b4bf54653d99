/*
 * Feeds a list of fragments to a ViewPager, one page per list entry, in list order.
 */
package com.melbevex.taojin.sdk.views.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment的viewpager适配器
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragList;

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        mFragList = list;
    }

    @Override
    public int getCount() {
        return mFragList.size();
    }

    @Override
    public Fragment getItem(int i) {
        return mFragList.get(i);
    }

    /**
     * Returns the adapter's own list, not a copy, so changing it changes what getCount and getItem
     * return.
     */
    public List<Fragment> getData() {
        return mFragList;
    }
}
