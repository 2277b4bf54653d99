package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Address of the station database server.
 */
public class CloudHost {
	private final String host;
	private final int port;

	public CloudHost() throws UnknownHostException {
		this(GlobalSettings2.serverHost, GlobalSettings2.serverPort);
	}

	public CloudHost(String host, int port) throws UnknownHostException {
		InetAddress.getByName(host);
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	@Override
	public String toString() {
		return host + ":" + port;
	}
}
