package unnamed;

import android.view.View;

import com.qualelin.truevision.StreetView;

/**
 * Gallery load state: a loaded station shows the gallery, a cleared one hides it; the progress
 * bar goes once the current image is in.
 */
public class GalleryLoadListener {
	final StreetView streetView;

	public GalleryLoadListener(StreetView streetView) {
		this.streetView = streetView;
	}

	public void onStationLoaded() {
		StreetView.callShowGallery(streetView);
		StreetView.getProgressBar(streetView).setVisibility(View.VISIBLE);
	}

	public void onStationCleared() {
		StreetView.getGalleryContainer(streetView).setVisibility(View.GONE);
	}

	public void onLoadFinished() {
		StreetView.getProgressBar(streetView).setVisibility(View.GONE);
		ScreenUtil2.isFetching = false;
	}
}
