package unnamed;

/**
 * Display modes of DMIOnline.
 */
public class DisplayMode {
	public static final int NORMAL = 0;
}
