package unnamed;

import java.io.Serializable;

/**
 * The resolved addresses of the station (property) server and the image server; kept in the
 * "truemapht" file between runs.
 */
public class FetchRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	private String propServerAddress;
	private String imageServerAddress;

	public void setPropServerAddress(String address) {
		propServerAddress = address;
	}

	public void setImageServerAddress(String address) {
		imageServerAddress = address;
	}

	public String getPrimaryHost() {
		return propServerAddress;
	}

	public String getSecondaryHost() {
		return imageServerAddress;
	}
}
