/*
 * Fetches one station by id on a background thread and posts it to the Handler, with what=1 on
 * completion or what=2 on any exception. It tries the local cache first, keyed by a Bundle holding
 * stationID, then the cloud TrueMapStation collection. Unlike the nearby lookups, a station read
 * from the cloud is not written back to the cache. The center is taken from the station's own
 * coordinates.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;

class CachedStationDetailThread extends Thread {

    final StationLoader loader;
    private final String stationId;
    private final String cacheKey;
    private final boolean refresh;
    private final int level;
    private final int index;
    private final Handler handler;

    /**
     * Arguments map by position: s is the station id, s1 the cache key, flag the refresh flag, i
     * the level and j the index.
     */
    CachedStationDetailThread(StationLoader stationSearch, String s, String s1, boolean flag, int i, int j, Handler handler1) {
        super();
        this.loader = stationSearch;
        stationId = s;
        cacheKey = s1;
        refresh = flag;
        level = i;
        index = j;
        handler = handler1;
    }

    @Override
    public void run() {
        StationData station = null;
        Message message = Message.obtain();
        CloudClient cloudClient = null;
        try {
            CloudStationCache cacheHandler = new CloudStationCache();
            Bundle bundle = new Bundle();
            bundle.putString("stationID", stationId);
            station = cacheHandler.queryStation(bundle, cacheKey);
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
                }
            }
            // A missing station is not replaced, so a null obj with what=1 means neither the cache
            // nor the cloud had this id.
            if (station != null) {
                // The center is set to the station's own longitude and latitude, so the view
                // centers on the station itself.
                station.setCenterLongitude(station.getLongitude());
                station.setCenterLatitude(station.getLatitude());
                station.setRefresh(refresh);
                station.setIndex(index);
                station.setLevel(level);
            }
            message.what = 1;
            message.obj = station;
            handler.sendMessage(message);
        } catch (Exception exception) {
            // The failure message carries no obj, only what=2.
            message.what = 2;
            handler.sendMessage(message);
            try {
                TrueMapException.throwConnectTimeOut();
            } catch (TrueMapException e) {
                e.printStackTrace();
            }
        } finally {
            loader.close(cloudClient);
        }

    }
}
