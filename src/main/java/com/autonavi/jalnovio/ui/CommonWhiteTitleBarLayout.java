/*
 * A RightBtnTitleBar whose right button background is set to the mine_title_white colour from both
 * constructors.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.autonavi.jalnovio.R;

public class CommonWhiteTitleBarLayout extends RightBtnTitleBar {
	public CommonWhiteTitleBarLayout(Context context) {
		super(context);
		init(context, null);
	}

	public CommonWhiteTitleBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {

		super.setRightBtnBackground(R.color.mine_title_white);
	}

}
