package unnamed;

/**
 * Where station images come from.
 */
public class SourceType {
	public static final int DEFAULT = 0;
	public static final int CACHED = 1;
	public static final int MAP_DATA = 2;
}
