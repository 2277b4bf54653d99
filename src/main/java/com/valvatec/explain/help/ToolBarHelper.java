package com.valvatec.explain.help;

import android.app.Activity;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 给页面布局加上标题栏：标题栏在上，布局默认从标题栏下方开始
 */
public class ToolBarHelper {
	private FrameLayout contentView;
	private Toolbar toolBar;

	public ToolBarHelper(Activity activity, int layoutId) {
		contentView = new FrameLayout(activity);
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
		int barHeight = a.getDimensionPixelSize(0, 0);
		a.recycle();

		View userView = LayoutInflater.from(activity).inflate(layoutId, contentView, false);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		int topMargin = getTopMargin();
		params.topMargin = topMargin < 0 ? barHeight : topMargin;
		contentView.addView(userView, params);

		toolBar = new Toolbar(activity);
		toolBar.setFitsSystemWindows(fitsSystemWindows());
		TextView title = new TextView(activity);
		title.setId(MResource.getIdByName(activity.getApplication(), "id", "tvTitle"));
		toolBar.addView(title);
		contentView.addView(toolBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
	}

	/** 内容的上边距，小于 0 时使用标题栏高度 */
	public int getTopMargin() {
		return -1;
	}

	public boolean fitsSystemWindows() {
		return true;
	}

	public FrameLayout getContentView() {
		return contentView;
	}

	public Toolbar getToolBar() {
		return toolBar;
	}
}
