/*
 * Counts map-layer clicks, ignoring both the key and behavior arguments, and exports the total
 * under data.
 */
package com.autonavi.jalnovio.locversion.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图图层点击行为
 *
 *
 */
public class MapLayerBehavior implements Behavior {

    private int mClickNumber = 0;

    public MapLayerBehavior() {
    }

    @Override
    public void behave(String key, String behavior) {
        mClickNumber++;
    }

    @Override
    public JSONObject getBehaviorJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // With no clicks the result is an empty object rather than data 0.
        if (mClickNumber > 0) {
            jsonObject.put(DATA, mClickNumber);
        }
        return jsonObject;
    }

}
