package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.qualelin.dmi.MyGallery;
import com.qualelin.truevision.MyImageView;

/**
 * Two-finger pinch on the gallery zooms the current picture around the fingers' midpoint.
 */
public class GalleryTouchListener implements View.OnTouchListener {
	private final MyGallery gallery;
	private float startDistance = 0;
	private float startScale = 1;

	public GalleryTouchListener(MyGallery gallery) {
		this.gallery = gallery;
	}

	private static float distance(MotionEvent e) {
		float dx = e.getX(0) - e.getX(1);
		float dy = e.getY(0) - e.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		MyImageView view = MyGallery.getCurrentView(gallery);
		if (view == null || event.getPointerCount() < 2) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = distance(event);
			startScale = view.getScale();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (startDistance > 0) {
				view.zoomTo(startScale * distance(event) / startDistance, (event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
			}
			return true;
		default:
			return false;
		}
	}
}
