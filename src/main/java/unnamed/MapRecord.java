package unnamed;

/**
 * A station database document: named fields; toString gives its JSON.
 */
public interface MapRecord {
	Object put(String key, Object value);

	void putAll(MapRecord other);

	Object get(String key);
}
