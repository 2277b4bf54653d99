/*
 * Reports the gallery's current width and height, width first. Both are read at call time and are
 * 0 before layout.
 */
package unnamed;

import com.qualelin.truevision.DMIGallery;

public class GallerySizeProvider implements ViewSizeProvider {
	final DMIGallery gallery;

	public GallerySizeProvider(DMIGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public int[] getViewSize() {
        return new int[]{gallery.getWidth(),gallery.getHeight()};
    }
}
