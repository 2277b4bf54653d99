package com.autonavi.minimap.map;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.autonavi.jalnovio.login.LoginManager;
import com.obdetra.jalnovio.poi_detail.PoiWebFragment;

/**
 * 地图上的“亲情关爱”入口：登录后打开亲情关爱页面
 */
public class RelationCareLayout extends BaseFragLayout implements View.OnClickListener {

	private static final String RELATION_CARE_URL = "http://127.0.0.1:18080/web/relationcare.html";

	private final View mEntryView;

	public RelationCareLayout(FragmentActivity activity, View entryView) {
		super(activity);
		mEntryView = entryView;
		if (mEntryView != null) {
			mEntryView.setOnClickListener(this);
		}
	}

	@Override
	public void setVisible(int visibility) {
		mEntryView.setVisibility(visibility);
	}

	@Override
	public boolean isVisible() {
		return mEntryView.getVisibility() == View.VISIBLE;
	}

	/**
	 * 更多菜单也以null调用此方法
	 */
	@Override
	public void onClick(View v) {
		LoginManager.instance().forceLogin(new LoginManager.LoginListener() {
			@Override
			public void onLoginSuccess() {
				goFragment(PoiWebFragment.newInstanceWithTitleBar(RELATION_CARE_URL, "亲情关爱", "yes"),
						"PoiWebFragment.tag", "PoiWebFragment.tag");
			}

			@Override
			public void onLoginFailed() {
			}
		});
	}
}
