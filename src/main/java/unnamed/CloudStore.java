package unnamed;

import org.json.JSONArray;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Talks to the station database server over HTTP: a query is POSTed as JSON to
 * http://host:port/sv/db/<database>/<collection>/find?limit=n and the reply is a JSON array of
 * documents. Replies are cached for the client's cleaner period, at most cache-size of them.
 */
public class CloudStore {
	private final CloudClient client;
	private final CloudHost host;
	private final Map<String, Object[]> cache = Collections.synchronizedMap(new LinkedHashMap<String, Object[]>());
	private volatile boolean open = false;

	CloudStore(CloudClient client, CloudHost host) {
		this.client = client;
		this.host = host;
	}

	void start() {
		open = true;
	}

	void close() {
		open = false;
		cache.clear();
	}

	List getServers() {
		List servers = new ArrayList();
		servers.add(host);
		return servers;
	}

	int getMaxSize() {
		return client.holder.getBits();
	}

	int getDefaultMaxSize() {
		return 4;
	}

	/**
	 * Forgets cached replies older than maxAgeMs.
	 */
	void expire(int maxAgeMs) {
		long oldest = System.currentTimeMillis() - maxAgeMs;
		synchronized (cache) {
			Iterator<Object[]> it = cache.values().iterator();
			while (it.hasNext()) {
				if (((Long) it.next()[0]).longValue() < oldest) {
					it.remove();
				}
			}
		}
	}

	List find(String database, String collection, MapRecord query, int limit) {
		if (!open) {
			throw new ServiceException("store closed");
		}
		String url = "http://" + host.getHost() + ":" + host.getPort() + "/sv/db/" + database + "/" + collection
				+ "/find?limit=" + limit;
		String body = query.toString();
		Object[] cached = cache.get(url + body);
		if (cached != null) {
			return (List) cached[1];
		}
		List result = new ArrayList();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				int code = connection.getResponseCode();
				connection.disconnect();
				throw new ServiceException("HTTP " + code);
			}
			JSONArray array = new JSONArray(new String(DiskCache.readAll(connection.getInputStream()), "UTF-8"));
			for (int i = 0; i < array.length(); i++) {
				result.add(Document2.fromJson(array.getJSONObject(i)));
			}
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			throw new ServiceException("query failed", e);
		}
		synchronized (cache) {
			if (cache.size() >= client.getCacheSize()) {
				Iterator<String> it = cache.keySet().iterator();
				it.next();
				it.remove();
			}
			cache.put(url + body, new Object[] { Long.valueOf(System.currentTimeMillis()), result });
		}
		return result;
	}
}
