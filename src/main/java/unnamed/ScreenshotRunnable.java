package unnamed;

import com.qualelin.truevision.StreetView;

/**
 * Captures the panorama surface; the picture arrives through the street view's bitmap handler.
 */
public class ScreenshotRunnable implements Runnable {
	final StreetView streetView;

	public ScreenshotRunnable(StreetView streetView) {
		this.streetView = streetView;
	}

	@Override
	public void run() {
		StreetView.getSurfaceView(streetView).attachHandler(StreetView.getBitmapHandler(streetView));
	}
}
