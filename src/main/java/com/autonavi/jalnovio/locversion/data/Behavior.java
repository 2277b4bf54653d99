/*
 * Contract for behavior counters: record an event under a key, then export the counts as JSON.
 */
package com.autonavi.jalnovio.locversion.data;

import org.json.JSONException;
import org.json.JSONObject;

public interface Behavior {

    public static final String DATA = "data";

    public void behave(String key, String behavior);

    public JSONObject getBehaviorJSON() throws JSONException;
}
