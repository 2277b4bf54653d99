/*
 * Process-wide store that keeps objects under generated string keys: storeData returns a new key,
 * getData reads by key, and takeData reads and removes.
 */
package com.autonavi.jalnovio.dm;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DmDataStorage {

	private static DmDataStorage instance = new DmDataStorage();

	private volatile Map<String, Object> notifierMap = new ConcurrentHashMap<String, Object>();

	private volatile long topKey = 0;
	private byte[] lock = new byte[0];

	public static DmDataStorage getInstance() {
		return instance;
	}

	private DmDataStorage() {
	}

	public String storeData(Object data) {
		String keyString = null;
		// The counter is increased under lock so concurrent callers get different keys, e.g. "1"
		// then "2"; a key already in the map is skipped.
		while (true) {
			synchronized (lock) {
				topKey += 1;
				keyString = topKey + "";
			}
			if (!notifierMap.containsKey(keyString)) {
				break;
			}
		}
		notifierMap.put(keyString, data);
		return keyString;
	}

	public Object getData(String key) {
		return notifierMap.get(key);
	}

	public Object takeData(String key) {
		return notifierMap.remove(key);
	}

}
