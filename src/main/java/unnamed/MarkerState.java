package unnamed;

/**
 * States of a marker view.
 */
public class MarkerState {
	public static final int NORMAL = 0;
	public static final int ACTIVE = 1;
	public static final int HIGHLIGHT = 2;
	public static final int HIDDEN = 3;
}
