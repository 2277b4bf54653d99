/*
 * Shows a swipeable guide of image pages in a ViewPager, where the last page has a button that
 * leads into MapActivity. Page scroll events become messages posted to a main-looper handler,
 * which moves the dot indicator. That handler is static: onCreate creates it and onDestroy clears
 * it, so scrollDotView depends on onCreate having run. When the last page calls onGoMap,
 * userEnvent writes settings, passes the launch extras and action on to MapActivity, and finishes
 * this activity.
 */
package com.autonavi.minimap.lead;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.config.ManualLoginConfig;
import com.autonavi.jalnovio.handlers.SafeHandler;
import com.autonavi.minimap.MapActivity;
import com.autonavi.minimap.widget.DotIndicatorView;

public class GuideFragActivity extends FragmentActivity implements
		GuideFragment.OnGoMapListenner {

	/**
	 * Message code for moving the dot. Its obj is a float array holding {position, offset}.
	 */
	private static final int MSG_MOVEDOT = 1;

	ViewPager mViewPager = null;

	/**
	 * One drawable per page. The array length sets the page count, whether the dots are shown, and
	 * which page gets the go-map fragment.
	 */
	private final int[] GUIDE_IMAGES = { R.drawable.jalnovio_guide1,
			R.drawable.jalnovio_guide2 };

	private FragmentPagerAdapter mGuidePageAdapter = null;

	/**
	 * Set in onCreate from the image count. When it is false, scrollDotView sends no messages at
	 * all.
	 */
	private boolean isDotViewShow = true;

	/**
	 * Static, so the field is shared by every instance. The last onCreate replaces it, and
	 * onDestroy sets it to null.
	 */
	private static SafeHandler<Context> mMainHandler = null;

	private DotIndicatorView mDotView = null;

	/**
	 * 生命周期
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_guide);

		mMainHandler = new SafeHandler<Context>(Looper.getMainLooper(), this) {
			@Override
			public void handleMessage(Message msg) {
				// Messages are dropped when getReference() yields null.
				Context v = getReference();
				if (v != null) {
					switch (msg.what) {

					case MSG_MOVEDOT:
						if (mDotView != null) {
							// For example, {1.0f, 0.25f} places the dot at page 1, a quarter of
							// the way toward page 2.
							float[] msgobj = (float[]) msg.obj;
							int positon = (int) msgobj[0];
							float offset = msgobj[1];
							mDotView.setDotPosition(positon, offset);
						}
						break;
					default:
						break;
					}
				}
			}
		};

		mGuidePageAdapter = new GuidePageAdapter(getSupportFragmentManager());

		mViewPager = (ViewPager) findViewById(R.id.guide_pager);
		mDotView = (DotIndicatorView) findViewById(R.id.indicator);

		// With the two images this is true. A single image would hide the indicator and skip all
		// dot messages.
		isDotViewShow = GUIDE_IMAGES.length > 1;
		mDotView.setVisibility(isDotViewShow ? View.VISIBLE : View.GONE);

		mViewPager.setAdapter(mGuidePageAdapter);
		// Scroll callbacks from the pager feed scrollDotView, which posts to mMainHandler.
		mViewPager.addOnPageChangeListener(mGuidePageChangeListenner);
	}

	@Override
	public void onDestroy() {
		mViewPager.removeOnPageChangeListener(mGuidePageChangeListenner);
		if (mMainHandler != null) {
			// Clears pending dot moves, so none of them run after the activity is gone.
			mMainHandler.removeCallbacksAndMessages(null);
			mMainHandler = null;
		}

		super.onDestroy();
		System.gc();
	}

	/**
	 * 事件
	 */
	@Override
	public void onGoMap(int index) {
		// The page index is ignored; any caller goes straight to the map.
		userEnvent();
	}

	@Override
	public void onBackPressed() {
		// Back ends the whole process instead of finishing only this screen, so no earlier screen
		// reappears.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 工具
	 */
	private void userEnvent() {
		Intent intent = new Intent(GuideFragActivity.this, MapActivity.class);
		Bundle bundle = getIntent().getExtras();
		Intent inte = getIntent();
		int flag = inte.getFlags();
		// 如果程序再次启动，导致本界面重新初始化
		if ((flag & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
			// When launched from recents, the stale launch extras are dropped and MapActivity gets
			// an empty bundle.
			bundle = new Bundle();
		}
		if (null == bundle) {
			bundle = new Bundle();
		}
		// The settings are written before MapActivity is launched; the splash skips the guide
		// while the stored version is this one.
		AutoNaviSettingConfig.instance().setCMCCLeaded(true);
		AutoNaviSettingConfig.instance().setString("Disclaimer7.4version", UserInfoManager.instance().getUserInfo().getVersionName());
		ManualLoginConfig.instance().setConfig(false);
		intent.putExtras(bundle);
		// SINGLE_TOP reuses a MapActivity that is already on top instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setAction(getIntent().getAction());
		startActivity(intent);
		// Finishing keeps the guide off the back stack behind the map.
		finish();
	}

	/**
	 * 跑动导航点
	 */
	private void scrollDotView(int position, float offset) {
		if (this.isDotViewShow) {
			// The int position is widened to float here. The handler casts it back to int.
			float[] param = new float[] { position, offset };
			Message msg = mMainHandler.obtainMessage(MSG_MOVEDOT, param);
			msg.sendToTarget();
		}
	}

	class GuidePageAdapter extends FragmentPagerAdapter {

		public GuidePageAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int position) {

			Fragment fragment = null;
			// Only the last index gets GuideGoMapFragment with canGoMap set to true; with two
			// images that is position 1. Earlier pages get plain GuideFragment with false.
			if (position == GUIDE_IMAGES.length - 1) {
				fragment = GuideGoMapFragment.Instance(position,
						GUIDE_IMAGES[position], true);
			} else {
				fragment = GuideFragment.Instance(position,
						GUIDE_IMAGES[position], false);
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return GUIDE_IMAGES.length;
		}

	}

	private ViewPager.OnPageChangeListener mGuidePageChangeListenner = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Only the fractional offset is forwarded; the pixel offset is unused.
			scrollDotView(position, positionOffset);

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	};

}
