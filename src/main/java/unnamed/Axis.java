package unnamed;

/**
 * Layout axes of the image views, and the default tile size they use.
 */
public class Axis {
	public static final int DEFAULT = 256;
	public static final int HORIZONTAL = 1;
	public static final int VERTICAL = 2;
}
