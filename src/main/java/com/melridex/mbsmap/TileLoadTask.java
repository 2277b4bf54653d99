/*
 * Background job that loads missing tiles around a view area and hands each to the UI thread.
 * doInBackground walks the area in three passes: a three-by-three block from the top-left tile,
 * then the columns right of that block for the same rows, then all rows below it. For each key
 * with no live cached view it asks the map's tile source for a bitmap, wraps it through obtainTile
 * and publishes it. onProgressUpdate sizes, adds, fades in and caches each tile; onPostExecute
 * resets the container's loading flags. A generation change or cancellation stops the work early.
 */
package com.melridex.mbsmap;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Random;

/**
 * A worker thread that loads a tile and notifies the UI thread.
 * 
 */
final class TileLoadTask extends AsyncTask {
	private final float viewLeft; 
	private final float viewRight; 
	private final float viewTop; 
	private final float viewBottom;
	private TileContainer container;

	/**
	 * Arguments arrive as left, top, bottom, right.
	 */
	TileLoadTask(TileContainer container, float left, float top, float bottom, float right) {
		super();
		this.container = container;
		this.viewLeft = left;
		this.viewTop = top;
		this.viewRight = right;
		this.viewBottom = bottom;
	}

	private final Void loadTileBitmaps(Integer... params) {
		final int gen = params[0].intValue();

		// Grid column and row of the top-left tile; the offsets then cover that tile and the next
		// two in each direction.
		int col = (int)Math.floor(viewLeft / container.tileSize);
		int row = (int)Math.floor(viewTop / container.tileSize);
		int r0Offset = 0, c0Offset = 0;
		for(int j = 0; j < TileContainer.offsets.length; j++) {
			// The third row is skipped when twice the tile size reaches viewBottom; that skip is
			// counted in r0Offset, which moves the second pass's bounds.
			if(j == 2) {
				if(container.tileSize * j >= viewBottom) {
					r0Offset++;
					continue;
				}
			}
			for(int i = 0; i < TileContainer.offsets.length; i++) {
				if(i == 2) {
					if(container.tileSize * i >= viewRight) {
						c0Offset++;
						continue;
					}
				}
				TileKey pt = new TileKey(TileContainer.offsets[i] + col, TileContainer.offsets[j] + row);
				SoftReference ref = null;
				if(container.tileCache != null)
					ref  = (SoftReference)container.tileCache.get(pt);
				// A tile is loaded only when its key is absent, its reference is null or the
				// referenced view has been collected.
				if(container.tileCache != null && ((!container.tileCache.containsKey(pt) || ref == null) || ref.get() == null)) {
					try {
						Bitmap image;

						// A newer generation abandons the whole load and flags the container for
						// reload.
						if(gen != container.mapView.generation.intValue()) {
							container.needsReload = true;
							return null;
						}

						if(container.mapView.cancelled)
							return null;
						image = container.mapView.tileSource.loadTile(pt.column, pt.row, container.tileSize, container.mapView.scale, container.mapView.renderMode);
						if(null != image) {
							TileView v;
							// obtainTile can return null on a generation mismatch; such nulls are
							// published and skipped in onProgressUpdate.
							v = container.obtainTile(pt, image);
							publishProgress(new TileView[] { v });
						}
					} catch (IOException ex) {
						// Swallow the error
					}
				}
			}
		}

		// With tileSize 256, viewTop 0 and no skipped row, r0 is 768, so the second pass covers
		// rows 0 to 2 and the third starts at row 3.
		float r0 = viewTop + ((container.tileSize * TileContainer.offsets.length) - r0Offset);
		float c0 = viewLeft + ((container.tileSize * TileContainer.offsets.length) - c0Offset);
		for(float r=viewTop; r < r0; r+=container.tileSize) {
			int ir = new Double(Math.floor(r / container.tileSize)).intValue();
			// Columns start at c0, right of the block the first pass loaded.
			for(float c=c0; c <= viewRight; c+=(container.tileSize)) {
				int ic = new Double(Math.floor(c / container.tileSize)).intValue();
				TileKey pt = new TileKey(ic, ir);
				SoftReference ref = (SoftReference) container.tileCache.get(pt);

				if((!container.tileCache.containsKey(pt) || ref == null) || ref.get() == null) {
					try {
						Bitmap image;

						if(gen != container.mapView.generation.intValue()) {
							container.needsReload = true;
							return null;
						}

						if(container.mapView.cancelled)
							return null;
						image = container.mapView.tileSource.loadTile(pt.column, pt.row, container.tileSize, container.mapView.scale, container.mapView.renderMode);
						if(null != image) {
							TileView v;
							v = container.obtainTile(pt, image);
							publishProgress(new TileView[] { v });
						}
					} catch (IOException ex) {
						// Swallow the error
					}
				}
			}
		}

		// Everything below the first rows, across the full width.
		for(float r=r0; r <= viewBottom; r+=container.tileSize) {
			int ir = new Double(Math.floor(r / container.tileSize)).intValue();
			for(float c=viewLeft; c <= viewRight; c+=container.tileSize) {
				int ic = new Double(Math.floor(c / container.tileSize)).intValue();
				TileKey pt = new TileKey(ic, ir);
				SoftReference ref = (SoftReference) container.tileCache.get(pt);

				if((!container.tileCache.containsKey(pt) || ref == null) || ref.get() == null) {
					try {
						Bitmap image;

						if(gen != container.mapView.generation.intValue()) {
							container.needsReload = true;
							return null;
						}

						if(container.mapView.cancelled)
							return null;
						image = container.mapView.tileSource.loadTile(pt.column, pt.row, container.tileSize, container.mapView.scale, container.mapView.renderMode);
						if(null != image) {
							TileView v;
							v = container.obtainTile(pt, image);
							publishProgress(new TileView[] { v });
						}
					} catch (IOException ex) {
						// Swallow the error
					}
				}
			}
		}

		// This return value is ignored
		return null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// params has only one element (an integer)
		// to specify the map view's generation
		return loadTileBitmaps((Integer[]) params);
	}

