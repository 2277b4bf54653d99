package com.autonavi.cmccmap.routeplan.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 宫格菜单弹窗，布局的根就是放菜单项的 RecyclerView。点击弹窗外关闭。
 */
public class GridMenuPop extends PopupWindow {
	private RecyclerView mAllItemGrid;

	public GridMenuPop(Context context, int layoutId) {
		super(context);
		mAllItemGrid = (RecyclerView) LayoutInflater.from(context).inflate(layoutId, null);
		setContentView(mAllItemGrid);
		setWidth(context.getResources().getDisplayMetrics().widthPixels * 3 / 4);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}

	public RecyclerView getAllItemGrid() {
		return mAllItemGrid;
	}
}
