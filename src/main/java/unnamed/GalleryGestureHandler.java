package unnamed;

import com.qualelin.truevision.ClickStreetViewListener;
import com.qualelin.truevision.StreetView;

/**
 * Passes taps on the gallery on to the street view's click listener.
 */
public class GalleryGestureHandler implements ClickStreetViewListener {
	final StreetView streetView;

	public GalleryGestureHandler(StreetView streetView) {
		this.streetView = streetView;
	}

	@Override
	public void onClickStreetView() {
		if (StreetView.getClickStreetViewListener(streetView) != null) {
			StreetView.getClickStreetViewListener(streetView).onClickStreetView();
		}
	}
}
