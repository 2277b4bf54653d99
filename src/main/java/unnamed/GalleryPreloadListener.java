/*
 * Forwards preload start and end events for a position to the gallery's own preload listener, when
 * one is set. The listener is looked up again on each event, so setting or clearing it takes
 * effect on the next call.
 */
package unnamed;

import com.qualelin.truevision.DMIGallery;
import com.qualelin.truevision.PreloadDataListener;

public class GalleryPreloadListener implements PreloadDataListener {
    final DMIGallery gallery;

    public GalleryPreloadListener(DMIGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onPreloadStart(int position) {
        if (DMIGallery.getPreloadListener(gallery) != null) {
            DMIGallery.getPreloadListener(gallery).onPreloadStart(position);
        }
    }

    @Override
    public void onPreloadEnd(int position) {
        if (DMIGallery.getPreloadListener(gallery) != null) {
            DMIGallery.getPreloadListener(gallery).onPreloadEnd(position);
        }
    }
}
