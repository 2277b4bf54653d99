package unnamed;

import com.qualelin.truevision.StreetView;

/**
 * Redraws the panorama when a requested tile has arrived.
 */
public class TileListener {
	final StreetView streetView;

	public TileListener(StreetView streetView) {
		this.streetView = streetView;
	}

	public void onTileReady() {
		StreetView.getSurfaceView(streetView).requestRender();
	}
}
