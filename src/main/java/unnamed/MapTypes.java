package unnamed;

/**
 * Kinds of images and maps the views show. Compared by identity, so always use these constants.
 */
public class MapTypes {
	public static final String PRIMARY = "primary";
	public static final String SECONDARY = "secondary";
	public static final String MULTI_CAMERA = "multicamera";
	public static final String SINGLE_IMAGE = "singleimage";
	public static final String MAP_STANDARD = "standard";
	public static final String MAP_VISION = "vision";
	public static final String MAP_SATELLITE = "satellite";
}
