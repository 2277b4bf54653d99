package com.melridex.mbsmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The scrolling, zooming indoor map. Its content is a TileContainer of tiles rendered from the
 * floor's IndoorMapData (the tile source) plus the popup and its anchor, which sit over the
 * selected unit. Content coordinates are pixels at the current scale; scale 1 is the map at
 * screen density. Each zoom starts a new generation of tiles.
 */
public class CustomMapView extends ViewGroup {
	IndoorMapData tileSource;
	public float scale = 1.0F;
	int baseWidth = 0;
	int baseHeight = 0;
	int maxScrollX = 0;
	int maxScrollY = 0;
	final AtomicInteger generation = new AtomicInteger(0);
	volatile boolean cancelled = false;
	int renderMode = 0;
	public boolean touchEnabled = true;
	public View popView = null;
	public View popAnchor = null;
	public MapView2 navigationView = null;

	private final TileContainer tileContainer;
	private final int viewWidth;
	private final int viewHeight;
	private final int touchSlop;
	private boolean loading = false;
	private boolean autoNaviMode = false;
	private float lastX, lastY, downX, downY;
	private boolean dragging = false;

	public CustomMapView(Context context, IndoorMapData data, FloorInfo floorInfo, int width, int height) {
		super(context);
		tileSource = data;
		viewWidth = width;
		viewHeight = height;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		tileContainer = new TileContainer(context, this, scale, width, height);
		addView(tileContainer);
		loadFloor(floorInfo);
	}

	private MBSIndoorMapView owner() {
		return getParent() instanceof MBSIndoorMapView ? (MBSIndoorMapView) getParent() : null;
	}

	/**
	 * Starts showing the floor now in the tile source at its original zoom, centred on its cx/cy
	 * when given. False when the source holds no paths.
	 */
	public boolean loadFloor(FloorInfo floorInfo) {
		if (tileSource == null || tileSource.paths == null) {
			return false;
		}
		cancelled = false;
		scale = tileSource.getZoomOrg();
		updateBounds();
		float cx = parse(floorInfo == null ? null : floorInfo.mCX, tileSource.mapWidth / 2);
		float cy = parse(floorInfo == null ? null : floorInfo.mCY, tileSource.mapHeight / 2);
		float unit = scale * tileSource.getDensity();
		scrollTo((int) (cx * unit - viewWidth / 2), (int) (cy * unit - viewHeight / 2));
		restartTiles();
		touchEnabled = true;
		return true;
	}

