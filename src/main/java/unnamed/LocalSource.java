package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import com.qualelin.TV.Exception.TrueMapException;

/**
 * The station service reached directly over HTTP (http://serverHost:serverPort/sv/...): station
 * JSON by id or near a point, and images. Open connections are listed so a loader can cancel
 * them.
 */
public class LocalSource {
	public static ArrayList connections = new ArrayList();

	private static byte[] get(String path) throws TrueMapException {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL("http://" + GlobalSettings2.serverHost + ":"
					+ GlobalSettings2.serverPort + "/sv/" + path).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			synchronized (LocalSource.class) {
				connections.add(connection);
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				connection.disconnect();
				return null;
			}
			return DiskCache.readAll(connection.getInputStream());
		} catch (Exception e) {
			TrueMapException.throwConnectTimeOut();
			return null;
		} finally {
			synchronized (LocalSource.class) {
				connections.remove(connection);
			}
		}
	}

	private static String text(String path) throws TrueMapException {
		byte[] data = get(path);
		try {
			return data == null ? "" : new String(data, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return "";
		}
	}

	public static String getStationData(String stationId) throws TrueMapException {
		return text("station?id=" + stationId);
	}

	public static String getStationNear(double lon, double lat, double range, int flag) throws TrueMapException {
		return text("near?lon=" + lon + "&lat=" + lat + "&range=" + range + "&flag=" + flag);
	}

	public static Bitmap getImage(String imageId, int level, int face, int index) throws TrueMapException {
		byte[] data = get("image?id=" + imageId + "&level=" + level + "&face=" + face + "&index=" + index);
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
