/*
 * Maps a zoom value to a view window. setZoomLevel scales it by 100000, truncates it and picks one
 * of five bands that set the half width, the bottom and a replacement zoom level. In every band
 * top is bottom plus twice the half width, and left and right are ±halfWidth.
 */
package unnamed;

public class ZoomMapper {
	private float halfWidth = 4.68F;
	private float halfHeight = 4.68F;
	private float left;
	private float top;
	private float right;
	private float bottom;
	private double zoomLevel = 27.0D;
	private float pitch = 3.6000001F;

	/**
	 * Returns the band's replacement value, not the argument last passed in.
	 */
	public double getZoomLevel() {
		return this.zoomLevel;
	}

	public void setZoomLevel(double zoomLevel) {
		this.zoomLevel = zoomLevel;

		int zoomScale = (int) (this.zoomLevel * 100000.0D);
		
		if (zoomScale < 6) {
			this.halfWidth = 0.58F;
			this.halfHeight = (this.halfWidth * 2.0F);
			this.bottom = -2.5F;
			this.top = (this.bottom + this.halfHeight);
			this.left = (-this.halfWidth);
			this.right = this.halfWidth;
			this.zoomLevel = 8.9F;
		}
		else if (zoomScale <= 15)
		{
			// For 12, factor is 3 / 6 = 0.5, so halfWidth is 0.78, top is −0.94 and the zoom level
			// is 12.2.
			zoomScale -= 9;
			float factor = zoomScale / 6.0F;
			this.halfWidth = (float)(0.58F + 0.4D * factor);
			this.halfHeight = (this.halfWidth * 2.0F);
			this.bottom = -2.5F;
			this.top = (this.bottom + this.halfHeight);
			this.left = (-this.halfWidth);
			this.right = this.halfWidth;
			this.zoomLevel = (8.9F + factor * 6.6F);
		}
		else if (zoomScale <= 100)
		{
			float factor = 1.0F;

			this.halfWidth = (float)(0.58F + 0.4D * factor);
			this.halfHeight = (this.halfWidth * 2.0F);
			// The bottom rises linearly from −2.5 at 15 to −0.5 at 100; 57 gives about −1.51.
			this.bottom = (-2.5F + (zoomScale - 15) / 85.0F * 2.0F);

			this.top = (this.bottom + this.halfHeight);
			this.left = (-this.halfWidth);
			this.right = this.halfWidth;
			this.zoomLevel = 15.5D;
		}
		else if (zoomScale <= 1000)
		{
			float factor = 1.0F;
			this.halfWidth = (float)(0.58F + 0.4D * factor);
			this.halfHeight = (this.halfWidth * 2.0F);
			// This band continues from −0.5 at 100 to 1.5 at 1000, which the last band keeps with
			// a half width of 0.92.
			this.bottom = (-0.5F + (zoomScale - 100) / 900.0F * 2.0F);

			this.top = (this.bottom + this.halfHeight);
			this.left = (-this.halfWidth);
			this.right = this.halfWidth;
			this.zoomLevel = 15.5D;
		}
		else if (zoomScale > 1000)
		{
			this.halfWidth = 0.92F;
			this.halfHeight = (this.halfWidth * 2.0F);
			this.bottom = 1.5F;
			this.top = (this.bottom + this.halfHeight);
			this.left = (-this.halfWidth);
			this.right = this.halfWidth;
			this.zoomLevel = 15.5D;
		}
	}

	public float getTop() {
		return this.top;
	}

	public float getRight() {
		return this.right;
	}

	public float getBottom() {
		return this.bottom;
	}
}
