/*
 * Grid of square tile views for a scrollable, zoomable map, kept in step with a CustomMapView.
 * loadTiles recycles far-off children and starts a TileLoadTask, which calls obtainTile off the UI
 * thread and adds the finished tiles back here. Tiles are keyed by TileKey and remembered in
 * tileCache as soft references, so a tile is loaded again only when its key is absent or its view
 * has been collected. onLayout places each child from its grid column and row times the scaled
 * tile size. zoomLevel is compared with the map's generation, and a mismatch sets needsReload so
 * stale work is dropped.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A view containing a set of {@link TileView}s. Supports fading tiles in one at
 * a time.
 * 
 */
final class TileContainer extends ViewGroup {
	/**
	 * Ids (as Long) of paths whose clip rectangles removeTilesCoveringPaths tests against cached
	 * tiles.
	 */
	protected static ArrayList visiblePathIds;
	/**
	 * Column and row offsets for TileLoadTask's first pass, so the tile one step in is loaded
	 * before the corner tile and then the one after it.
	 */
	static int[] offsets = new int[] { 1, 0, 2 };
	/**
	 * Scale of the last layout or finished load; onMeasure sizes the container from it.
	 */
	protected float scale = -1.0f;
	/**
	 * Generation this container loads for; obtainTile and TileLoadTask compare it with the map's
	 * current generation.
	 */
	protected int zoomLevel = 0;
	protected boolean initialized = false;
	boolean needsReload = false;
	int tileSize = 256;		// Tiles must be square!
	private final Rect tileBounds = new Rect();
	private final Rect childBounds = new Rect();
	private int gravity = Gravity.FILL;
	private boolean enabled = true;
	private boolean laidOut = false;
	Animation fadeAnimation;
	/**
	 * onProgressUpdate fades a new tile in only while this is false; onPostExecute resets it.
	 */
	protected boolean animating = false;
	/**
	 * Created lazily by recycleTilesOutside; holds soft references to detached tiles that
	 * obtainTile reuses before making new ones.
	 */
	private ArrayBlockingQueue recycledTiles = null;
	/**
	 * TileKey to SoftReference of TileView, written on the UI thread and read by the worker, hence
	 * a concurrent map.
	 */
	protected Map tileCache = new ConcurrentHashMap();
	CustomMapView mapView;
	/**
	 * True from loadTiles until the task's onPostExecute.
	 */
	boolean loading = false;
	protected float baseScale;

	public TileContainer(Context context, CustomMapView mapView, float baseScale, int width, int height) {
		super(context);
		this.mapView = mapView;
		this.baseScale = baseScale;
		this.scale = baseScale;
	}
	
	final TileView obtainTile(TileKey pos, Bitmap image) throws IOException {
		// A generation change means this tile belongs to an old zoom, so it is dropped and a
		// reload is flagged.
		if(this.zoomLevel != mapView.generation.intValue()) {
			this.needsReload = true;
			return null;
		}

		TileView tile = null;

		try {
			if(recycledTiles == null || recycledTiles.size() == 0) {
				tile = new TileView(getContext());
			} else {
				SoftReference ref = (SoftReference)recycledTiles.poll();
				tile = (TileView)ref.get();
				
				// Referents may already be collected, so polling goes on until a live view turns
				// up or the queue is empty.
				while(recycledTiles.size() > 0 && tile == null) {
					ref = (SoftReference)recycledTiles.poll();
					tile = (TileView)ref.get();
				}
				if(tile == null)
					tile = new TileView(getContext());
			}
			tile.setImageBitmap(image);
			tile.bitmap = image;
			tile.setScaleType(ImageView.ScaleType.FIT_START);
			// The tag carries the grid key; onLayout, recycleTilesOutside and the cache all find
			// the tile's position through it.
			tile.setTag(pos);
		} catch (Exception ex) {
			// Any failure becomes an IOException, which TileLoadTask swallows, so that tile is
			// skipped.
			throw new IOException("Generate new tile map failed !");
		}

		return tile;
	}

	/**
	 * @return the on-screen size of a tile at the given view scale
	 */
	protected final float toTileScale(float baseViewScale) {
		// Example: tileSize 256, baseScale 1 and view scale 2 give 512 pixels per tile.
		return (tileSize * baseViewScale) / baseScale;
	}

