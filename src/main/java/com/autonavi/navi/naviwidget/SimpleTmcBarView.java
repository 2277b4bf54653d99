/*
 * Draws a horizontal traffic bar. updateMapTraffic stores a copy of the segment list, and onDraw
 * splits the measured width among the segments in list order, left to right, each in the color for
 * its status. Each width is rounded from the segment's share of the total length.
 */
package com.autonavi.navi.naviwidget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.obnofen.api.navi.model.MapTrafficStatus;
import com.autonavi.minimap.route.RouteHelper;

import java.util.ArrayList;
import java.util.List;

public class SimpleTmcBarView extends View {
	/**
	 * Replaced as a whole by updateMapTraffic; an empty list draws nothing.
	 */
	List<MapTrafficStatus> mMapTrafficStatuses = new ArrayList<MapTrafficStatus>();

	public SimpleTmcBarView(Context context) {
		super(context);
	}

	public SimpleTmcBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleTmcBarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SimpleTmcBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void updateMapTraffic(List<MapTrafficStatus> statuses) {
		// A null list is ignored, and the previous segments stay drawn.
		if (statuses != null) {
			mMapTrafficStatuses.clear();
			mMapTrafficStatuses.addAll(statuses);
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int height = getMeasuredHeight();
		final int width = getMeasuredWidth();
		int iSegment = 0;
		for (MapTrafficStatus iter1 : mMapTrafficStatuses) {
			iSegment += iter1.getLength();
		}

		final int MAX_PRECISION = 10;
		int sumWidth = 0;
		for (MapTrafficStatus status : mMapTrafficStatuses) {
			// 四舍五入
			float currentWidth = ((float) status.getLength() / iSegment) * width;
			// The first decimal digit decides half-up rounding: for 1 and 2 length units on 100
			// px, 33.33 rounds to 33 and 66.67 to 67.
			int temp = (((int) (currentWidth * MAX_PRECISION)) % MAX_PRECISION);
			int curWidth = (int) currentWidth + ((temp >= 5) ? 1 : 0);
			// 过滤宽度小于1的道路，宽度不足1时，条形图将显示不全
			if (curWidth <= 0) {
				// A segment that rounds to 0 still gets 1 px, so the summed widths can exceed the
				// measured width.
				curWidth++;
			}
			int color = RouteHelper.convertTmcStatusToColor(status.getStatus());
			Paint paint = new Paint();
			paint.setColor(color);
			canvas.drawRect(sumWidth, 0, sumWidth + curWidth, height, paint);
			// The next segment starts at this one's right edge, so no gaps are left between
			// segments.
			sumWidth += curWidth;
		}
	}
}
