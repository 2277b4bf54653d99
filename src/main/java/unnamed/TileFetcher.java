package unnamed;

import android.net.Uri;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads tiles on a small thread pool, from the disk cache or else from their URL (then cached),
 * and announces each one to its observers as TileData; the callback hears that a tile is ready.
 */
public class TileFetcher extends Observable {
	private final DiskCache cache;
	private ExecutorService pool = Executors.newFixedThreadPool(3);
	private TileReadyCallback callback;

	public TileFetcher(DiskCache cache) {
		this.cache = cache;
	}

	void setCallback(TileReadyCallback callback) {
		this.callback = callback;
	}

	public void fetch(Uri url, String cacheKey, String name, int index, int column, int row, String region, int level,
			Uri fileName) {
		fetch(url, cacheKey, name, index, column, row, region, level, fileName, 0);
	}

	public void fetch(final Uri url, final String cacheKey, final String name, final int index, final int column,
			final int row, final String region, int level, Uri fileName, int flag) {
		pool.execute(new Runnable() {
			public void run() {
				byte[] data = cache.get(cacheKey);
				if (data == null) {
					data = download(url.toString());
					if (data == null) {
						return;
					}
					cache.put(cacheKey, data);
				}
				setChanged();
				notifyObservers(new TileData(name, index, column, row, data, region));
				if (callback != null) {
					callback.onTileReady();
				}
			}
		});
	}

	private static byte[] download(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				connection.disconnect();
				return null;
			}
			return DiskCache.readAll(connection.getInputStream());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Drops the queued fetches.
	 */
	public void clear() {
		pool.shutdownNow();
		pool = Executors.newFixedThreadPool(3);
	}
}