	private static float parse(String value, float fallback) {
		try {
			return value == null || value.length() == 0 ? fallback : Float.parseFloat(value);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private void updateBounds() {
		baseWidth = tileSource.width;
		baseHeight = tileSource.height;
		// any point of the map, its edges too, can be brought to the middle of the view
		maxScrollX = (int) (baseWidth * scale) - viewWidth / 2;
		maxScrollY = (int) (baseHeight * scale) - viewHeight / 2;
	}

	private void restartTiles() {
		tileContainer.clearTiles();
		tileContainer.baseScale = scale;
		tileContainer.scale = scale;
		tileContainer.zoomLevel = generation.incrementAndGet();
		tileContainer.initialized = false;
		tileContainer.needsReload = false;
		requestLayout();
		tileContainer.loadTiles();
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(Math.max(-viewWidth / 2, Math.min(x, maxScrollX)), Math.max(-viewHeight / 2, Math.min(y, maxScrollY)));
		if (navigationView != null) {
			navigationView.showScroll(getScrollX(), getScrollY(), viewWidth, viewHeight);
		}
	}

	/**
	 * Scrolls to the content offset given by the overview, i.e. the negated scroll position.
	 */
	public void scrollTo(float x, float y) {
		scrollTo((int) -x, (int) -y);
		tileContainer.loadTiles();
	}

	public void scrollToPosition(int x, int y) {
		scrollTo(x, y);
		tileContainer.loadTiles();
	}

	private boolean zoomTo(float newScale) {
		float min = tileSource.getMinZoom();
		float max = tileSource.getMaxZoom();
		newScale = Math.max(min, Math.min(max, newScale));
		if (newScale == scale) {
			return false;
		}
		// keeps the centre of the view in place
		float factor = newScale / scale;
		int cx = (int) ((getScrollX() + viewWidth / 2) * factor);
		int cy = (int) ((getScrollY() + viewHeight / 2) * factor);
		scale = newScale;
		updateBounds();
		scrollTo(cx - viewWidth / 2, cy - viewHeight / 2);
		restartTiles();
		MBSIndoorMapView owner = owner();
		if (owner != null) {
			owner.updateZoomInState(scale < max);
			owner.updateZoomOutState(scale > min);
		}
		requestLayout();
		return true;
	}

	public boolean zoomIn() {
		return tileSource != null && tileSource.paths != null && zoomTo(scale * 2);
	}

	public boolean zoomOut() {
		return tileSource != null && tileSource.paths != null && zoomTo(scale / 2);
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public void setAutoNaviMode(boolean autoNaviMode) {
		this.autoNaviMode = autoNaviMode;
	}

	VectorPath findPath(long pathId) {
		return tileSource == null ? null : tileSource.findPath(pathId);
	}

	public VectorPath findStore(long storeId) {
		return findPath(storeId);
	}

	/**
	 * Makes path the selection, redraws the tiles it and the previous selection cover and shows
	 * the popup over it.
	 */
	public void selectPath(VectorPath path) {
		tileSource.previousSelectedPath = tileSource.selectedPath;
		tileSource.selectedPath = path;
		refresh();
		selectChildAt(getChildCount() - 2);
	}

	/**
	 * Ends any drag; in auto-navi mode the selected unit is brought to the middle of the view.
	 */
	public void resetState() {
		dragging = false;
		if (autoNaviMode && tileSource != null && tileSource.selectedPath != null && tileSource.selectedPath.pivot != null) {
			float unit = scale * tileSource.getDensity();
			scrollToPosition((int) (tileSource.selectedPath.pivot.x * unit - viewWidth / 2),
					(int) (tileSource.selectedPath.pivot.y * unit - viewHeight / 2));
		}
	}

	/**
	 * Re-renders the tiles under the current and the previous selection.
	 */
	public void refresh() {
		ArrayList ids = new ArrayList();
		if (tileSource.selectedPath != null) {
			ids.add(Long.valueOf(tileSource.selectedPath.pathId));
		}
		if (tileSource.previousSelectedPath != null) {
			ids.add(Long.valueOf(tileSource.previousSelectedPath.pathId));
		}
		TileContainer.visiblePathIds = ids;
		tileContainer.removeTilesCoveringPaths();
		tileContainer.loadTiles();
		invalidate();
	}

	/**
	 * Shows the child at index over the selected unit: the popup (with its anchor) is filled by
	 * the indoor map view.
	 */
	public void selectChildAt(int index) {
		View child = getChildAt(index);
		if (child == null || child != popView || tileSource.selectedPath == null) {
			return;
		}
		MBSIndoorMapView owner = owner();
		if (owner != null && owner.updatePopUp()) {
			popAnchor.setVisibility(VISIBLE);
			popView.bringToFront();
			popAnchor.bringToFront();
			requestLayout();
		}
	}

	public void clearFloorData() {
		tileContainer.clearTiles();
		if (popView != null) {
			popView.setVisibility(GONE);
		}
		if (popAnchor != null) {
			popAnchor.setVisibility(GONE);
		}
	}

	public void reload() {
		restartTiles();
	}

	public void release() {
		cancelled = true;
		tileContainer.clearTiles();
		removeAllViews();
	}

	/**
	 * What the view shows now, as a bitmap.
	 */
	public Bitmap getBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.translate(-getScrollX(), -getScrollY());
		draw(canvas);
		return bitmap;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		setMeasuredDimension(viewWidth, viewHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		tileContainer.layout(0, 0, (int) (baseWidth * scale), (int) (baseHeight * scale));
		VectorPath selected = tileSource == null ? null : tileSource.selectedPath;
		if (selected == null || selected.pivot == null || popAnchor == null || popView == null) {
			return;
		}
		float unit = scale * tileSource.getDensity();
		int x = (int) (selected.pivot.x * unit);
		int y = (int) (selected.pivot.y * unit);
		int aw = popAnchor.getMeasuredWidth();
		int ah = popAnchor.getMeasuredHeight();
		popAnchor.layout(x - aw / 2, y - ah, x + aw / 2, y);
		int pw = popView.getMeasuredWidth();
		int ph = popView.getMeasuredHeight();
		popView.layout(x - pw / 2, y - ah - ph, x + pw / 2, y - ah);
	}

	/**
	 * Drags scroll the map; a tap selects the unit under the finger or, on empty floor, hides the
	 * popup.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (loading || tileSource == null || tileSource.paths == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(event.getX() - downX) + Math.abs(event.getY() - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				scrollTo(getScrollX() + (int) (lastX - event.getX()), getScrollY() + (int) (lastY - event.getY()));
				lastX = event.getX();
				lastY = event.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				tileContainer.loadTiles();
			} else {
				float unit = scale * tileSource.getDensity();
				VectorPath hit = tileSource.pathAt((event.getX() + getScrollX()) / unit, (event.getY() + getScrollY()) / unit);
				MBSIndoorMapView owner = owner();
				if (hit != null) {
					selectPath(hit);
				} else if (owner != null) {
					owner.hidePopUpAndRestoreSwitcher();
				}
			}
			dragging = false;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
