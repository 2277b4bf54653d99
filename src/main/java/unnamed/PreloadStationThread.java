/*
 * Preloads the station near a position on a background thread, trying the local cache before the
 * cloud TrueMapStation collection, and posts the result to the Handler as what=21, or 22 on
 * failure. Both replies carry preloadIndex in the Message data, so the receiver can tell which
 * preload request a reply answers. A station found in the cloud is saved to the cache under its
 * own station id. Unlike CachedNearbyStationThread, no empty StationData is substituted when
 * nothing matched.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;

class PreloadStationThread extends Thread {

    final StationLoader loader;
    private final double longitude;
    private final double latitude;
    private final double radius;
    private final String cacheKey;
    private final boolean refresh;
    private final int level;
    /**
     * Copied into every reply, success or failure, under the data key "preloadIndex".
     */
    private final int preloadIndex;
    private final Handler handler;

    PreloadStationThread(StationLoader loader, double longitude, double latitude,
                         double radius, String cacheKey, boolean refresh, int level, int preloadIndex, Handler handler) {
        super();
        this.loader = loader;
        this.longitude = longitude;
        this.latitude = latitude;
        this.radius = radius;
        this.cacheKey = cacheKey;
        this.refresh = refresh;
        this.level = level;
        this.preloadIndex = preloadIndex;
        this.handler = handler;
    }

    @Override
    public void run() {
        StationData stationData = null;
        CloudClient cloudClient = null;

        Message outMessage = android.os.Message.obtain();
        CloudStationCache cacheManager = new CloudStationCache();
        try {
            Bundle stationIndex = new Bundle();
            stationIndex.putDouble("longitude", longitude);
            stationIndex.putDouble("latitude", latitude);
            stationIndex.putDouble("radius", radius);
            // The Bundle of longitude, latitude and radius is the cache query; a non-null hit
            // skips opening any session.
            stationData = cacheManager.queryStation(stationIndex, cacheKey);
            if (stationData == null) {
                cloudClient = loader.openSession();
                CloudDatabase blueMapDataStorage = cloudClient.getDatabase(StationLoader.sessionSource.get().getDatabaseName());
                MapCollection collection = blueMapDataStorage.getCollection("TrueMapStation");
                // Longitude first, then latitude; findOne returns at most one LonLatShape match
                // within radius.
                double[] lonLats = {longitude, latitude};
                MapRecord query = new Document2();
                query.putAll(new Document2("$near", lonLats));
                query.putAll(new Document2("$maxDistance", radius));
                MapRecord cursor = collection.findOne(new Document2("LonLatShape", query));
                StationJsonParser parser = new StationJsonParser();
                if (cursor != null) {
                    String stationJson = cursor.toString();
                    stationData = parser.parseStationDetail(stationJson);
                    stationData.setCenterLongitude(longitude);
                    stationData.setCenterLatitude(latitude);
                    // Only cloud results are saved, and they are keyed by station id, not by
                    // cacheKey.
                    cacheManager.saveStation(stationData, stationData.getStationId());
                }
            }
            // obj stays null when neither source matched, so the receiver must handle a null
            // station with what=21.
            if (stationData != null) {
                stationData.setRefresh(refresh);
                stationData.setLevel(level);
            }
            outMessage.what = 21;
            outMessage.obj = stationData;
            // Message.getData creates the data Bundle on first use, so putInt works on a freshly
            // obtained Message.
            outMessage.getData().putInt("preloadIndex", preloadIndex);
            handler.sendMessage(outMessage);
        } catch (Exception exception) {
            outMessage.what = 22;
            // The failure reply still carries the same preloadIndex, so the receiver can clear
            // that slot.
            outMessage.getData().putInt("preloadIndex", preloadIndex);
            handler.sendMessage(outMessage);
            exception.printStackTrace();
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
