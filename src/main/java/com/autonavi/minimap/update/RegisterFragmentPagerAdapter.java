/*
 * Pager adapter that remembers the fragment instance for each page the pager has currently
 * instantiated, so callers can reach the live fragment for a position. Entries are added in
 * instantiateItem, which may hand back a fragment the FragmentManager already holds, and are
 * removed in destroyItem. Subclasses still supply getItem and getCount.
 */
package com.autonavi.minimap.update;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class RegisterFragmentPagerAdapter extends FragmentPagerAdapter {
    private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
    
    public RegisterFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // The fragment returned by the superclass is stored, which may be a restored instance
        // rather than a new one from getItem.
        registeredFragments.put(position, fragment);
        return fragment;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed before the superclass detaches the fragment, so lookups stop
        // returning it.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }
    
    public Fragment getRegisteredFragment(int position) {
        // Returns null for positions that are not currently instantiated.
        return registeredFragments.get(position);
    }
}
