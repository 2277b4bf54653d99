package unnamed;

/**
 * Signs and messages of TrueMapException.
 */
public class ErrorCode {
	public static final int CANCELLED = 1;
	/** Same sign as CANCELLED. */
	public static final int CANCELED = CANCELLED;
	public static final int SIGN_CANCELLED = CANCELLED;
	public static final int NO_STATION = 2;
	public static final int SIGN_QUERY_FAILED = NO_STATION;
	public static final int CONNECT_TIMEOUT = 3;
	public static final int NO_IMAGE = 4;
	public static final int NO_DATABASE = 5;
	public static final int PARSE_ERROR = 6;
	public static final int IMAGE_TYPE_ERROR = 7;
	public static final int NO_CAMERA = 8;
	public static final String NOT_FOUND = "未找到";
	public static final String MSG_NO_STATION = "没有找到站点";
}
