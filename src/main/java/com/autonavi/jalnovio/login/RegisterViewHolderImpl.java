/*
 * Builds the two-tab login form, with one tab for dynamic-password login and one for the
 * pass-account login, in a ViewPager with a sliding tab strip. The register type comes from the
 * constructor or from a saved Bundle. It is kept both as the enum and as a string, and the string
 * is handed to the first tab's fragment as an argument. Page changes and back or refresh requests
 * are sent to whichever fragment is current. onSaveInstanceState writes the type back so that it
 * can be restored later.
 */
package com.autonavi.jalnovio.login;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.act.RegisterInterface;
import com.autonavi.jalnovio.act.RegisterInternetFragment;
import com.autonavi.jalnovio.act.RegisterTrendsFragment;
import com.autonavi.jalnovio.act.SlidingTabLayout;
import com.autonavi.minimap.update.RegisterFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

class RegisterViewHolderImpl extends RegisterViewHolder  implements ViewPager.OnPageChangeListener {
	
	/**
	 * Key under which onSaveInstanceState stores the type name and initView reads it back.
	 */
	public static final String BUNDLEKEY = "RegisterViewHolderImplBundleKey";
	
	private FragmentActivity mActivity;
	private View mView;
	private ViewPager mViewPager;
	private SlidingTabLayout mTabLayout;
	private RegisterPagerAdapter mPagerAdapter;
	private LoginManager.RegisterType mType;
	private String mRegisterType;
	/**
	 * Must match the length of the title array and the number of fragments the adapter creates.
	 * Both are two.
	 */
	private final int FRAGMENT_COUNT = 2;

	public RegisterViewHolderImpl(FragmentActivity activity, LoginManager.RegisterType type,Bundle bundle) {
		this.mActivity = activity;
		this.mType = type;
		initView(bundle);
		initViewPager();
	}

	private void initView(Bundle bundle) {
		mView = View.inflate(mActivity, R.layout.register_login_item, null);
		mTabLayout = (SlidingTabLayout) mView.findViewById(R.id.sliding_tabs);
		mViewPager = (ViewPager) mView.findViewById(R.id.more_content_layout);
		// The pager adapter finds its tabs' fragments by the pager's id: a form made again in the same activity
		// (LoginActivity after 退出登录) gets an id of its own, so it shows new tabs, not the first form's.
		mViewPager.setId(View.generateViewId());
		// mRegisterType is set from the passed type, or from the bundle when no type was passed.
		// A passed type takes precedence over the saved
		// one.
		if (bundle != null && mType == null) {
			// Gives a null type if the saved string matches no constant, which leaves
			// mRegisterType null.
			mType = LoginManager.RegisterType.getRegisterType(bundle.getString(RegisterViewHolderImpl.BUNDLEKEY));
		}
		if (mType != null) {
				// The string always equals the constant's name. For example, ManualLogin gives
				// "ManualLogin".
				switch (mType) {
				case FirstLogin:
					mRegisterType = "FirstLogin";
					break;
				case ForceLogin:
					mRegisterType = "ForceLogin";
					break;
				case ManualLogin:
					mRegisterType = "ManualLogin";
					break;
				}
		}
	}

	
	/**
	 * 初始化viewpager
	 */
	private void initViewPager() {
		int selectIndicatorColor = Color.parseColor("#1C7AF7");
		int textColor = Color.parseColor("#686868");
		int customDividerColor = Color.parseColor("#B5B5B5");
		
		mPagerAdapter = new RegisterPagerAdapter(mActivity.getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.addOnPageChangeListener(this);
		
		mTabLayout.setSelectedIndicatorColors(selectIndicatorColor);
	
		mTabLayout.setDividerEnable(true);
		mTabLayout.setDividerColors(customDividerColor);
		mTabLayout.setCustomTabView(R.layout.custom_view,R.id.tabText);
		mTabLayout.setCustomTextViewColor(selectIndicatorColor, textColor);
		
		mTabLayout.setViewPager(mViewPager);
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}
	@Override
	public void onPageSelected(int position) {
		// The registered fragment may be null, so it is checked first. Selecting the pass-account
		// tab requests a fresh picture code and clears the old input, while selecting the
		// dynamic-password tab resets its view.
		Fragment f = mPagerAdapter.getRegisteredFragment(position);
		if(f != null && f instanceof RegisterInternetFragment){
			((RegisterInternetFragment)f).requestPicCode();
			((RegisterInternetFragment)f).clearPicCode();
		}else if(f != null && f instanceof RegisterTrendsFragment){
			((RegisterTrendsFragment)f).resetView();;
		}
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	
	@Override
	public void onBackPressed(boolean stepOneClickBackFlag) {
		// The back press goes to the current tab's fragment only if that fragment implements
		// RegisterInterface.
		Fragment f = mPagerAdapter.getRegisteredFragment(mViewPager.getCurrentItem());
		if(f instanceof RegisterInterface){
			((RegisterInterface)f).onBack(stepOneClickBackFlag);
		}
	}
	
	@Override
	public void onRefreshPicCode() {
		Fragment f = mPagerAdapter.getRegisteredFragment(mViewPager.getCurrentItem());
		if(f instanceof RegisterInterface){
			((RegisterInterface)f).refreshPicCode();
		}
	}

	@Override
	public View getView() {
		return mView;
	}
	class RegisterPagerAdapter extends RegisterFragmentPagerAdapter {

		public String [] title = {"动态密码登录","和通行证登录" };
		public List<Fragment> fragmentList = new ArrayList<Fragment>(FRAGMENT_COUNT);
		
		public RegisterPagerAdapter(FragmentManager fm) {
			super(fm);
			// Both fragments are created up front, and getItem hands out these same instances.
			RegisterTrendsFragment trendsFragment = new RegisterTrendsFragment();
			fragmentList.add(trendsFragment);
			RegisterInternetFragment internetFragment = new RegisterInternetFragment();
			fragmentList.add(internetFragment);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return title[position];
		}

		@Override
		public Fragment getItem(int position) {
			Fragment f = null;
			switch(position){
			case 0:
				f = fragmentList.get(0);
				Bundle bundle = new Bundle();
				// Only the first tab, the dynamic-password fragment, receives the register type
				// string. It may be null when no type was set.
				bundle.putString("RegisterInternetFragmentBundleKey", RegisterViewHolderImpl.this.mRegisterType);
				f.setArguments(bundle);
				break;
			case 1:
				f = fragmentList.get(1);
				break;
			}
			return f;
		}
		
		@Override
		public int getCount() {
			return FRAGMENT_COUNT;
		}
	}
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		// Nothing is saved when the type is null, so a restored holder then also gets a null type
		// unless one is passed in.
		if(bundle != null && this.mType != null){
			bundle.putString(RegisterViewHolderImpl.BUNDLEKEY, this.mType.toString());
		}
	}

}
