/*
 * Routes image and station requests to CachedStationSource or MapDataSource by a SourceType
 * argument, and turns raw station records into ImageRecords. buildImageRecords groups camera
 * records into one ImageRecord per vehicle and day and trims each record's date range.
 * getImageRecord then finds the record in GlobalSettings2.imageRecords whose range holds an
 * image's date, and the camera-id and size helpers read its code and size. The loadBitmap and
 * loadTile overloads always use MapDataSource.
 */
package unnamed;

import android.graphics.Bitmap;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Station.Coord;
import com.qualelin.TV.Station.StationInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

// StationRepository — выбор источника данных и обработка записей о снэпшотах.
public class StationRepository {

    /** получает Bitmap по ID */
    public static Bitmap getImage(String imageId, int source)
            throws TrueMapException {
        // A source that is neither CACHED nor MAP_DATA returns null rather than throwing.
        if (source == SourceType.CACHED) {
            return CachedStationSource.getImage(imageId);
        } else if (source == SourceType.MAP_DATA) {
            // Level, face and tile index are all 0 here, so this call shares cache entries with
            // getImageAt calls for 0, 0, 0.
            return MapDataSource.getImage(imageId, 0, 0, 0);
        }
        return null;
    }

    /** getImageAt: индексированный доступ к битмапу */
    public static Bitmap getImageAt(String imageId, int zoom,
                                    int x, int y, int source)
            throws TrueMapException {
        // The cached source ignores zoom, x and y and returns the whole image; the map source
        // takes zoom as the level, x as the face and y as the tile index.
        if (source == SourceType.CACHED) {
            return CachedStationSource.getImage(imageId);
        } else if (source == SourceType.MAP_DATA) {
            return MapDataSource.getImage(imageId, zoom, x, y);
        }
        return null;
    }

    /** StationData по ID */
    public static StationData getStationData(String stationId, int source)
            throws TrueMapException {
        // An unmatched source returns this empty StationData, not null, so callers see default
        // field values.
        StationData data = new StationData();
        if (source == SourceType.CACHED) {
            data = CachedStationSource.getStationData(stationId);
        } else if (source == SourceType.MAP_DATA) {
            data = MapDataSource.getStationData(stationId);
        }
        return data;
    }

    /** getStationNear: ближайшая станция */
    public static StationData getStationNear(double lon, double lat,
                                             double range, int limit, int source)
            throws TrueMapException {
        StationData data = new StationData();
        if (source == SourceType.CACHED) {
            data = CachedStationSource.getStationNear(lon, lat, range, limit);
        } else if (source == SourceType.MAP_DATA) {
            data = MapDataSource.getStationNear(lon, lat, range, limit);
        }
        return data;
    }

    /** station ID from image ID */
    public static String stationIdOf(String imageId)
            throws TrueMapException {
        return StationJsonParser.getStationIdByImageId(imageId);
    }

    /** image ID from vehicle + camera */
    public static String buildImageId(String vehicleId, String cameraId)
            throws TrueMapException {
        return StationJsonParser.buildImageId(vehicleId, cameraId);
    }

    /** vehicle from image ID */
    public static String vidOf(String imageId) {
        return StationJsonParser.getVidByStationId(imageId);
    }

    /** date from image ID */
    public static Date dateOf(String imageId) {
        return StationJsonParser.getDateByStationId(imageId);
    }

    /** ищет запись по ID снэпшота */
    public static ImageRecord getImageRecord(String imageId) {
        // Reads the shared list in GlobalSettings2; the first record in list order that matches
        // wins.
        ArrayList records = GlobalSettings2.imageRecords;
        ImageRecord result = new ImageRecord();
        Date date = dateOf(imageId);
        String vid = vidOf(imageId);
        for (int i = 0; i < records.size(); i++) {
            ImageRecord rec = (ImageRecord) records.get(i);
            // Both comparisons are strict: an image dated exactly at a record's start or end
            // matches neither bound, so it falls through to the default.
            boolean afterStart = rec.getStartDate().before(date);
            boolean beforeEnd = rec.getEndDate().after(date);
            if (rec.getVid().equals(vid) && afterStart && beforeEnd) {
                result = rec;
                break;
            }
        }
        // When nothing matched, or the match has no code, the result gets code "315" and size
        // "1392*1040". A matched record with a null code is changed in place in the shared list.
        if (result.getCode() == null) {
            result.setCode("315");
            result.setSize(new ImageSize("1392*1040"));
        }
        return result;
    }

