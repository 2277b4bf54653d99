/*
 * Fetches one station by id on a background thread, trying the local cache before the cloud
 * TrueMapStation collection. It posts the station to the Handler with what=1, or what=2 on any
 * exception. Only the center and the level are applied to the result; no refresh flag or index is
 * carried.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;

class CachedStationIdThread extends Thread {

    final StationLoader loader;
    private final String stationId;
    private final int level;
    private final Handler handler;
    private final String cacheKey;

    /**
     * Arguments map by position: s is the station id, s1 the cache key and i the level.
     */
    CachedStationIdThread(StationLoader stationSearch, String s, String s1, int i, Handler handler1) {
        super();
        this.loader = stationSearch;
        stationId = s;
        cacheKey = s1;
        level = i;
        handler = handler1;
    }

    @Override
    public void run() {
        CloudStationCache cacheHandler = new CloudStationCache();
        Message message = Message.obtain();
        CloudClient cloudClient = null;
        try {
            Bundle bundle = new Bundle();
            bundle.putString("stationID", stationId);
            StationData station = cacheHandler.queryStation(bundle, cacheKey);
            if (station == null) {
                cloudClient = loader.openSession();
                CloudDatabase database = cloudClient.getDatabase(StationLoader.sessionSource.get().getDatabaseName());
                MapCollection collection = database.getCollection("TrueMapStation");
                MapRecord doc = new Document2();
                doc.put("StationID", stationId);
                MapRecord cursor = collection.findOne(doc);
                if (cursor != null) {
                    String stationJson = cursor.toString();
                    StationJsonParser parser = new StationJsonParser();
                    station = parser.parseStationDetail(stationJson);
                    // Center and level are set here for cloud results and again in the block
                    // below, which also covers stations that came from the cache.
                    station.setCenterLongitude(station.getLongitude());
                    station.setCenterLatitude(station.getLatitude());
                    station.setLevel(level);
                }
            }
            if (station != null) {
                station.setCenterLongitude(station.getLongitude());
                station.setCenterLatitude(station.getLatitude());
                station.setLevel(level);
            }
            // obj is null when neither the cache nor the cloud had the id.
            message.what = 1;
            message.obj = station;
            handler.sendMessage(message);
        } catch (Exception exception) {
            message.what = 2;
            handler.sendMessage(message);
            try {
                // The TrueMapException raised here is caught right away and only logged; the
                // Handler has already received what=2.
                TrueMapException.throwConnectTimeOut();
            } catch (TrueMapException e) {
                e.printStackTrace();
            }
        } finally {
            loader.close(cloudClient);
        }
    }
}
