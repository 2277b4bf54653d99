/*
 * Draws a map scale bar with its distance label, taking the current zoom from the Map camera on
 * every draw. paintScaleLine works out the bar width and label for that zoom and then positions
 * them in the corner chosen by setDock. The label text from the last draw is cached in zoomDes for
 * getZoomDes. The view draws nothing until a Map is supplied, either through the two-argument
 * constructor or through setMap.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.util.AttributeSet;
import android.view.View;

import com.obnofen.api.maps.Map;
import com.autonavi.minimap.map.ScaleLine;
import com.autonavi.minimap.util.ResUtil;

/**
 * Draws a map scale bar with its distance label, sized from the Map camera zoom, docked to one of
 * the four corners by setDock.
 */
public class ScaleLineView extends View {
	/**
	 * These sizes start as dp values and are replaced with pixel values in init, so every later
	 * reader, getMinHeight included, sees pixels.
	 */
	private int xpadding = 1;
	private int scaleheight = 8;
	private int fontsize = 14;
	private boolean mIsLeft = true;
	private boolean mIsBottom = true;
	private Map mMap;

	public ScaleLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	};

	/**
	 * 比例尺文本
	 */
	private String zoomDes;

	public ScaleLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public int getMinHeight() {
		// Height needed for the bar area, the text and a 5 px gap; for example, at a density of 2
		// this gives 16 + 28 + 5 = 49 px.
		return scaleheight + fontsize + 5;
	}

	public void setDock(boolean isLeft, boolean isBottom) {
		mIsLeft = isLeft;
		mIsBottom = isBottom;
	}

	private void init(Context context) {
		xpadding = ResUtil.dipToPixel(context, xpadding);
		scaleheight = ResUtil.dipToPixel(context, scaleheight);
		fontsize = ResUtil.dipToPixel(context, fontsize);
	}

	public ScaleLineView(Context context, Map map) {
		super(context);
		init(context);
		mMap = map;
	}

	/**
	 * 设置所需要的AMap引用
	 * 
	 * @param map
	 */
	public void setMap(Map map) {
		mMap = map;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paintScaleLine(canvas);
		super.onDraw(canvas); // call super class onDraw() method
	}

	public String getZoomDes() {
		return zoomDes;
	}

	/**
	 * 绘制比例尺线
	 */
	protected void paintScaleLine(Canvas canvas) {
		if (mMap == null) {
            return;
        }

		float zoomLevelFloat = mMap.getCameraPosition().zoom;
		// A zoom of exactly 0 is skipped, which also skips the zoomLevel - 1 lookups below.
		if (zoomLevelFloat == 0)
			return;
		int zoomLevel = (int) zoomLevelFloat;
		int h = this.getHeight();
		int w = this.getWidth();
		// Uses the table entry one level below the integer zoom and doubles it with the shift; for
		// zoom 14.5, zoomLevel is 14, so index 13 is used.
		int iScaleLineWidth = ((int) ScaleLine.getLength(zoomLevel - 1)) << 1;
		iScaleLineWidth = ResUtil.dipToPixel(this.getContext(),
				iScaleLineWidth);
		// Stretches the width by the fractional zoom so it grows smoothly between levels; the
		// factor runs from 1 up to just under 2, so 14.5 multiplies the width by 1.5.
		iScaleLineWidth = (int) (iScaleLineWidth * (1 + mMap.getCameraPosition().zoom
				- zoomLevel));
		// zoomDes is only refreshed here, so getZoomDes returns null until the first draw that
		// reaches this line.
		zoomDes = ScaleLine.getDesc(zoomLevel - 1);

		Paint paint = new Paint();
		paint.setTextSize(fontsize);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);

		int iTextLen = (int) paint.measureText(zoomDes);

		int s = this.xpadding;
		int e = this.xpadding + iScaleLineWidth;
		int y = (h - scaleheight);
		// When docked right, the bar ends xpadding pixels from the right edge.
		if (!mIsLeft) {
			s = w - iScaleLineWidth - this.xpadding;
			e = s + iScaleLineWidth;
		}
		if (mIsBottom == false)
			y = this.scaleheight;

		// Centres the label over the bar; if the text is wider than the bar, x falls left of s.
		int x = ((iScaleLineWidth - iTextLen) >> 1) + s; // the X coordinate
		int ytext = y - 5;

		// Four white copies offset by one pixel form an outline, then the black copy is drawn on
		// top so the text reads on any map background.
		canvas.drawText(zoomDes, x - 1, ytext, paint);
		canvas.drawText(zoomDes, x + 1, ytext, paint);
		canvas.drawText(zoomDes, x, ytext - 1, paint);
		canvas.drawText(zoomDes, x, ytext + 1, paint);
		paint.setColor(Color.BLACK);
		canvas.drawText(zoomDes, x, ytext, paint);

		paint.setStrokeWidth(2);
		paint.setColor(Color.WHITE);
		paint.setStrokeCap(Cap.SQUARE);
		// White strokes offset by ±1 in x and y outline the ticks and the bar; the black strokes
		// drawn last sit in the middle of them.
		canvas.drawLine(s - 1, y - 2 - 1, s - 1, y + 2 - 1, paint);
		canvas.drawLine(e - 1, y - 2 - 1, e - 1, y + 2 - 1, paint);
		canvas.drawLine(s - 1, y - 1, e - 1, y - 1, paint);
		canvas.drawLine(s - 1, y - 2 + 1, s - 1, y + 2 + 1, paint);
		canvas.drawLine(e - 1, y - 2 + 1, e - 1, y + 2 + 1, paint);
		canvas.drawLine(s - 1, y + 1, e - 1, y + 1, paint);

		canvas.drawLine(s + 1, y - 2 - 1, s + 1, y + 2 - 1, paint);
		canvas.drawLine(e + 1, y - 2 - 1, e + 1, y + 2 - 1, paint);
		canvas.drawLine(s + 1, y - 1, e + 1, y - 1, paint);
		canvas.drawLine(s + 1, y - 2 + 1, s + 1, y + 2 + 1, paint);
		canvas.drawLine(e + 1, y - 2 + 1, e + 1, y + 2 + 1, paint);
		canvas.drawLine(s + 1, y + 1, e + 1, y + 1, paint);

		paint.setColor(Color.BLACK);
		canvas.drawLine(s, y - 2, s, y + 0 + 2, paint);
		canvas.drawLine(e, y - 2, e, y + 0 + 2, paint);
		canvas.drawLine(s, y, e, y, paint);
	}

}
