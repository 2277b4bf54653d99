package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.qualelin.truevision.MyImageView;

/**
 * Double tap on a gallery picture zooms it in, or back out when it is already zoomed.
 */
public class GalleryGestureListener extends GestureDetector.SimpleOnGestureListener {
	private final Gallery gallery;

	public GalleryGestureListener(Gallery gallery, Object unused) {
		this.gallery = gallery;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		View view = gallery.getSelectedView();
		if (view instanceof MyImageView) {
			MyImageView image = (MyImageView) view;
			float target = image.getScale() > image.getMinScale() ? image.getMinScale() : image.getMaxScale();
			image.zoomTo(target, e.getX(), e.getY());
			return true;
		}
		return false;
	}
}
