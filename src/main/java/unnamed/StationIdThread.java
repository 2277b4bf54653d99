/*
 * Fetches one station by id straight from the cloud TrueMapStation collection on a background
 * thread, with no cache. It posts the station to the Handler as what=1, or what=2 on any
 * exception. The result is centered on the station's own coordinates, with no refresh flag, level
 * or index applied.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;

class StationIdThread extends Thread {

    private final String stationId;
    private final Handler handler;
    final StationLoader loader;

    StationIdThread(StationLoader stationSearch, String s, Handler handler1) {
        super();
        this.loader = stationSearch;
        stationId = s;
        handler = handler1;
    }

    @Override
    public void run() {
        Message message = Message.obtain();
        CloudClient cloudClient = null;
        try {
            cloudClient = loader.openSession();
            CloudDatabase database = cloudClient.getDatabase(StationLoader.sessionSource.get().getDatabaseName());
            MapCollection collection = database.getCollection("TrueMapStation");
            MapRecord document = new Document2();
            document.put("StationID", stationId);
            MapRecord doc = collection.findOne(document);
            // Stays null when no record has this StationID, so what=1 may arrive with a null obj.
            StationData stationDetail = null;
            if (doc != null) {
                String objStr = doc.toString();
                StationJsonParser parser = new StationJsonParser();
                stationDetail = parser.parseStationDetail(objStr);
                // The center is taken from the station's own longitude and latitude.
                stationDetail.setCenterLongitude(stationDetail.getLongitude());
                stationDetail.setCenterLatitude(stationDetail.getLatitude());
            }
            message.what = 1;
            message.obj = stationDetail;
            handler.sendMessage(message);
        } catch (Exception exception) {
            // No obj is attached on failure; the receiver sees only what=2.
            message.what = 2;
            handler.sendMessage(message);
            try {
                // The TrueMapException raised here is caught at once and only logged.
                TrueMapException.throwConnectTimeOut();
            } catch (TrueMapException e) {
                e.printStackTrace();
            }
        } finally {
            loader.close(cloudClient);
        }
    }
}
