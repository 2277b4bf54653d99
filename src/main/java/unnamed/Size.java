package unnamed;

/**
 * Width and height.
 */
public class Size {
	public final int width;
	public final int height;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public static Size create(int width, int height) {
		return new Size(width, height);
	}
}
