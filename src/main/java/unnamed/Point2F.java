/*
 * Mutable 2D float point with public fields; the no-argument form starts at the origin.
 */
package unnamed;

public class Point2F extends VectorBase {
	public float x;
	public float y;

	public Point2F() {
		this(0.0F, 0.0F);
	}

	public Point2F(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public static Point2F create(float x, float y) {
		return new Point2F(x, y);
	}
}
