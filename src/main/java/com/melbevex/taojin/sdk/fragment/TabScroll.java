/*
 * Custom view that paints a single blue block of width itemLen, shifted right by the page number
 * plus the fraction scrolled toward the next page. Callers feed both values through scroll(),
 * which triggers a redraw.
 */
package com.melbevex.taojin.sdk.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.utils.ContextCompat;

public class TabScroll extends View {
	private int itemLen = 0;//长度
	private int page = 0;
	private float pageRate = 0;
	private Paint paint = new Paint();// 画笔
	
	public TabScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	// -----------------------------------------------------------------------------------------------------------------------
	/**
	 * 设置图片宽度
	 * @param itemLen 图片宽度
	 */
	public void setItemLen(int itemLen) {
		// itemLen stays 0 until set, and the block is zero wide until then.
		this.itemLen = itemLen;
	}

	// -----------------------------------------------------------------------------------------------------------------------
	/**
	 * 相当于刷新图片
	 * @param page 第几页
	 * @param pageRate 页面比例情况
	 */
	public void scroll(int page, float pageRate) {
		this.page = page;
		this.pageRate = pageRate;
		invalidate();
	}

	// -----------------------------------------------------------------------------------------------------------------------
	/**
	 *  画图
	 *@param   canvas  画布
	 */
	protected void onDraw(Canvas canvas) {
		// Example: itemLen 360, page 1 and pageRate 0.5 place the block from x 540 to 900,
		// reaching down to getBottom().
		float l = (this.page + pageRate) * itemLen;
		paint.setColor(ContextCompat.getColor(getContext(), R.color.blue));// 画笔颜色
		canvas.drawRect(l, 0, l + itemLen, getBottom(), paint);
		super.onDraw(canvas);
	}

}
