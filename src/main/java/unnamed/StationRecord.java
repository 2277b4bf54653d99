package unnamed;

/**
 * A station of the local station list: its id and image code.
 */
public class StationRecord {
	private String id;
	private String code;

	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}
}
