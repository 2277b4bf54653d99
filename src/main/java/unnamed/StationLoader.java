/*
 * Entry point for station lookups against the cloud TrueMapStation collection. The fetch methods
 * each start one worker thread that replies to a Handler. attachNearestStations,
 * findNearestStation and findStationInfo run their query on the calling thread and turn any
 * exception into a TrueMapException. openSession picks the DataSource for the global currentMode
 * and stores it in the thread-local sessionSource, which each caller then reads for the database
 * name, so openSession must run on the same thread first. Each caller closes its session in a
 * finally block.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.entity.LDPoint;
import com.qualelin.truevision.StationInfoOpen;

import java.net.UnknownHostException;
import java.util.List;
import java.util.Vector;

public class StationLoader {

    /**
     * Last source chosen by any thread; it is overwritten under the class lock in openSession and
     * starts as null.
     */
    public static DataSource currentSource;
    /**
     * Mode codes compared against currentMode in openSession, each selecting one GlobalSettings2
     * source.
     */
    public static int MODE_FIRST = 2;
    public static int MODE_SECOND = 3;
    public static int MODE_THIRD = 5;
    public static int MODE_FOURTH = 6;
    public static int MODE_FIFTH = 7;
    /**
     * Read by openSession on each call, so changing it affects only sessions opened afterwards.
     */
    public static int currentMode = MODE_FIRST;
    /**
     * A per-thread copy of the chosen source, so a worker keeps reading the source it connected
     * with even if another thread changes currentSource.
     */
    static final ThreadLocal<DataSource> sessionSource = new ThreadLocal<DataSource>();

    private Vector requests;

    public StationLoader() {
        requests = new Vector();
    }

    /**
     * Source selection and the thread-local store share the StationLoader.class lock so concurrent
     * calls cannot mix sources; the connection is made outside the lock. If currentMode matches no
     * branch, the previous currentSource is reused. Returns null when connecting fails with
     * UnknownHostException, ServiceException or ExceptionInInitializerError.
     */
    public CloudClient openSession() {
        CloudClient ret = null;
        try {
            synchronized (StationLoader.class) {
                if (currentMode == MODE_FIRST) {
                    currentSource = GlobalSettings2.firstSource;
                } else if (currentMode == MODE_SECOND) {
                    currentSource = GlobalSettings2.secondSource;
                } else if (currentMode == MODE_THIRD) {
                    currentSource = GlobalSettings2.thirdSource;
                } else if (currentMode == MODE_FOURTH) {
                    currentSource = GlobalSettings2.fourthSource;
                } else if (currentMode == MODE_FIFTH) {
                    currentSource = GlobalSettings2.fifthSource;
                }
                sessionSource.set(currentSource);
            }
            ret = new CloudClient(sessionSource.get().getHost(), sessionSource.get().getPort());
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Accepts null so that finally blocks can call it whether or not a session was opened.
     */
    public void close(CloudClient cloudClient) {
        if (cloudClient != null) {
            cloudClient.shutdown();
        }
    }

    public void fetchStation(String stationId, Handler handler) {
        StationIdThread stationIdThread = new StationIdThread(this, stationId, handler);
        stationIdThread.start();
    }

    /**
     * stationName is passed through as the cache key and index as the level.
     */
    public void fetchCachedStation(String stationId, Handler handler, int index, String stationName) {
        CachedStationIdThread cachedStationIdThread = new CachedStationIdThread(this, stationId, stationName, index, handler);
        cachedStationIdThread.start();
    }

    /**
     * flag becomes the reply's refresh flag and index its index.
     */
    public void fetchStationDetail(String stationId, Handler handler, int index, boolean flag) {
        StationDetailThread stationDetailThread = new StationDetailThread(this, stationId, flag, index, handler);
        stationDetailThread.start();
    }

    /**
     * isMapSource becomes refresh, index the level, format the cache key, and mapViewIndex the
     * preloadIndex of a what=21 or 22 reply.
     */
    public void fetchNearbyStations(double longitude, double latitude, double radius, Handler handler, boolean isMapSource, int index, String format, int mapViewIndex) {
        PreloadStationThread preloadStationThread = new PreloadStationThread(this, longitude, latitude, radius, format, isMapSource, index, mapViewIndex, handler);
        preloadStationThread.start();
    }

    /**
     * Sets each LDPoint's type from the station found within a fixed maximum distance of 0.0005,
     * using one session for the whole list. Points with no station in range keep their type. Any
     * exception, including a ClassCastException for a non-LDPoint element, is rethrown as
     * TrueMapException through throwConnectTimeOut.
     */
    public void attachNearestStations(List list) throws TrueMapException {
        CloudClient cloudClient;
        Message message;
        cloudClient = null;
        message = Message.obtain();
        try {
            cloudClient = openSession();
            CloudDatabase database = cloudClient.getDatabase(sessionSource.get().getDatabaseName());
            int len = list.size();
            for (int i = 0; i < len; i++) {
                LDPoint ldPoint = (LDPoint) list.get(i);
                MapCollection ldCollection = database.getCollection("TrueMapStation");
                // Longitude before latitude, the same order the worker threads use.
                double[] locations = {ldPoint.getLongitude(), ldPoint.getLatitude()};
                // nearest station within the given distance of the point
                MapRecord center_sphere = new Document2();
                center_sphere.putAll(new Document2("$near", locations));
                center_sphere.putAll(new Document2("$maxDistance", 0.0005));
                ldCollection.find(new Document2("LonLatShape", center_sphere)).limit(1);
                MapRecord cursor = ldCollection.findOne(new Document2("LonLatShape",center_sphere));
                if (cursor != null) {
                    String stationJson = cursor.toString();
                    ldPoint.setType(StationJsonParser.parseDataType(stationJson));
                }
            }
        } catch (Exception e) {
            TrueMapException.throwConnectTimeOut();
        } finally {
            close(cloudClient);
        }
    }

    /**
     * Returns the station within 0.0005 of the point as a StationInfoOpen, or null when none is in
     * range. The station id becomes the title, and the description and radius are copied, which
     * findStationInfo does not do.
     */
    public StationInfoOpen findNearestStation(double longitude, double latitude) throws TrueMapException {
        StationData stationData = null;
        CloudClient cloudClient = null;
        try {
            cloudClient = openSession();
            CloudDatabase database = cloudClient.getDatabase(sessionSource.get().getDatabaseName());
            MapCollection ldCollection = database.getCollection("TrueMapStation");
            double[] locations = {longitude, latitude};
            MapRecord center_sphere = new Document2();
            center_sphere.putAll(new Document2("$near", locations));
            center_sphere.putAll(new Document2("$maxDistance", 0.0005));
            MapRecord cursor = ldCollection.findOne(new Document2("LonLatShape",center_sphere));
            if (cursor != null) {
                String stationJson = cursor.toString();
                StationJsonParser jsonParser = new StationJsonParser();
                stationData = jsonParser.parseStationDetail(stationJson);
            }
            if (stationData != null) {
                StationInfoOpen info = new StationInfoOpen();
                info.setName(stationData.getStationName());
                info.setLatitude(stationData.getLatitude());
                info.setLongitude(stationData.getLongitude());
                info.setDescription(stationData.getDescription());
                info.setRadius(stationData.getRadius());
                info.setTitle(stationData.getStationId());
                info.setElevation(stationData.getElevation());
                return info;
            }
            return null;
        } catch (Exception e) {
            // Any failure, including a null session from openSession, is rethrown as
            // TrueMapException.
            TrueMapException.throwConnectTimeOut();
        } finally {
            close(cloudClient);
        }
        return null;
    }

    /**
     * Nearby lookup given latitude first; the query runs on the lookup thread.
     */
    public void requestNearbyStations(double latitude, double longitude, double radius, Handler handler,
            boolean isMapSource, int index, String format, int mapViewIndex) throws TrueMapException {
        // Only reorders the arguments: the latitude-first call is forwarded to fetchNearbyStations
        // in longitude-first order.
        fetchNearbyStations(longitude, latitude, radius, handler, isMapSource, index, format, mapViewIndex);
    }

    /**
     * The station with the given id, or null when there is none; the session is closed either
     * way.
     */
    public StationInfoOpen findStationInfo(String stationId) throws TrueMapException {
        CloudClient cloudClient = null;
        try {
            cloudClient = openSession();
            MapRecord doc = cloudClient.getDatabase(sessionSource.get().getDatabaseName())
                    .getCollection("TrueMapStation").findOne(new Document2("StationID", stationId));
            if (doc == null) {
                return null;
            }
            // Copies the name, position, station id as the title and elevation; description and
            // radius are left unset here.
            StationData stationData = new StationJsonParser().parseStationDetail(doc.toString());
            StationInfoOpen info = new StationInfoOpen();
            info.setName(stationData.getStationName());
            info.setLatitude(stationData.getLatitude());
            info.setLongitude(stationData.getLongitude());
            info.setTitle(stationData.getStationId());
            info.setElevation(stationData.getElevation());
            return info;
        } catch (Exception e) {
            // The return is reached only if throwConnectTimeOut returns without throwing.
            TrueMapException.throwConnectTimeOut();
            return null;
        } finally {
            close(cloudClient);
        }
    }

    /**
     * The station nearest to a position becomes the current one (reply what=5, or 6 on failure).
     */
    public void fetchStationNear(double longitude, double latitude, double radius, Handler handler) {
        // This reply is always sent with refresh true, level 0 and flag false.
        new NearbyStationThread(this, longitude, latitude, radius, true, 0, false, handler).start();
    }
}
