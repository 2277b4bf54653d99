package com.autonavi.cmccmap.redenvelope;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.autonavi.cmccmap.login.CMLoginManager;
import com.autonavi.cmccmap.login.LogInStatus;
import com.autonavi.cmccmap.login.LoginListener;
import com.autonavi.minimap.map.BaseFragLayout;
import com.obdetra.jalnovio.poi_detail.PoiWebFragment;

/**
 * 地图上的“地图红包”入口。是否显示由地图模式决定，登录页的 "RedenvelopeLayout" 广播
 * 在登录成功/失败后显示/隐藏入口；点击时先登录再打开红包页面。
 */
public class RedenvelopeLayout extends BaseFragLayout implements View.OnClickListener {

	public static final String ACTION_LOGIN_RESULT = "RedenvelopeLayout";
	private static final String REDENVELOPE_URL = "http://127.0.0.1:18080/web/redenvelope.html";

	private final View mRedView;
	private final boolean mEnable;

	private final BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setRedViewVisible(intent.getBooleanExtra(ACTION_LOGIN_RESULT, false) ? View.VISIBLE : View.GONE);
		}
	};

	/**
	 * @param enable 当前地图模式是否有红包活动
	 */
	public RedenvelopeLayout(FragmentActivity activity, View redView, boolean enable) {
		super(activity);
		mRedView = redView;
		mEnable = enable;
		mRedView.setOnClickListener(this);
		setRedViewVisible(CMLoginManager.instance().isLogin() ? View.VISIBLE : View.GONE);
		activity.registerReceiver(mLoginReceiver, new IntentFilter(ACTION_LOGIN_RESULT));
	}

	/** 没有红包活动时入口始终隐藏 */
	public void setRedViewVisible(int visibility) {
		mRedView.setVisibility(mEnable ? visibility : View.GONE);
	}

	@Override
	public void setVisible(int visibility) {
		setRedViewVisible(visibility);
	}

	@Override
	public boolean isVisible() {
		return mRedView.getVisibility() == View.VISIBLE;
	}

	/**
	 * 更多菜单也以 null 调用
	 */
	@Override
	public void onClick(View v) {
		CMLoginManager.instance().forceLogin(new LoginListener() {
			@Override
			public void onLoginSuccess() {
				goFragment(PoiWebFragment.newInstanceWithTitleBar(REDENVELOPE_URL, "地图红包", "yes"),
						"PoiWebFragment.tag", "PoiWebFragment.tag");
			}

			@Override
			public void onLoginFailed(LogInStatus status) {
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mActivity.unregisterReceiver(mLoginReceiver);
	}
}
