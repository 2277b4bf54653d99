/*
 * Listener that clears the animation from the one ImageView it was given once that animation ends;
 * start and repeat events do nothing. TileLoadTask attaches one to each tile's fade-in.
 */
package com.melridex.mbsmap;

import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Clears out the animation of the given view once it's finished.
 * 
 */
final class ClearAnimationListener implements Animation.AnimationListener {
	private final ImageView v;
	
	ClearAnimationListener(TileContainer container, ImageView view) {
		this.v = view;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		this.v.clearAnimation();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) { }

	@Override
	public final void onAnimationStart(Animation animation) { }
}
