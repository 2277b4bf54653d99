/*
 * Turns a station key and tile coordinates into an image URL on one of five server endpoints. It
 * passes that URL, with the caller's identifiers, to a TileFetcher that stores files in a disk
 * cache named "ldcache". Fetcher notifications come back two ways: its Observable updates reach
 * this manager's observers through ObserverRelay, and its ready callback reaches listener through
 * TileReadyAdapter. Each request method splits key on "-" and reads parts 0 and 2, so a key with
 * fewer than three parts throws ArrayIndexOutOfBoundsException. The methods differ in the middle
 * key part, the builder family, and whether extra is forwarded.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.util.Observable;

public class TileManager extends Observable {
    /**
     * Field initialisers run before the constructor body, so this is ready when the constructor
     * registers it on the fetcher.
     */
    private ObserverRelay observer = new ObserverRelay(this);
    /**
     * Package-private so TileReadyAdapter can read it. That adapter calls it with no null check,
     * so it has to be set before any tile becomes ready.
     */
    TileListener listener;
    private TileFetcher loader;
    private DiskCache cache;
    private Context context;

    public TileManager(Context context) {
        // The cache is built first because the fetcher takes it in its constructor.
        this.cache = new DiskCache(context, "ldcache");
        this.loader = new TileFetcher(this.cache);
        // Both hooks are attached in the constructor, before any request method can reach the
        // fetcher.
        this.loader.addObserver(this.observer);
        this.loader.setCallback(new TileReadyAdapter(this));
        this.context = context;
    }

    /**
     * Open to the relay in this package, which re-sends the fetcher's notifications.
     */
    @Override
    protected synchronized void setChanged() {
        super.setChanged();
    }

    /**
     * Asks for the detail tile (x, y) of face of the station in view, at the given level.
     */
    public void update(String stationId, int face, int x, int y, int scale, int level, int step) {
        // Arguments are remapped: stationId is the key, face the index, x and y the column and
        // row, level the stationType (so only 3 to 7 fetch), scale the markFlag and step the
        // extra. With face 4 and y 2, key "a-b-c" gives tile key "a-4-c" and sub-tile (1, 0).
        requestFlaggedTileWithExtra(stationId, face, x, y, GlobalSettings2.region, level, scale, step);
    }

    public void setListener(TileListener listener) {
        this.listener = listener;
    }

    public long getCacheSize() {
        // Reports the size the disk cache measures; this class keeps no count of its own.
        return this.cache.getSize();
    }

    /**
     * stationType picks the builder and endpoint: 3 to 7 map to the letters C to G. Values below 3
     * return without fetching.
     */
    public void requestTile(String key, int index, int column, int row, String region, int stationType, int markFlag) {
        String url;
        // A missing loader or a stationType below 3 returns before key is split, so such calls
        // never touch key.
        if ((this.loader == null) || (stationType < 3))
            return;
        url = "";
        String[] parts = key.split("-");
        // The middle part is replaced by "V": "a-b-c" becomes "a-V-c".
        String tileKey = parts[0] + "-" + "V" + "-" + parts[2];
        // Every builder here is passed true, which zeroes the numbers. The name therefore ends in
        // "-2-0-0-0.jpg" ("-1-0-0-0.jpg" for 4) whatever column and row are. Above 7
        // nothing matches and url stays empty.
        if (stationType == 3)
            url = buildUrlA("C", tileKey, column, row, 3, true, region);
        else if (stationType == 4)
            url = buildUrlC("D", tileKey, column, row, 3, true, region);
        else if (stationType == 5)
            url = buildUrlD("E", tileKey, column, row, 3, true, region);
        else if (stationType == 6)
            url = buildUrlE("F", tileKey, column, row, 3, true, region);
        else if (stationType == 7)
            url = buildUrlF("G", tileKey, column, row, 3, true, region);
        // The file name is the text after the last "/". For an empty url, split returns one empty
        // segment, so fileName is empty and fetch still runs with an empty URI.
        String[] segments = url.split("/");
        Uri fileName = Uri.parse(segments[(-1 + segments.length)]);
        Uri uri = Uri.parse(url);
        // fetch gets the original key, not tileKey, and the address again through Uri.encode,
        // which percent-encodes "/" and ":" so the whole URL becomes a single token.
        this.loader.fetch(uri, Uri.encode(uri.toString()), key, index, column, row, region, markFlag, fileName);
        return;
    }

    /**
     * Builds the same URL as requestTile. extra is only forwarded to the longer fetch
     * overload.
     */
    public void requestTileWithExtra(String key, int index, int column, int row, String region, int stationType, int markFlag, int extra) {
        String url;
        if ((this.loader == null) || (stationType < 3))
            return;
        url = "";
        String[] parts = key.split("-");
        // Same "V" substitution and builder choice as requestTile, so both give identical URLs for
        // identical inputs.
        String tileKey = parts[0] + "-" + "V" + "-" + parts[2];
        if (stationType == 3)
            url = buildUrlA("C", tileKey, column, row, 3, true, region);
        else if (stationType == 4)
            url = buildUrlC("D", tileKey, column, row, 3, true, region);
        else if (stationType == 5)
            url = buildUrlD("E", tileKey, column, row, 3, true, region);
        else if (stationType == 6)
            url = buildUrlE("F", tileKey, column, row, 3, true, region);
        else if (stationType == 7)
            url = buildUrlF("G", tileKey, column, row, 3, true, region);
        String[] segments = url.split("/");
        Uri fileName = Uri.parse(segments[(-1 + segments.length)]);
        Uri uri = Uri.parse(url);
        // Only the trailing extra differs from requestTile's fetch call.
        this.loader.fetch(uri, Uri.encode(uri.toString()), key, index, column, row, region, markFlag, fileName, extra);
        return;
    }

    /**
     * Like requestTile, but the key's middle part becomes index, and row picks one of
     * four sub-tiles instead of being zeroed.
     */
    public void requestFlaggedTile(String key, int index, int column, int row, String region, int stationType, int markFlag) {
        String url;
        if ((this.loader == null) || (stationType < 3))
            return;
        url = "";
        String[] parts = key.split("-");
        // index fills the middle part: "a-b-c" with index 4 gives "a-4-c".
        String tileKey = parts[0] + "-" + index + "-" + parts[2];
        int i = 0;
        int j = 0;
        // row from 0 to 3 splits into i = row / 2 and j = row % 2, so 2 gives
        // (1, 0). Any other value leaves (0, 0).
        if (row == 0) {
            i = 0;
            j = 0;
        }
        else if (row == 1) {
            i = 0;
            j = 1;
        }
        else if (row == 2) {
            i = 1;
            j = 0;
        }
        else if (row == 3) {
            i = 1;
            j = 1;
        }
        // The Simple builders fix the level segment at "3" and ignore their level and zeroed
        // arguments. row = 2 yields a name ending "-C-2-3-1-0.jpg".
        if (stationType == 3)
            url = buildUrlBSimple("C", tileKey, i, j, 3, false, region);
        else if (stationType == 4)
            url = buildUrlCSimple("D", tileKey, i, j, 3, false, region);
        else if (stationType == 5)
            url = buildUrlDSimple("E", tileKey, i, j, 3, false, region);
        else if (stationType == 6)
            url = buildUrlESimple("F", tileKey, i, j, 3, false, region);
        else if (stationType == 7)
            url = buildUrlFSimple("G", tileKey, i, j, 3, false, region);
        Uri uri = Uri.parse(url);
        if (this.loader == null)
            return;
        // As in requestTile, an unmatched stationType leaves url empty and fetch runs with an
        // empty URI.
        String[] segments = url.split("/");
        Uri fileName = Uri.parse(segments[(-1 + segments.length)]);
        // fetch gets the caller's column and row, but the URL holds only i and j, so column never
        // changes the address.
        this.loader.fetch(uri, Uri.encode(uri.toString()), key, index, column, row, region, markFlag, fileName);
        return;
    }

    /**
     * Same as requestFlaggedTile, with extra forwarded to the fetcher.
     */
    public void requestFlaggedTileWithExtra(String key, int index, int column, int row, String region, int stationType, int markFlag, int extra) {
        String url;
        if ((this.loader == null) || (stationType < 3))
            return;
        url = "";
        String[] parts = key.split("-");
        // URL building matches requestFlaggedTile; only the final fetch call differs.
        String tileKey = parts[0] + "-" + index + "-" + parts[2];
        int i = 0;
        int j = 0;
        if (row == 0) {
            i = 0;
            j = 0;
        }
        else if (row == 1) {
            i = 0;
            j = 1;
        }
        else if (row == 2) {
            i = 1;
            j = 0;
        }
        else if (row == 3) {
            i = 1;
            j = 1;
        }
        if (stationType == 3)
            url = buildUrlBSimple("C", tileKey, i, j, 3, false, region);
        else if (stationType == 4)
            url = buildUrlCSimple("D", tileKey, i, j, 3, false, region);
        else if (stationType == 5)
            url = buildUrlDSimple("E", tileKey, i, j, 3, false, region);
        else if (stationType == 6)
            url = buildUrlESimple("F", tileKey, i, j, 3, false, region);
        else if (stationType == 7)
            url = buildUrlFSimple("G", tileKey, i, j, 3, false, region);
        Uri uri = Uri.parse(url);
        if (this.loader == null)
            return;
        String[] segments = url.split("/");
        Uri fileName = Uri.parse(segments[(-1 + segments.length)]);
        // extra is appended as the last fetch argument.
        this.loader.fetch(uri, Uri.encode(uri.toString()), key, index, column, row, region, markFlag, fileName, extra);
        return;
    }

    /**
     * Base tiles skip the level check, and the null-loader return comes only after the URL is
     * built. The key's middle part becomes imageId.
     */
    public void requestBaseTile(String key, int index, int column, int row, int level, String region, String imageId, int markFlag) {
        // There is no stationType test here, and the split comes before the loader test, so a
        // short key throws even when loader is null.
        String[] parts = key.split("-");
        // Always letter "B" on endpointA. For key "a-b-c", imageId "x", column, row, level = 5, 6,
        // 2 and region "p", the tail is "p/a-x-c-B-2-2-5-6.jpg".
        String url = buildUrlB("B", parts[0] + "-" + imageId + "-" + parts[2], column, row, level, region);
        Uri uri = Uri.parse(url);
        if (this.loader == null)
            return;
        String[] segments = url.split("/");
        Uri fileName = Uri.parse(segments[(-1 + segments.length)]);
        // index is not part of the URL; it only travels to the fetcher with key, column and row.
        this.loader.fetch(uri, Uri.encode(uri.toString()), key, index, column, row, region, markFlag, fileName);
        return;
    }

    /**
     * Same as requestBaseTile, with extra forwarded to the fetcher.
     */
    public void requestBaseTileWithExtra(String key, int index, int column, int row, int level, String region, String imageId, int markFlag, int extra) {
        String[] parts = key.split("-");
        // Passing column -1 zeroes column, row and level, so the name ends in "-B-2-0-0-0.jpg".
        String url = buildUrlB("B", parts[0] + "-" + imageId + "-" + parts[2], column, row, level, region);
        Uri uri = Uri.parse(url);
        if (this.loader == null)
            return;
        String[] segments = url.split("/");
        Uri fileName = Uri.parse(segments[(-1 + segments.length)]);
        this.loader.fetch(uri, Uri.encode(uri.toString()), key, index, column, row, region, markFlag, fileName, extra);
        return;
    }

    public void clear() {
        // Delegates to the fetcher; nothing here touches cache directly.
        if (this.loader != null)
            this.loader.clear();
    }

    String buildUrlA(String letter, String key, int column, int row, int level, boolean zeroed, String region) {
        ServerEndpoint endpoint = GlobalSettings2.endpointB;
        StringBuilder builder = new StringBuilder("http://");
        // zeroed overwrites the parameters locally, so whatever column, row and level the caller
        // passed are ignored.
        if (zeroed) {
            column = 0;
            row = 0;
            level = 0;
        }
        return builder.append(endpoint.getHost()).append(":").append(endpoint.getPort()).append("/").append(endpoint.getPath()).append(region).append("/").append(key).append("-").append(letter).append("-2-").append(level).append("-").append(column).append("-").append(row).append(".jpg").toString();
    }

    /**
     * Fixed-level variant on endpointB: the level segment is always "3", and level and
     * zeroed have no effect.
     */
    String buildUrlBSimple(String letter, String key, int column, int row, int level, boolean zeroed, String region){
        // The endpoint is read on each call, so a change to GlobalSettings2.endpointB shows in the
        // next URL.
        ServerEndpoint endpoint = GlobalSettings2.endpointB;
        return "http://" + endpoint.getHost() + ":" + endpoint.getPort() + "/" + endpoint.getPath() + region + "/" + key + "-" + letter + "-" + "2" + "-" + "3" + "-" + column + "-" + row + ".jpg";
    }

    /**
     * Same layout as buildUrlA on endpointC, but the segment after the letter is "1", so a zeroed
     * name with letter "D" ends "-D-1-0-0-0.jpg".
     */
    String buildUrlC(String letter, String key, int column, int row, int level, boolean zeroed, String region) {
        ServerEndpoint endpoint = GlobalSettings2.endpointC;
        StringBuilder builder = new StringBuilder("http://");
        if (zeroed) {
            column = 0;
            row = 0;
            level = 0;
        }
        return builder.append(endpoint.getHost()).append(":").append(endpoint.getPort()).append("/").append(endpoint.getPath()).append(region).append("/").append(key).append("-").append(letter).append("-1-").append(level).append("-").append(column).append("-").append(row).append(".jpg").toString();
    }

    /**
     * Fixed "1" and "3" segments on endpointC, ignoring level and zeroed as buildUrlBSimple does;
     * column 0 and row 1 with letter "D" give "-D-1-3-0-1.jpg".
     */
    String buildUrlCSimple(String letter, String key, int column, int row, int level, boolean zeroed, String region){
        ServerEndpoint endpoint = GlobalSettings2.endpointC;
        return "http://" + endpoint.getHost() + ":" + endpoint.getPort() + "/" + endpoint.getPath() + region + "/" + key + "-" + letter + "-" + "1" + "-" + "3" + "-" + column + "-" + row + ".jpg";
    }

    /**
     * Same layout and "2" segment as buildUrlA, read from endpointD.
     */
    String buildUrlD(String letter, String key, int column, int row, int level, boolean zeroed, String region) {
        ServerEndpoint endpoint = GlobalSettings2.endpointD;
        StringBuilder builder = new StringBuilder("http://");
        if (zeroed) {
            column = 0;
            row = 0;
            level = 0;
        }
        return builder.append(endpoint.getHost()).append(":").append(endpoint.getPort()).append("/").append(endpoint.getPath()).append(region).append("/").append(key).append("-").append(letter).append("-2-").append(level).append("-").append(column).append("-").append(row).append(".jpg").toString();
    }

    /**
     * endpointD counterpart of buildUrlBSimple.
     */
    String buildUrlDSimple(String letter, String key, int column, int row, int level, boolean zeroed, String region){
        ServerEndpoint endpoint = GlobalSettings2.endpointD;
        return "http://" + endpoint.getHost() + ":" + endpoint.getPort() + "/" + endpoint.getPath() + region + "/" + key + "-" + letter + "-" + "2" + "-" + "3" + "-" + column + "-" + row + ".jpg";
    }

    /**
     * endpointE, same layout as buildUrlA.
     */
    String buildUrlE(String letter, String key, int column, int row, int level, boolean zeroed, String region) {
        ServerEndpoint endpoint = GlobalSettings2.endpointE;
        StringBuilder builder = new StringBuilder("http://");
        if (zeroed) {
            column = 0;
            row = 0;
            level = 0;
        }
        return builder.append(endpoint.getHost()).append(":").append(endpoint.getPort()).append("/").append(endpoint.getPath()).append(region).append("/").append(key).append("-").append(letter).append("-2-").append(level).append("-").append(column).append("-").append(row).append(".jpg").toString();
    }

    /**
     * endpointF, same layout as buildUrlA.
     */
    String buildUrlF(String letter, String key, int column, int row, int level, boolean zeroed, String region) {
        ServerEndpoint endpoint = GlobalSettings2.endpointF;
        StringBuilder builder = new StringBuilder("http://");
        if (zeroed) {
            column = 0;
            row = 0;
            level = 0;
        }
        return builder.append(endpoint.getHost()).append(":").append(endpoint.getPort()).append("/").append(endpoint.getPath()).append(region).append("/").append(key).append("-").append(letter).append("-2-").append(level).append("-").append(column).append("-").append(row).append(".jpg").toString();
    }
    /**
     * endpointE counterpart of buildUrlBSimple.
     */
    String buildUrlESimple(String letter, String key, int column, int row, int level, boolean zeroed, String region){
        ServerEndpoint endpoint = GlobalSettings2.endpointE;
        return "http://" + endpoint.getHost() + ":" + endpoint.getPort() + "/" + endpoint.getPath() + region + "/" + key + "-" + letter + "-" + "2" + "-" + "3" + "-" + column + "-" + row + ".jpg";
    }
    /**
     * endpointF counterpart of buildUrlBSimple.
     */
    String buildUrlFSimple(String letter, String key, int column, int row, int level, boolean zeroed,  String region){
        ServerEndpoint endpoint = GlobalSettings2.endpointF;
        return "http://" + endpoint.getHost() + ":" + endpoint.getPort() + "/" + endpoint.getPath() + region + "/" + key + "-" + letter + "-" + "2" + "-" + "3" + "-" + column + "-" + row + ".jpg";
    }
    /**
     * Same layout as buildUrlA on endpointA, but zeroing is triggered by column == -1 rather
     * than by a flag.
     */
    String buildUrlB(String letter, String key, int column, int row, int level, String region) {
        ServerEndpoint endpoint = GlobalSettings2.endpointA;
        StringBuilder builder = new StringBuilder("http://");
        // Only exactly -1 triggers zeroing; other negatives are written as they are, so column -2
        // puts "--2" into the name.
        if (column == -1) {
            column = 0;
            row = 0;
            level = 0;
        }
        return builder.append(endpoint.getHost()).append(":").append(endpoint.getPort()).append("/").append(endpoint.getPath()).append(region).append("/").append(key).append("-").append(letter).append("-2-").append(level).append("-").append(column).append("-").append(row).append(".jpg").toString();
    }
}
