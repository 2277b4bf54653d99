/*
 * Handles message 4, sent by the refresh timer and by thumbnail arrival, on the thread that built
 * the adapter. It asks the refresh condition before calling notifyDataSetChanged and recording the
 * refresh time.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {

	final StreetViewGalleryAdapter galleryAdapter;

	RefreshHandler(StreetViewGalleryAdapter galleryAdapter) {
		this.galleryAdapter = galleryAdapter;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 4) {
			boolean refreshable;

			if (this.galleryAdapter.refreshCondition != null) {
				refreshable = this.galleryAdapter.refreshCondition
						.isRefreshable();
			} else {
				// With no condition set, every message 4 refreshes.
				refreshable = true;
			}
			if (refreshable) {
				this.galleryAdapter.notifyDataSetChanged();
				this.galleryAdapter.lastRefreshTime = System
						.currentTimeMillis();
			}
		}
	}
}
