package unnamed;

/**
 * How a client uses the store's reply cache.
 */
public enum CachePolicy {
	DEFAULT
}
