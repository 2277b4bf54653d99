package unnamed;

import android.graphics.Bitmap;

import com.qualelin.TV.Exception.TrueMapException;

/**
 * The station database (current) for station data, and the image server for images.
 */
public class RemoteSource {
	public static DataSource current = null;

	private static MapRecord findOne(MapRecord query) throws TrueMapException {
		CloudClient client = null;
		try {
			DataSource source = current != null ? current : GlobalSettings2.firstSource;
			client = new CloudClient(source.getHost(), source.getPort());
			return client.getDatabase(source.getDatabaseName()).getCollection("TrueMapStation").findOne(query);
		} catch (Exception e) {
			TrueMapException.throwConnectTimeOut();
			return null;
		} finally {
			if (client != null) {
				client.shutdown();
			}
		}
	}

	/**
	 * The first station matching the query.
	 */
	static StationData find(MapRecord query) throws TrueMapException {
		MapRecord record = findOne(query);
		if (record == null) {
			TrueMapException.throwNotFindStation();
		}
		return new StationJsonParser().parseStationDetail(record.toString());
	}

	public static StationData getStationData(String stationId) throws TrueMapException {
		return find(new Document2("StationID", stationId));
	}

	public static StationData getStationNear(double lon, double lat, double range, int flag) throws TrueMapException {
		MapRecord near = new Document2();
		near.putAll(new Document2("$near", new double[] { lon, lat }));
		near.putAll(new Document2("$maxDistance", range));
		return find(new Document2("LonLatShape", near));
	}

	/**
	 * An image from the image server: <imageId>-<face>-<index>-<level>.jpg under the region.
	 */
	public static Bitmap getImage(String imageId, int level, int face, int index) throws TrueMapException {
		ServerEndpoint endpoint = GlobalSettings2.imageServer;
		String url = "http://" + endpoint.getHost() + ":" + endpoint.getPort() + "/" + endpoint.getPath()
				+ GlobalSettings2.region + "/" + imageId + "-" + face + "-" + index + "-" + level + ".jpg";
		try {
			java.io.InputStream in = new java.net.URL(url).openStream();
			Bitmap bitmap = android.graphics.BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (java.io.IOException e) {
			TrueMapException.throwNotFindImage();
			return null;
		}
	}
}
