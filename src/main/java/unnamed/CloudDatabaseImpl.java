package unnamed;

/**
 * A database whose collections are queried through the client's store.
 */
class CloudDatabaseImpl extends CloudDatabase {
	final CloudClient client;
	final String name;
	final CloudStore store;

	CloudDatabaseImpl(CloudClient client, String name, CloudStore store) {
		this.client = client;
		this.name = name;
		this.store = store;
	}

	@Override
	public MapCollection getCollection(String collection) {
		return new MapCollection(this, collection);
	}
}
