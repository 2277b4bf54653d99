/*
 * Chooses where images and station data come from by GlobalSettings2.dataSource: 1 reads
 * LocalSource and 2 reads RemoteSource. Images are first looked up in TrueVision.cache and only
 * fetched on a miss. Station lookups have no cache; local results arrive as JSON, which
 * StationJsonParser turns into StationData.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.TrueVision.TrueVision;

// MapDataSource — выбор между LocalSource и RemoteSource по GlobalSettings2.dataSource
public class MapDataSource {

    /** getImage */
    public static Bitmap getImage(String imageId, int level, int face, int bmpIdx)
            throws TrueMapException {
        return loadImage(imageId, level, face, bmpIdx);
    }

    /** режет изображение (сетка 4 x 4) на 6 плиток: 3 столбца x 2 строки */
    public static Bitmap[] splitIntoTiles(Bitmap panorama) {
        Bitmap[] tiles = new Bitmap[6];
        if (panorama == null) return null;

        // Each tile is a quarter of the source's width and height, so only the top-left 3 by 2
        // cells are copied. For a 1024 by 768 panorama a tile is 256 by 192, and tile 4 (column 1,
        // row 1) copies the rectangle from 256,192 to 512,384.
        int tileW = panorama.getWidth() / 4;
        int tileH = panorama.getHeight() / 4;

        for (int i = 0; i < tiles.length; i++) {
            int col = i % 3;
            int row = i / 3;
            int srcX = col * tileW;
            int srcY = row * tileH;
            Bitmap output = Bitmap.createBitmap(tileW, tileH, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Rect srcRect = new Rect(srcX, srcY, srcX + tileW, srcY + tileH);
            Rect dstRect = new Rect(0, 0, tileW, tileH);
            canvas.drawBitmap(panorama, srcRect, dstRect, null);
            canvas.save(31);
            canvas.restore();
            tiles[i] = output;
        }
        // The source bitmap is recycled here, so callers must not draw it after this call.
        panorama.recycle();
        return tiles;
    }

    /** loadImage: проверка кэша, вызов local / remote source */
    private static Bitmap loadImage(String imageId, int level, int face, int bmpIdx)
            throws TrueMapException {
        Bitmap result;
        if (!TrueVision.cache.contains(imageId, face, bmpIdx, level, 2)) {
            // нет в кэше
            if (GlobalSettings2.dataSource == 1) {
                result = LocalSource.getImage(imageId, level, face, bmpIdx);
            } else if (GlobalSettings2.dataSource == 2) {
                result = RemoteSource.getImage(imageId, level, face, bmpIdx);
            } else {
                result = null;
            }
            if (result == null) {
                TrueMapException.throwNotFindImage();
                return null; // не возвращается
            }
        } else {
            result = TrueVision.cache.get(imageId, face, bmpIdx, level, 2);
        }
        return result;
    }

    /** getStationData */
    public static StationData getStationData(String stationId)
            throws TrueMapException {
        if (GlobalSettings2.dataSource == 1) {
            String json = LocalSource.getStationData(stationId);
            return StationJsonParser.parseStation(json);
        } else {
            // Unlike image loading, every dataSource other than 1, not only 2, goes to
            // RemoteSource.
            return RemoteSource.getStationData(stationId);
        }
    }

    /** getStationNear */
    public static StationData getStationNear(double lon, double lat,
                                             double range, int flag)
            throws TrueMapException {
        if (GlobalSettings2.dataSource == 1) {
            String json = LocalSource.getStationNear(lon, lat, range, flag);
            return StationJsonParser.parseStation(json);
        } else {
            return RemoteSource.getStationNear(lon, lat, range, flag);
        }
    }
}
