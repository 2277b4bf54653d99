package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A document kept in insertion order. Queries are built from these ({"StationID": id},
 * {"LonLatShape": {"$near": [lon, lat], "$maxDistance": r}}) and results come back as these.
 */
public class Document2 extends LinkedHashMap<String, Object> implements MapRecord {

	public Document2() {
	}

	public Document2(String key, Object value) {
		put(key, value);
	}

	@Override
	public Object get(String key) {
		return super.get(key);
	}

	@Override
	public void putAll(MapRecord other) {
		super.putAll((Map<String, Object>) other);
	}

	/**
	 * Nested JSON objects become documents, arrays stay JSONArray.
	 */
	static Document2 fromJson(JSONObject json) throws JSONException {
		Document2 doc = new Document2();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.get(key);
			doc.put(key, value instanceof JSONObject ? fromJson((JSONObject) value) : value);
		}
		return doc;
	}

	JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<String, Object> e : entrySet()) {
				Object v = e.getValue();
				if (v instanceof Document2) {
					v = ((Document2) v).toJson();
				} else if (v != null && v.getClass().isArray()) {
					v = new JSONArray(v);
				}
				json.put(e.getKey(), v == null ? JSONObject.NULL : v);
			}
		} catch (JSONException ex) {
			throw new IllegalStateException(ex);
		}
		return json;
	}

	@Override
	public String toString() {
		return toJson().toString();
	}
}
