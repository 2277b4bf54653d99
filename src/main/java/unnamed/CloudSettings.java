package unnamed;

/**
 * Options of a CloudClient.
 */
public class CloudSettings {
	public boolean useDefaultCacheSize = true;
	private int cacheSize = 0;

	public int getCacheSize() {
		return cacheSize;
	}
}
