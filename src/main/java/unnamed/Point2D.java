package unnamed;

/**
 * A point on the screen.
 */
public class Point2D {
	public float x;
	public float y;

	public Point2D(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public static Point2D create(float x, float y) {
		return new Point2D(x, y);
	}

	public Point2D copy() {
		return new Point2D(x, y);
	}
}