    /** размер изображения, связанный с image ID */
    public static ImageSize getImageSize(String imageId) {
        return getImageRecord(imageId).getSize();
    }

    /** ID правой камеры */
    public static String rightCameraIdOf(String imageId, String cameraId)
            throws TrueMapException {
        // The camera code of the matching record, which may be the default, decides the
        // neighbouring camera id.
        String code = getImageRecord(imageId).getCode();
        return StationJsonParser.getRightCameraId(code, cameraId);
    }

    /** ID левой камеры */
    public static String leftCameraIdOf(String imageId, String cameraId)
            throws TrueMapException {
        String code = getImageRecord(imageId).getCode();
        return StationJsonParser.getLeftCameraId(code, cameraId);
    }

    /** countDays — разницу в днях между двумя датами */
    private static long daysBetween(Date d1, Date d2) {
        // The millisecond difference is divided by 86,400,000 and truncated toward zero, so 36
        // hours gives 1 and 23 hours gives 0; the sign follows d1 minus d2.
        long diff = (d1.getTime() - d2.getTime()) / (1000L * 60 * 60 * 24);
        return diff;
    }

    /** парсит набор station записей в ImageRecords */
    public static ArrayList buildImageRecords(ArrayList records) {
        ArrayList result = new ArrayList();

        // первый проход: группируем по VID + date
        for (int idx = 0; idx < records.size(); idx++) {
            StationRecord rec = (StationRecord) records.get(idx);
            String vid = rec.getStationId();
            Date startDate = rec.getDate();
            String cameraType = rec.getCameraType();
            // refresh runs after the id, date and camera type have been read into locals.
            rec.refresh();

            // проверка, известен ли тип камеры
            if (cameraType != null) {
                // Only the single-digit types 1 to 9 are grouped; a null type or any other value
                // skips the record.
                if (cameraType.equals("1") || cameraType.equals("2") ||
                    cameraType.equals("3") || cameraType.equals("4") ||
                    cameraType.equals("5") || cameraType.equals("6") ||
                    cameraType.equals("7") || cameraType.equals("8") ||
                    cameraType.equals("9")) {
                    boolean found = false;
                    for (int j = 0; j < result.size(); j++) {
                        ImageRecord existing = (ImageRecord) result.get(j);
                        String existVid = existing.getVid();
                        Date existDate = existing.getStartDate();
                        // The same vehicle with starts less than one whole day apart, by the
                        // truncated day count, counts as the same day. For example, starts 20
                        // hours apart share a record, while starts 25 hours apart do not.
                        if (vid.equals(existVid) &&
                            Math.abs(daysBetween(startDate, existDate)) < 1) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        // первый камер-запись этого дня
                        double rawAngle = rec.getAngle();
                        double angle = normalizeAngle(rawAngle);
                        Date now = Calendar.getInstance().getTime();
                        ImageSize size = rec.getSize();
                        ImageRecord newRec = new ImageRecord();
                        newRec.setStartDate(startDate);
                        // A new record's range runs from this camera's date to the current time
                        // until the second pass trims it.
                        newRec.setEndDate(now);
                        newRec.setSize(size);
                        newRec.setVid(vid);
                        newRec.addAngle(angle);
                        newRec.setCode("" + cameraType);
                        result.add(newRec);
                    } else if (found) {
                        // добавляем камеру в существующую запись дня
                        for (int j = 0; j < result.size(); j++) {
                            String existVid = ((ImageRecord) result.get(j)).getVid();
                            Date existDate = ((ImageRecord) result.get(j)).getStartDate();
                            if (existVid.equals(vid) &&
                                Math.abs(daysBetween(startDate, existDate)) < 1) {
                                String s = "" + ((ImageRecord) result.get(j)).getCode();
                                String code = s + cameraType;
                                ((ImageRecord) result.get(j)).setCode(code);
                                double rawAngle = rec.getAngle();
                                double angle = normalizeAngle(rawAngle);
                                ((ImageRecord) result.get(j)).addAngle(angle);
                            }
                        }
                    }
                }
            }
        }

        // второй проход: ограничиваем конец диапазона началом более поздней записи
        ArrayList records2 = new ArrayList();
        for (int i = 0; i < result.size(); i++) {
            ImageRecord rec = (ImageRecord) result.get(i);
            // endDate follows the current end through the inner loop, so the nearest later
            // start sets the new end.
            Date endDate = rec.getEndDate();
            Date curStart = rec.getStartDate();
            // normalizeOrder sorts the angles and reorders the code to match, before the record is
            // copied out.
            rec.normalizeOrder();

            for (int j = 0; j < result.size(); j++) {
                Date otherStart = ((ImageRecord) result.get(j)).getStartDate();
                boolean before = otherStart.before(endDate);
                boolean after = otherStart.after(curStart);
                // Only starts strictly between this record's start and its current end count, so a
                // record never trims itself. Records of any vehicle are compared, not only records
                // of the same one.
                if (after && before) {
                    rec.setEndDate(otherStart);
                    endDate = otherStart;
                }
            }
            records2.add(rec);
        }
        return records2;
    }

