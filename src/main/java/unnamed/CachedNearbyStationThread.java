/*
 * Looks up the station near a position on a background thread and posts the result to the caller's
 * Handler. It checks the local station cache first, then the cloud TrueMapStation collection. The
 * cache query is a Bundle of longitude, latitude and radius. A session is opened through the
 * shared StationLoader only on a cache miss, and a station parsed from the cloud is saved back to
 * the cache. The session is closed in finally whether or not one was opened, since
 * StationLoader.close ignores null.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;

class CachedNearbyStationThread extends Thread {

    final StationLoader loader;
    private final double longitude;
    private final double latitude;
    private final double radius;
    private final String cacheKey;
    private final boolean refresh;
    private final int index;
    private final Handler handler;

    CachedNearbyStationThread(StationLoader loader, double longitude, double latitude,
                              double radius, String cacheKey, boolean refresh, int index, Handler handler) {
        super();
        this.loader = loader;
        this.longitude = longitude;
        this.latitude = latitude;
        this.radius = radius;
        this.cacheKey = cacheKey;
        this.refresh = refresh;
        this.index = index;
        this.handler = handler;
    }

    @Override
    public void run() {
        CloudStationCache cacheHandler = new CloudStationCache();
        Message message = android.os.Message.obtain();
        CloudClient cloudClient = null;
        StationData stationData;
        try {
            Bundle bundle = new Bundle();
            bundle.putDouble("longitude", longitude);
            bundle.putDouble("latitude", latitude);
            bundle.putDouble("radius", radius);
            // A cache hit skips the network entirely, so cloudClient stays null on that path.
            stationData = cacheHandler.queryStation(bundle, cacheKey);
            if (stationData == null) {
                cloudClient = loader.openSession();
                CloudDatabase database = cloudClient.getDatabase(StationLoader.sessionSource.get().getDatabaseName());
                MapCollection collection = database.getCollection("TrueMapStation");
                // Point order is longitude then latitude. findOne asks for a record whose
                // LonLatShape lies near this point and no farther than radius.
                double[] datas = {longitude, latitude};
                MapRecord doc = new Document2();
                doc.putAll(new Document2("$near", datas));
                doc.putAll(new Document2("$maxDistance", radius));
                MapRecord cursor = collection.findOne(new Document2("LonLatShape", doc));
                StationJsonParser parser = new StationJsonParser();
                if (cursor != null) {
                    String stationStr = cursor.toString();
                    stationData = parser.parseStationDetail(stationStr);
                    stationData.setCenterLongitude(longitude);
                    stationData.setCenterLatitude(latitude);
                    // Only a station freshly read from the cloud is saved, keyed by its parsed
                    // station id rather than by cacheKey; cache hits are not written again.
                    cacheHandler.saveStation(stationData, stationData.getStationId());
                }
            }
            // When neither source matched, an empty StationData is sent, so obj is never null on
            // the success path.
            if (stationData == null) {
                stationData = new StationData();
            }
            // Center, refresh and level are set again here so that cache hits and empty results
            // carry them too; index becomes the level.
            stationData.setCenterLongitude(longitude);
            stationData.setCenterLatitude(latitude);
            stationData.setRefresh(refresh);
            stationData.setLevel(index);
            // what=5 marks success and 6 failure; the Message from obtain is sent exactly once per
            // run.
            message.what = 5;
            message.obj = stationData;
            handler.sendMessage(message);
            return;
        } catch (Exception exception) {
            message.what = 6;
            handler.sendMessage(message);
            exception.printStackTrace();
            try {
                // The exception thrown here is caught at once and only logged, so the caller
                // learns of the failure solely through what=6.
                TrueMapException.throwConnectTimeOut();
            } catch (TrueMapException e) {
                e.printStackTrace();
            }
        } finally {
            loader.close(cloudClient);
        }

    }
}
