package unnamed;

import com.qualelin.TV.Exception.TrueMapException;

/**
 * Station addresses of the form "truemap://station/<id>/<key>".
 */
public class UrlUtils {
	private static final String PREFIX = "truemap://station/";

	public static String buildUrl(String stationId, String key) {
		return PREFIX + stationId + "/" + key;
	}

	public static String normalize(String url) {
		String u = url.trim();
		return u.regionMatches(true, 0, PREFIX, 0, PREFIX.length()) ? PREFIX + u.substring(PREFIX.length()) : u;
	}

	/**
	 * The station an address names, from the given source.
	 */
	public static StationData resolve(String url, int mode) throws TrueMapException {
		if (!url.startsWith(PREFIX)) {
			TrueMapException.throwStringAnlayErr();
		}
		String id = url.substring(PREFIX.length()).split("/")[0];
		return StationRepository.getStationData(id, mode);
	}

	/**
	 * The station nearest to (x, y) within z, at the given level.
	 */
	public static StationData locate(double x, double y, double z, int level, int mode) throws TrueMapException {
		return StationRepository.getStationNear(x, y, z, level, mode);
	}
}
