/*
 * Runs when a large picture for a gallery position has been fetched. It first syncs the gallery
 * selection to the station's current index and reports load completion when that index is the
 * fetched position. Then, only if the fetched position is still selected and the URL equals the
 * station id, it releases the page list, resets the adapter and requests every base tile of that
 * item whose state is not 1. All state is read through DMIGallery's static accessors, so the
 * gallery's station, page list, adapter and station info must be set before the callback fires.
 */
package unnamed;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.truevision.DMIGallery;
import com.qualelin.truevision.FetchBigPicListener;

public class BigPicFetchListener implements FetchBigPicListener {
	final DMIGallery gallery;

	public BigPicFetchListener(DMIGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public void onBigPicFetched(int position, final String url) {
		// Without a station there is nothing to sync or load, and every later step dereferences
		// it.
		if (DMIGallery.getStation(gallery) == null)
			return;
		gallery.setSelection(DMIGallery.getStation(gallery).getCurrentIndex());
		if (position == DMIGallery.getStation(gallery).getCurrentIndex() && DMIGallery.getLoadListener(gallery) != null) {
			DMIGallery.getLoadListener(gallery).onLoadFinished();
		}
		String originUrl = DMIGallery.getStation(gallery).getStationId();
		// Stale callbacks stop here: if position 1's picture arrives after the user has moved to
		// position 2, nothing is reloaded.
		if (position != gallery.getSelectedItemPosition() || !url.equals(originUrl)) {
			return;
		}

		gallery.loadStationCode(originUrl);
		final String digit = DMIGallery.getDigits(gallery)[position];
		String bigPicFilename = null;
		try {
			bigPicFilename = StationRepository.buildImageId(url, digit);
		} catch (TrueMapException e) {
			e.printStackTrace();
		}
		String stationCode = DMIGallery.getStation(gallery).getDataType();
		int source = GlobalSettings2.dataSource;

		// The item is taken before releaseAll so its tileStates can still be read in the loop
		// below.
		final ImageSlot item = (ImageSlot) DMIGallery.getPageList(gallery).getItems().get(position);
		if (DMIGallery.getGestureHandler(gallery) != null) {
			DMIGallery.getGestureHandler(gallery).onClose();
		}

		DMIGallery.getPageList(gallery).releaseAll();
		DMIGallery.getImageAdapter(gallery).reset();
		DMIGallery.getImageAdapter(gallery).notifyDataSetChanged();

		// The station must hold at least three cameras, or get(2) throws.
		String cachedirectory = ((Detail) DMIGallery.getStation(gallery).getCameras().get(0)).getLabel() + ":" + ((Detail) DMIGallery.getStation(gallery).getCameras().get(1)).getLabel() + ":" + ((Detail) DMIGallery.getStation(gallery).getCameras().get(2)).getLabel();
			
		// Scans a grid of 5 columns by 6 rows at level 3 and skips tiles whose state is 1; if 4 of
		// the 30 tiles are 1, 26 requests go out.
		for (int col = 0; col < 5; col++) {
			for (int row = 0; row < 6; row++) {
				if (item.tileStates[row][col] != 1) {
					String UserID = DMIGallery.getStation(gallery).getCityCode();
					gallery.buildImageUrl(stationCode, bigPicFilename, col, row, 3, UserID);
					
					int zoom = 0;
					if (DMIGallery.getStation(gallery) != null){
						zoom = DMIGallery.getStation(gallery).getZoom();
					}
					// The camera label is chosen by gallery position, so the position must also
					// index into the station's camera list.
					DMIGallery.getStationInfo(gallery).requestBaseTile(url, position, col, row, 3, UserID, ((Detail) DMIGallery.getStation(gallery).getCameras().get(position)).getLabel(),zoom);
				}
			}
		}

	}

}
