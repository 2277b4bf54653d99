/*
 * Runnable posted by GalleryItemSelectHandler. It loads the code of the gallery's current station,
 * then requests each base tile of the selected item whose state is not 1, over a grid of 5 columns
 * by 6 rows at level 3. Unlike the big-picture callback, it does not release the page list or
 * reset the adapter first. The station is read when the task runs, not when it was posted, so it
 * must be non-null after the 300 ms delay.
 */
package unnamed;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.truevision.DMIGallery;

class GalleryItemSelectTask implements Runnable {
	private final int position;
	private final ImageSlot item;
	final GalleryItemSelectHandler listener;

	GalleryItemSelectTask(GalleryItemSelectHandler listener, int position, ImageSlot item) {
		this.listener = listener;
		this.position = position;
		this.item = item;
	}

	@Override
	public void run() {
		// The station id serves both as the URL passed to each tile request and as the input for
		// the image id.
		final String url = DMIGallery.getStation(listener.gallery).getStationId();
		listener.gallery.loadStationCode(url);
		String digit = DMIGallery.getDigits(listener.gallery)[position];
		String bigPicFilename = null;
		try {
			bigPicFilename = StationRepository.buildImageId(url, digit);
		} catch (TrueMapException e) {
			e.printStackTrace();
		}
		String stationCode = DMIGallery.getStation(listener.gallery).getDataType();
		int source = GlobalSettings2.dataSource;

		// The station must hold at least three cameras, or get(2) throws.
		String cachedirectory = ((Detail) DMIGallery.getStation(listener.gallery).getCameras().get(0)).getLabel() + ":" + ((Detail) DMIGallery.getStation(listener.gallery).getCameras().get(1)).getLabel() + ":" + ((Detail) DMIGallery.getStation(listener.gallery).getCameras().get(2)).getLabel();
		
		for (int col = 0; col < 5; col++) {
			for (int row = 0; row < 6; row++) {
				// With 30 cells, if 10 are already 1, 20 requests are sent.
				if (item.tileStates[row][col] != 1) {					
					String UserID = DMIGallery.getStation(listener.gallery).getCityCode();
					
					int zoom = 0;
					if (DMIGallery.getStation(listener.gallery) != null){
						zoom = DMIGallery.getStation(listener.gallery).getZoom();
					}
					// The camera label is chosen by the item's gallery position, so that position
					// must also index into the camera list.
					DMIGallery.getStationInfo(listener.gallery).requestBaseTile(url, position, col, row, 3, UserID, ((Detail) DMIGallery.getStation(listener.gallery).getCameras().get(position)).getLabel(),zoom);
				}
			}
		}
	}

}
