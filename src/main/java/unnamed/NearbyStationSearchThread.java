/*
 * Finds the cloud station near a point for a keyword search, going straight to the TrueMapStation
 * collection with no cache. It posts the result to the Handler as what=5, or what=6 on failure.
 * When a station matched, the reply also carries the keyword and search level passed in.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;

class NearbyStationSearchThread extends Thread {
    private final double latitude;
    private final double longitude;
    private final double radius;
    private final String keyword;
    private final int level;
    private final boolean refresh;
    private final Handler handler;
    final StationLoader loader;

    /**
     * The constructor takes latitude before longitude, and the fields keep those names.
     */
    NearbyStationSearchThread(StationLoader stationSearch, double latitude1, double longitude1, double radius1,
                              String keyword1, int level1, boolean refresh1, Handler handler1) {
        super();
        this.loader = stationSearch;
        latitude = latitude1;
        longitude = longitude1;
        radius = radius1;
        keyword = keyword1;
        level = level1;
        refresh = refresh1;
        handler = handler1;
    }

    @Override
    public void run() {
        StationData stationDetail;
        CloudClient cloudClient;
        Message message;
        stationDetail = null;
        cloudClient = null;
        message = Message.obtain();

        try {
            cloudClient = loader.openSession();
            CloudDatabase database = cloudClient.getDatabase(StationLoader.sessionSource.get().getDatabaseName());
            // Created before the query, so when nothing matches the Handler receives an empty
            // StationData with only refresh set.
            stationDetail = new StationData();
            MapCollection collection = database.getCollection("TrueMapStation");
            // Array order here is latitude then longitude, as the fields were passed; the query
            // then asks for the first LonLatShape record near it within radius.
            double[] list = {latitude, longitude};
            MapRecord document2 = new Document2();
            document2.putAll(new Document2("$near", list));
            document2.putAll(new Document2("$maxDistance", radius));
            MapRecord cursor = collection.findOne(new Document2("LonLatShape", document2));
            StationJsonParser parser = new StationJsonParser();
            if (cursor != null) {
                String stationJson = cursor.toString();
                stationDetail = parser.parseStationDetail(stationJson);
                stationDetail.setCenterLongitude(latitude);
                stationDetail.setCenterLatitude(longitude);
                // The keyword and search level are set only when a station matched; an empty
                // result carries neither.
                stationDetail.setKeyword(keyword);
                stationDetail.setSearchLevel(level);
            }
            stationDetail.setRefresh(refresh);
            message.what = 5;
            message.obj = stationDetail;
            handler.sendMessage(message);
        } catch (Exception exception) {
            // Any exception, including one from opening the session or parsing, ends here with
            // what=6 and no obj.
            message.what = 6;
            handler.sendMessage(message);
            exception.printStackTrace();
            try {
                // The thrown TrueMapException is caught at once and only logged.
                TrueMapException.throwConnectTimeOut();
            } catch (TrueMapException e) {
                e.printStackTrace();
            }
        } finally {
            loader.close(cloudClient);
        }
    }
}
