package unnamed;

/**
 * One database of the station server.
 */
public abstract class CloudDatabase {
	public abstract MapCollection getCollection(String name);
}
