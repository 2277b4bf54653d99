package unnamed;

/**
 * Per-class adapter of an AdapterCache entity type.
 */
public class CachedAdapter {
	final Class clazz;

	CachedAdapter(Class clazz) {
		this.clazz = clazz;
	}
}
