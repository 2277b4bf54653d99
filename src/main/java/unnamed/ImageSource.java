package unnamed;

import android.graphics.Bitmap;

/**
 * Supplies the images of a gallery.
 */
public interface ImageSource {
	Bitmap getImage(int position);
}
