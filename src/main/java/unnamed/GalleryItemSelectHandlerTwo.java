/*
 * On each selection, posts a GalleryItemSelectTwoTask for the selected item to run 300 ms later.
 * This happens only when the gallery has a station and the item has content. Clearing the
 * selection does nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.qualelin.truevision.DMIGallery;

public class GalleryItemSelectHandlerTwo implements AdapterView.OnItemSelectedListener {
	final DMIGallery gallery;

	public GalleryItemSelectHandlerTwo(DMIGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// The position must be a valid index into the page list, or get throws.
		final ImageSlot item = (ImageSlot) DMIGallery.getPageList(gallery).getItems().get(position);
		if (DMIGallery.getStation(gallery) == null || item.getContent() == null) {
			return;
		}

		gallery.postDelayed(new GalleryItemSelectTwoTask(this, position, item), 300L);

	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
