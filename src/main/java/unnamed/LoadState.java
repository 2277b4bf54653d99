package unnamed;

/**
 * What a DMIOnline redraw follows: a load, a move, the image before or after, or readiness.
 */
public class LoadState {
	public static final int READY = 0;
	public static final int LOAD = 1;
	public static final int MOVE = 2;
	public static final int BEFORE = 3;
	public static final int AFTER = 4;
}
