/*
 * Image view that draws one bitmap with FIT_XY, stretched to the map's base size times its current
 * scale, and that can recycle that bitmap.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

/**
 * Displays a {@link Bitmap} stretched to the scaled size of the map.
 * 
 */
final class TileImageView extends ImageView {


	Bitmap bitmap = null;
	private CustomMapView map;
	
	public TileImageView(Context context , CustomMapView map) {
		super(context);
		this.map = map;
		setScaleType(ScaleType.FIT_XY);
	}
	

	/**
	 * The image is cleared before recycling so the view no longer holds a bitmap that cannot be
	 * drawn.
	 */
	protected final void releaseBitmap() {
		clearAnimation();
		setImageBitmap(null);
		if(bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected final void onLayout(boolean changed, int myLeft, int myTop, int myRight, int myBottom) {
		// On a change the frame is pinned at the origin and sized to the scaled map, whatever
		// bounds were passed in.
		if(changed)
			setFrame(0, 0, (int)(map.baseWidth * map.scale), (int)(map.baseHeight * map.scale));
	}
}
