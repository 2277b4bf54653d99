/*
 * Fetches one station by id straight from the cloud TrueMapStation collection on a background
 * thread, with no cache. It posts the station to the Handler as what=1, or what=2 on any
 * exception. The reply is centered on the station's own coordinates and carries the refresh flag
 * and index passed in.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;

class StationDetailThread extends Thread {

    private final String stationId;
    private final boolean refresh;
    private final int index;
    private final Handler handler;
    final StationLoader loader;

    /**
     * Arguments map by position: s is the station id, is the refresh flag and i the index.
     */
    StationDetailThread(StationLoader stationSearch, String s, boolean is, int i, Handler handler1) {
        super();
        this.loader = stationSearch;
        stationId = s;
        refresh = is;
        index = i;
        handler = handler1;
    }

    @Override
    public void run() {

        Message message = android.os.Message.obtain();
        CloudClient cloudClient = null;
        StationData stationDetail = null;
        try {
            cloudClient = loader.openSession();
            CloudDatabase database = cloudClient.getDatabase(StationLoader.sessionSource.get().getDatabaseName());
            MapCollection collection = database.getCollection("TrueMapStation");
            MapRecord doc = new Document2();
            // The query matches on the StationID field exactly, and findOne returns at most one
            // record.
            doc.put("StationID", stationId);
            MapRecord cursor = collection.findOne(doc);
            if (cursor != null) {
                String stationStr = cursor.toString();
                StationJsonParser parser = new StationJsonParser();
                stationDetail = parser.parseStationDetail(stationStr);
                // The center is the station's own position rather than any requested point.
                stationDetail.setCenterLongitude(stationDetail.getLongitude());
                stationDetail.setCenterLatitude(stationDetail.getLatitude());
            }
            stationDetail.setRefresh(refresh);
            stationDetail.setIndex(index);
            message.what = 1;
            message.obj = stationDetail;
            handler.sendMessage(message);
        } catch (Exception exception) {
            exception.printStackTrace();
            // The failure message carries no obj, only what=2.
            message.what = 2;
            handler.sendMessage(message);
            try {
                TrueMapException.throwConnectTimeOut();
            } catch (TrueMapException e) {
                e.printStackTrace();
            }
        } finally {
            // Runs on every path; close ignores a null client when openSession failed.
            loader.close(cloudClient);
        }
    }
}
