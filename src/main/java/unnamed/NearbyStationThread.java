/*
 * Finds the cloud station nearest a position with no cache step and posts it to the Handler as
 * what=5, or what=6 on failure. The refresh flag, level and flag passed in are always applied to
 * the reply, even when no station matched. StationLoader.fetchStationNear starts this thread with
 * refresh true, level 0 and flag false.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;

class NearbyStationThread extends Thread {

    private final double longitude;
    private final double latitude;
    private final double radius;
    private final boolean refresh;
    private final int index;
    /**
     * Not read here except to pass through unchanged to setFlag on the reply.
     */
    private final boolean flag;
    private final Handler handler;
    final StationLoader loader;

    NearbyStationThread(StationLoader loader, double longitude, double latitude,
                        double radius, boolean refresh, int index, boolean flag, Handler handler) {
        super();
        this.loader = loader;
        this.longitude = longitude;
        this.latitude = latitude;
        this.radius = radius;
        this.refresh = refresh;
        this.index = index;
        this.flag = flag;
        this.handler = handler;
    }

    @Override
    public void run() {
        StationData stationDetail;
        Message message;
        CloudClient cloudClient;
        stationDetail = null;
        cloudClient = null;
        message = Message.obtain();
        try {
            cloudClient = loader.openSession();
            CloudDatabase database = cloudClient.getDatabase(StationLoader.sessionSource.get().getDatabaseName());
            // Created before the query, so a miss still yields a non-null obj on the success path.
            stationDetail = new StationData();
            MapCollection collection = database.getCollection("TrueMapStation");
            // Point order is longitude then latitude, and radius is the maximum distance for the
            // single findOne match.
            double[] list = {longitude, latitude};
            MapRecord document2 = new Document2();
            document2.putAll(new Document2("$near", list));
            document2.putAll(new Document2("$maxDistance", radius));
            MapRecord cursor = collection.findOne(new Document2("LonLatShape", document2));
            StationJsonParser parser = new StationJsonParser();
            if (cursor != null) {
                String stationJson = cursor.toString();
                stationDetail = parser.parseStationDetail(stationJson);
                // The center becomes the requested position, not the station's own coordinates.
                stationDetail.setCenterLongitude(longitude);
                stationDetail.setCenterLatitude(latitude);
            }
            // These three are set on every success, matched or not, so the receiver can read them
            // from an empty result too.
            stationDetail.setRefresh(refresh);
            stationDetail.setLevel(index);
            stationDetail.setFlag(flag);
            message.what = 5;
            message.obj = stationDetail;
            handler.sendMessage(message);
            // The return still runs finally, so the session is closed on success as well as on
            // failure.
            return;
        } catch (Exception exception) {
            message.what = 6;
            handler.sendMessage(message);
            exception.printStackTrace();
            try {
                // The exception is caught immediately and only logged; failure reaches the Handler
                // only as what=6.
                TrueMapException.throwConnectTimeOut();
            } catch (TrueMapException e) {
                e.printStackTrace();
            }
        } finally {
            loader.close(cloudClient);
        }
    }

}
