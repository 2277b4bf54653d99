package unnamed;

/**
 * What a DMIOnline redraw follows: a load, a move, the image before or after, or readiness.
 */
public class LoadState {
	public static final String READY = "ready";
	public static final String LOAD = "load";
	public static final String MOVE = "move";
	public static final String BEFORE = "before";
	public static final String AFTER = "after";
}