	/**
	 * Removes cache entries, not child views, for tiles that overlap the clipRect of any visible
	 * path. Those tiles then miss the cache and are loaded again. A tile outside the map is
	 * skipped, and the scan goes on with the next one.
	 */
	protected final void removeTilesCoveringPaths() {
		// Keys are copied to an array first because entries are removed during the scan and the
		// worker may add more.
		Object[] tileIds = tileCache.keySet().toArray();
		int numTiles = tileIds.length;
		
		for(int i=0; i<numTiles; i++) {
			TileKey key = (TileKey)tileIds[i];
			int right = tileSize + key.column * tileSize;
			int bottom = tileSize + key.row * tileSize;
			
			// Clamps to the map's scaled width; with width 600 and scale 1, column 2 gets right
			// 600 and is kept, while column 3 clamps to 600, which is not past 768, so it is
			// skipped.
			if(right > mapView.tileSource.width * mapView.scale) {
				right = (int)(mapView.tileSource.width * mapView.scale);
				if(right <= key.column * tileSize)
					continue;
			}

			if(bottom > mapView.tileSource.height * mapView.scale) {
				bottom = (int)(mapView.tileSource.height * mapView.scale);
				if(bottom <= key.row * tileSize)
					continue;
			}

			if(right < key.column * tileSize)
				continue;
			
			if(bottom < key.row * tileSize)
				continue;
			
			// Padding of 5 pixels on every side also catches paths that just touch the tile's
			// edge.
			Rect tileRect = new Rect(key.column * tileSize - 5, key.row * tileSize - 5, 
					right + 5, bottom + 5);
			
			if(visiblePathIds != null && !visiblePathIds.isEmpty()) {
				if(tileCache.isEmpty()) 
					break;
				Iterator iterator = visiblePathIds.iterator();
				while(iterator.hasNext()) {
					long pathId = ((Long)iterator.next()).longValue();
					VectorPath vectorPath = mapView.findPath(pathId);
					if(vectorPath == null 
					|| vectorPath.clipRect == null) {
						continue;
					}
					if(Rect.intersects(vectorPath.clipRect, tileRect)) {
						tileCache.remove(key);
						// The key is gone already, so no further path needs testing for this tile.
						break;
					}
				}
			} else {
				// With no visible paths there is nothing to invalidate, so the whole scan ends.
				return;
			}
		}
	}

	/**
	 * Detaches every tile whose grid rectangle misses r (all of them when r is null), removes it
	 * from the cache and keeps up to 18 for reuse.
	 */
	protected final void recycleTilesOutside(Rect r) {
		if(recycledTiles == null)
			recycledTiles = new ArrayBlockingQueue(18);

		// Walks backwards because removeViewInLayout shifts the indices of later children.
		for(int i=getChildCount() - 1; i>=0; i--) {
			TileView view = (TileView)getChildAt(i);
			TileKey pt = (TileKey)view.getTag();

			if(view != null) {
				Rect bounds = new Rect(pt.column * tileSize, pt.row * tileSize, 
						pt.column * tileSize + view.getTileWidth(), pt.row * tileSize + view.getHeight());
				if(r == null || !Rect.intersects(r, bounds)) {
					// The detached view no longer carries its old grid key; obtainTile tags it
					// again on reuse.
					TileKey key = new TileKey(-1, -1);
					view.setTag(key);
					view.recycle();

					removeViewInLayout(view);
					if(tileCache.containsKey(pt))
						tileCache.remove(pt);
					// ArrayBlockingQueue.add throws once the queue is full, so the size is checked
					// against its capacity of 18.
					if(recycledTiles.size() < 18)
						recycledTiles.add(new SoftReference(view));
				}
			}
		}
	}

