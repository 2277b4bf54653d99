package com.melridex.mbsmap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The overview in the corner of the indoor map: the floor's units in miniature and a frame for
 * the part the map view shows. Dragging the frame scrolls the map (MapTouchListener).
 */
public class MapView2 extends View {
	/** Overview size in pixels. */
	float mapWidth;
	float mapHeight;
	/** Overview pixels per map view content pixel. */
	float scale;
	final RectF visibleRect = new RectF();
	float touchDownX = -1;
	float touchDownY = -1;
	final int touchSlop;
	final CustomMapView mapController;
	private IndoorMapData mapData = null;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * The overview is a quarter of the view's width (or height, for tall maps) and keeps the
	 * map's aspect ratio.
	 */
	public MapView2(Context context, int width, int height, float scaledMapWidth, float scaledMapHeight,
			CustomMapView controller) {
		super(context);
		mapController = controller;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 4;
		scale = Math.min(width / 4F / scaledMapWidth, height / 4F / scaledMapHeight);
		mapWidth = scaledMapWidth * scale;
		mapHeight = scaledMapHeight * scale;
		showScroll(controller.getScrollX(), controller.getScrollY(), width, height);
		setOnTouchListener(new MapTouchListener(this));
	}

	/**
	 * The touchable area around the frame: the frame grown by the touch slop on every side.
	 */
	static RectF insetRect(RectF rect) {
		RectF r = new RectF(rect);
		r.inset(-10, -10);
		return r;
	}

	public void setMapData(IndoorMapData data) {
		mapData = data;
		invalidate();
	}

	/**
	 * Moves the frame to the map view's scroll position.
	 */
	final void showScroll(int scrollX, int scrollY, int viewWidth, int viewHeight) {
		visibleRect.set(scrollX * scale, scrollY * scale, Math.min(mapWidth, (scrollX + viewWidth) * scale),
				Math.min(mapHeight, (scrollY + viewHeight) * scale));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension((int) mapWidth, (int) mapHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.argb(160, 255, 255, 255));
		canvas.drawRect(0, 0, mapWidth, mapHeight, paint);
		if (mapData != null && mapData.paths != null && mapData.mapWidth > 0) {
			float unit = mapWidth / mapData.mapWidth;
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.GRAY);
			for (Object o : mapData.paths) {
				RectF b = ((VectorPath) o).bounds;
				if (b != null) {
					canvas.drawRect(b.left * unit, b.top * unit, b.right * unit, b.bottom * unit, paint);
				}
			}
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.RED);
		canvas.drawRect(visibleRect, paint);
	}
}
