package com.autonavi.jalnovio.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 搜索页的历史/联想列表
 */
public class ScrollItemListView extends ListView {

	public ScrollItemListView(Context context) {
		super(context);
	}

	public ScrollItemListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
