package unnamed;

import java.util.List;

/**
 * A collection of documents (stations) in a database.
 */
public class MapCollection {
	private final CloudDatabaseImpl database;
	private final String name;

	MapCollection(CloudDatabaseImpl database, String name) {
		this.database = database;
		this.name = name;
	}

	public Cursor find(MapRecord query) {
		return new Cursor(query);
	}

	/**
	 * The first matching document, or null.
	 */
	public MapRecord findOne(MapRecord query) {
		List result = find(query).limit(1).toList();
		return result.isEmpty() ? null : (MapRecord) result.get(0);
	}

	/**
	 * A query not yet run; toList runs it.
	 */
	public class Cursor {
		private final MapRecord query;
		private int limit = 0;

		Cursor(MapRecord query) {
			this.query = query;
		}

		public Cursor limit(int n) {
			limit = n;
			return this;
		}

		public List toList() {
			return database.store.find(database.name, name, query, limit);
		}
	}
}
