/*
 * Holds three floats that the gallery adapter uses to carry one view's state over to its
 * replacement: getView stores the zoom in offsetX and the x and y translation in offsetY and
 * rotation.
 */
package unnamed;

class ImageOffset {

	final StreetViewGalleryAdapter galleryAdapter;
	private float offsetX;
	private float offsetY;
	private float rotation;

	ImageOffset(StreetViewGalleryAdapter galleryAdapter) {
		this.galleryAdapter = galleryAdapter;
	}

	public float getOffsetX() {
		return this.offsetX;
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	public float getOffsetY() {
		return this.offsetY;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	public float getRotation() {
		return this.rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}
}
