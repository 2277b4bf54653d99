package unnamed;

/**
 * A station database: host, port and database name.
 */
public class DataSource {
	private final String host;
	private final int port;
	private final String databaseName;

	public DataSource(String host, int port, String databaseName) {
		this.host = host;
		this.port = port;
		this.databaseName = databaseName;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getDatabaseName() {
		return databaseName;
	}
}
