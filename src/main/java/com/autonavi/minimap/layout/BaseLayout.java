package com.autonavi.minimap.layout;

import android.content.Context;

/**
 * 不带界面的功能层（发起导航、路线规划等）的基类，持有所在的界面
 */
public class BaseLayout {

	protected Context mActivity;

	public BaseLayout(Context context) {
		mActivity = context;
	}

	/**
	 * 所在界面回到前台时调用
	 */
	public void onResume() {
	}
}
