/*
 * Runs on the Timer's own thread and only sends message 4, so the refresh itself happens on the
 * handler's thread.
 */
package unnamed;

import java.util.TimerTask;

class RefreshTask extends TimerTask {

	final StreetViewGalleryAdapter galleryAdapter;

	RefreshTask(StreetViewGalleryAdapter galleryAdapter) {
		this.galleryAdapter = galleryAdapter;
	}

	@Override
	public void run() {
		this.galleryAdapter.refreshHandler.sendEmptyMessage(4);
	}
}
