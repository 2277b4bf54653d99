package unnamed;

import android.view.View;

import com.qualelin.truevision.StreetView;

/**
 * Hides the walking buttons while the gallery image is zoomed in.
 */
public class GalleryZoomHelper implements ZoomHelper {
	final StreetView streetView;

	public GalleryZoomHelper(StreetView streetView) {
		this.streetView = streetView;
	}

	@Override
	public void onZoom(float scale, float minScale, float maxScale) {
		int visibility = scale > minScale ? View.GONE : View.VISIBLE;
		StreetView.getForwardButton(streetView).setVisibility(visibility);
		StreetView.getBackwardButton(streetView).setVisibility(visibility);
	}
}
