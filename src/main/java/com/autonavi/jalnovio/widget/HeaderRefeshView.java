package com.autonavi.jalnovio.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 结果列表的下拉头：下拉加载上一页，显示当前页/总页数。
 */
public class HeaderRefeshView extends TextView implements PtrUIHandler {
	private int mCurPage = 1;
	private int mTotalPage = 1;

	public HeaderRefeshView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setPadding(0, 30, 0, 30);
		updateText(false);
	}

	/**
	 * 设置当前页和总页数
	 */
	public void setPageNum(int curPage, int totalPage) {
		mCurPage = curPage;
		mTotalPage = totalPage;
		updateText(false);
	}

	/** 下拉要加载的页，即上一页 */
	public int getPrePage() {
		return mCurPage - 1;
	}

	private void updateText(boolean loading) {
		if (loading) {
			setText("正在加载...");
		} else if (mCurPage > 1) {
			setText("查看上一页(" + mCurPage + "/" + mTotalPage + ")");
		} else {
			setText("已是第一页");
		}
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		updateText(false);
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		updateText(false);
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		updateText(true);
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		updateText(false);
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
	}
}