	/**
	 * Works out the area to fill from the map's scroll position and scaled size, trims distant
	 * tiles when there are many, then starts a background load for the current zoomLevel.
	 */
	protected final void loadTiles() {
		loading = true;

		float vLeft = Math.max(mapView.getScrollX(), 0);
		float vTop = Math.max(mapView.getScrollY(), 0);
		float vRight = mapView.baseWidth * mapView.scale;
		float vBottom = mapView.baseHeight * mapView.scale;
		// Extent is the scaled map width from the left edge, but no more than maxScrollX plus one
		// tile past that edge; the bottom is found the same way.
		float viewRight = Math.min(vRight + vLeft, mapView.maxScrollX + vLeft + tileSize);
		float viewBottom = Math.min(vBottom + vTop, mapView.maxScrollY + vTop + tileSize);

		Rect r = null;

		// Only above 15 children are tiles outside the screen widened by one tile on each side
		// (left and top clamped at 0) recycled.
		if(getChildCount() > 15) {
			r = new Rect(Math.max(0, mapView.getScrollX() - tileSize), Math.max(0, mapView.getScrollY() - tileSize), mapView.getWidth() + mapView.getScrollX() + tileSize , 
					mapView.getHeight() + mapView.getScrollY() + tileSize);
			recycleTilesOutside(r);
		}

		// The constructor takes bottom before right.
		TileLoadTask task = new TileLoadTask(this, vLeft, vTop, viewBottom, viewRight);
		task.execute(new Integer[] { Integer.valueOf(this.zoomLevel) });
	}

	/**
	 * Drops tiles left from another zoom, removing them from the cache as well, then asks for a
	 * new layout.
	 */
	protected final void removeExtraTiles() {
		// The loop walks every child, down to index 0. Tiles still wider
		// than tileSize at scale 1 are removed.
		for(int i=getChildCount() - 1; i >= 0; i--) {
			TileView view = (TileView)getChildAt(i);
			view.clearAnimation();
			// Scale is reset to 1 first so the width test below measures each tile at base size.
			view.applyScale(1.0f);
			if(view.getTileWidth() > tileSize) {
				removeView(view);
				view.recycle();
				
				TileKey key = (TileKey)view.getTag();
				if(tileCache != null) {
					if(tileCache.containsKey(key))
						tileCache.remove(key);
				}
			}
		}
		
		requestLayout();
	}

	/**
	 * Sets zoomLevel to -1, so later obtainTile calls compare -1 with the map's generation, then
	 * empties the cache, recycles every child and removes them all.
	 */
	protected final void clearTiles() {
		this.zoomLevel = -1;

		int size = getChildCount();
		tileCache.clear();
		for(int i=0; i<size; i++) {
			TileView view = (TileView)getChildAt(i);
			view.clearAnimation();
			view.recycle();
		}

		removeAllViews();
	}

	@Override
	public final void draw(Canvas c) {
		super.draw(c);
	}

	@Override
	protected final void drawableStateChanged() {
		super.drawableStateChanged();
	}

	@Override
	protected final ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();

		// The left and top co-ordinates of the child
		int childLeft;
		int childTop;

		// The width and height of each child, after applying scale
		int scaledChildWidth;
		int scaledChildHeight;

		int childRight;
		int childBottom;

		// Set the flag to true
		laidOut = true;

		// Work out the ratio between the desired and the base scale
		final float childScale = mapView.scale / baseScale;

		final int vLeft = l;
		final int vTop = t;

		// Pixel step between grid cells; with tileSize 256 and childScale 1.5, column 2 starts 768
		// pixels from l.
		final float childrenScale = childScale * tileSize;
		View child;
		TileView tile;
		TileKey pos;
		for(int i=0; i<count; i++) {
			child = getChildAt(i);

			if(child.getVisibility() == GONE)
				continue;

			tile = (TileView)child;
			pos = (TileKey)tile.getTag();
			tile.applyScale(childScale);
			scaledChildWidth = tile.getTileWidth();
			scaledChildHeight = tile.getTileHeight();

			childLeft = (int)(vLeft + pos.column * childrenScale);
			childRight = childLeft + scaledChildWidth;
			childTop = (int)(vTop + pos.row * childrenScale);
			childBottom = childTop + scaledChildHeight;
			child.layout(childLeft, childTop, childRight, childBottom);
		}
		// Recorded after layout so onMeasure sizes the container at the scale just applied.
		scale = mapView.scale;
	}

	/**
	 * Size is the map's base size times the last recorded scale, resolved against the parent's
	 * constraints.
	 */
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Scale this view's size accordingly
		int widthSize = (int)(mapView.baseWidth * scale);
		int heightSize = (int)(mapView.baseHeight * scale);

		setMeasuredDimension(resolveSize(widthSize, widthMeasureSpec), resolveSize(heightSize, heightMeasureSpec));
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		laidOut = true;
	}

	@Override
	protected final boolean verifyDrawable(Drawable dr) {
		// A null drawable is also accepted as belonging to this view.
		return super.verifyDrawable(dr) || dr == null;
	}
}
