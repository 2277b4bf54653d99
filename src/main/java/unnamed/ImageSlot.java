package unnamed;

import android.graphics.Bitmap;

/**
 * One picture of the gallery: its thumbnail, the full image assembled from 5 x 6 tiles, and
 * which tiles have arrived (tileStates[row][column] is 1 once loaded).
 */
public class ImageSlot {
	public final int[][] tileStates = new int[6][5];
	private int index;
	private Bitmap thumbnail;
	private Bitmap fullImage;
	private boolean active = true;

	public void setIndex(int index) {
		this.index = index;
	}

	public Bitmap getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}

	public Bitmap getFullImage() {
		return fullImage;
	}

	public void setFullImage(Bitmap fullImage) {
		this.fullImage = fullImage;
	}

	/**
	 * What the slot shows: the full image, else the thumbnail; null while nothing has arrived.
	 */
	public Bitmap getContent() {
		return fullImage != null ? fullImage : thumbnail;
	}

	public void start() {
		active = true;
	}

	public void stop() {
		active = false;
	}

	/**
	 * Frees the images and forgets which tiles were loaded.
	 */
	public void release() {
		if (fullImage != null) {
			fullImage.recycle();
			fullImage = null;
		}
		if (thumbnail != null) {
			thumbnail.recycle();
			thumbnail = null;
		}
		for (int[] row : tileStates) {
			java.util.Arrays.fill(row, 0);
		}
	}
}
