package unnamed;

/**
 * An image server: host, port and the path the tile names follow.
 */
public class ServerEndpoint {
	private final String host;
	private final int port;
	private final String path;

	public ServerEndpoint(String host, int port, String path) {
		this.host = host;
		this.port = port;
		this.path = path;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getPath() {
		return path;
	}
}