	/**
	 * Runs on the UI thread after the load ends or stops early.
	 */
	@Override
	protected final void onPostExecute(Object result) {

		container.animating = false;
		container.loading = false;
		container.scale = container.mapView.scale;

		// Before first initialization, a clean run marks the container initialized and a run that
		// hit a reload just clears the flag; once initialized, needsReload is left as set.
		if(!container.needsReload && !container.initialized)
			container.initialized = true;
		else if(container.needsReload && !container.initialized)
			container.needsReload = false;

		container.loading = false;
	}

	/**
	 * Runs on the UI thread for each published tile.
	 */
	@Override
	protected final void onProgressUpdate(Object... values) {
		for (TileView view : (TileView[])values) {
			if(view != null) {
				float scale = container.toTileScale(container.mapView.scale);
				TileKey pos = (TileKey)view.getTag();
				view.setId(new Random().nextInt());

				final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				// Tile size is clipped to what remains of the scaled map; with tileSize 256, scale
				// 1, baseScale 1 and baseWidth 600, column 2 gets 600 - 512 = 88.
				int vw = (int)Math.min(scale, (int)(container.mapView.baseWidth * container.mapView.scale) - (pos.column * scale));
				int vh = (int)Math.min(scale, (int)((container.mapView.baseHeight * container.mapView.scale) - (pos.row * scale)));
				view.setOffsetX(vw);
				view.setOffsetY(vh);
				container.addView(view, lp);
				// Only a visible container that is not already animating fades the tile in over
				// 230 ms; the listener removes the animation at its end.
				if(!container.animating && container.getVisibility() == View.VISIBLE) {
					container.fadeAnimation = new AlphaAnimation(0,1);
					container.fadeAnimation.setDuration(230);
					container.fadeAnimation.setRepeatCount(0);
					container.fadeAnimation.setAnimationListener(new ClearAnimationListener(container, view));
					container.fadeAnimation.setFillAfter(true);
					view.setAnimation(container.fadeAnimation);
					container.fadeAnimation.startNow();
				}
				// Caching by grid key lets later loads skip this tile while the view stays
				// reachable.
				container.tileCache.put(pos, new SoftReference(view));
			}
		}
	}
}
