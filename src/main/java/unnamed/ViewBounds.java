/*
 * Computes fixed view bounds; setZoomLevel does not use its argument for the bounds and then
 * stores 15.5.
 */
package unnamed;

public class ViewBounds {
	private float halfWidth = 4.68F;
	private float halfHeight = 4.68F;
	private float left;
	private float top;
	private float right;
	private float bottom;
	private double zoomLevel = 27.0D;
	private float distance = 3.6000001F;

	public void setZoomLevel(double level) {
		this.zoomLevel = level;
		double zoomScale = this.zoomLevel;
		this.halfWidth = 1.78F;
		// halfHeight is 1.78 / 1.2 ≈ 1.483, so top ≈ 4.823 and left and right are ±1.78.
		this.halfHeight = (this.halfWidth / 1.2F);
		this.bottom = 3.3400002F;
		this.top = (this.bottom + this.halfHeight);
		this.left = (-this.halfWidth);
		this.right = this.halfWidth;

		this.zoomLevel = 15.5D;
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