    /** SDAngle: радианы в градусы со сдвигом на -90° и приведением к диапазону 0..360 */
    private static double normalizeAngle(double radAngle) {
        // Radians become degrees minus 90, then are brought into 0 to 360. An input of 0 gives
        // -90, then 270, and π gives 90. 2.5π gives 360, because the positive branch subtracts
        // down to 0 or below and then adds 360 back; an exact 0 is returned as 0.
        double deg = radAngle / Math.PI * 180.0D - 90.0D;
        if (deg < 0.0D) {
            while (deg < 0.0D) {
                deg += 360.0D;
            }
            return deg;
        } else if (deg > 0.0D) {
            while (deg > 0.0D) {
                deg -= 360.0D;
            }
            deg += 360.0D;
            return deg;
        }
        return deg;
    }

    /** convertToStationInfo объект StationInfo для слоя позиции */
    public static StationInfo toStationInfo(StationData data) {
        // A null StationData yields null. Otherwise address, position, name, distance and code are
        // copied, and active is always false.
        StationInfo info = new StationInfo();
        if (data != null) {
            info.setAddress(data.getAddress());
            Coord loc = new Coord(data.getLon(), data.getLat());
            info.setLocation(loc);
            info.setName(data.getName());
            info.setDistance(data.getDistance());
            info.setActive(false);
            info.setCode(data.getCode());
        } else {
            info = null;
        }
        return info;
    }

    /** whole image by ID from the station service, for the image views (size is the tile size) */
    public static Bitmap loadBitmap(String imageId, int size) throws TrueMapException {
        // Always fetches the whole image from MapDataSource at level, face and index 0, whatever
        // size is given.
        return getImage(imageId, SourceType.MAP_DATA);
    }

    /** one tile of an image: level, row and column */
    public static Bitmap loadBitmap(String imageId, int option, int level, int row, int col)
            throws TrueMapException {
        // The column goes in the face slot and the row in the tile-index slot of
        // MapDataSource.getImage.
        return getImageAt(imageId, level, col, row, SourceType.MAP_DATA);
    }

    public static Bitmap loadTile(String imageId, int level, int row, int col, int axis)
            throws TrueMapException {
        // Routes like the five-argument loadBitmap, with the column and row placed into the face
        // and index slots the same way.
        return getImageAt(imageId, level, col, row, SourceType.MAP_DATA);
    }

    /** a station whose city is the given name */
    public static StationData findStation(String cityName, int level) throws TrueMapException {
        // Queries RemoteSource directly, regardless of the dataSource setting, with a Document2
        // keyed CityName that holds the name.
        return RemoteSource.find(new Document2("CityName", cityName));
    }

    /** the record of an image, for callers that report a failed lookup */
    public static ImageRecord findRecord(String imageId) throws TrueMapException {
        // Same lookup as getImageRecord, so a miss yields the default record rather than an
        // exception.
        return getImageRecord(imageId);
    }
}
