package com.melridex.mbsmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * One rendered tile. offsetX/offsetY hold its size in pixels at the scale it was rendered for
 * (smaller than the tile at the map's right and bottom edges); applyScale stretches it for the
 * current zoom.
 */
final class TileView extends ImageView {
	Bitmap bitmap = null;
	private int offsetX = 0;
	private int offsetY = 0;
	private float scale = 1.0F;

	TileView(Context context) {
		super(context);
	}

	final void setOffsetX(int width) {
		offsetX = width;
	}

	final void setOffsetY(int height) {
		offsetY = height;
	}

	final void applyScale(float scale) {
		this.scale = scale;
	}

	final int getTileWidth() {
		return (int) (offsetX * scale);
	}

	final int getTileHeight() {
		return (int) (offsetY * scale);
	}

	/**
	 * Drops the image; the bitmap is recycled, so the view must not draw it again.
	 */
	final void recycle() {
		setImageBitmap(null);
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
