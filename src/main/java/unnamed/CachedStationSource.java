package unnamed;

import android.graphics.Bitmap;

import com.qualelin.TV.Exception.TrueMapException;

// CachedStationSource — получение изображений и данных станций через TrueMapDatabase
// с отметками времени в логе.
public class CachedStationSource {

    /** getImage: битмап по ID изображения */
    public static Bitmap getImage(String imageId) throws TrueMapException {
        return fetchImage(imageId);
    }

    /** fetchImage: загрузка битмапа с отметками времени */
    private static Bitmap fetchImage(String imageId)
            throws TrueMapException {
        // The begin and end marks bracket only the database call; if it throws, no end mark is
        // written.
        TimeLogger2.log("getBmByImageID" + "begin");
        Bitmap result = TrueMapDatabase.loadImage(imageId);
        TimeLogger2.log("getBmByImageID" + "End");
        return result;
    }

    /**
     * getStationData: данные станции по ID.
     */
    public static StationData getStationData(String record)
            throws TrueMapException {
        StationData data = new StationData();
        TimeLogger2.log("getStationInfoExByStationId" + "begin");
        // The object created here is passed in and returned, so the result is whatever loadStation
        // writes into it. Fields it leaves alone keep their defaults.
        TrueMapDatabase.loadStation(record, data);
        TimeLogger2.log("getStationInfoExByStationId" + "end");
        return data;
    }

    /**
     * getStationNear: данные станции по координатам.
     */
    public static StationData getStationNear(double lon, double lat,
                                             double range, int flag)
            throws TrueMapException {
        StationData data = new StationData();
        TimeLogger2.log("getStationInfoExByLonLat" + "begin");
        // flag is the limit passed down from getStationNear; it is forwarded unchanged.
        TrueMapDatabase.loadStationsNear(lon, lat, range, flag, data);
        TimeLogger2.log("getStationInfoExByLonLat" + "end");
        return data;
    }
}
