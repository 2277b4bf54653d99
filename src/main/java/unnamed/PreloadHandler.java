package unnamed;

import com.qualelin.truevision.PreloadDataListener;
import com.qualelin.truevision.StreetView;

/**
 * Passes the panorama's preloading on to the street view's preload listener.
 */
public class PreloadHandler implements PreloadDataListener {
	final StreetView streetView;

	public PreloadHandler(StreetView streetView) {
		this.streetView = streetView;
	}

	@Override
	public void onPreloadStart(int position) {
		if (StreetView.getPreloadDataListener(streetView) != null) {
			StreetView.getPreloadDataListener(streetView).onPreloadStart(position);
		}
	}

	@Override
	public void onPreloadEnd(int position) {
		if (StreetView.getPreloadDataListener(streetView) != null) {
			StreetView.getPreloadDataListener(streetView).onPreloadEnd(position);
		}
	}
}
