/*
 * Receives notifications from the station tile source and posts TileData to a BitmapTileRunnable
 * and ValueHolder to a ValueHolderRunnable on the adapter's UI handler; any other payload is
 * ignored.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

class DataObserver implements Observer {

	final StreetViewGalleryAdapter adapter;

	DataObserver(StreetViewGalleryAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void update(Observable observable, final Object data) {
		if ((data instanceof TileData)) {
			adapter.uiHandler.post(new BitmapTileRunnable(this, data));
		} else if ((data instanceof ValueHolder)) {

			adapter.uiHandler.post(new ValueHolderRunnable(this, data));
		}
	}
}
