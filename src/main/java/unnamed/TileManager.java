package unnamed;

import android.content.Context;
import android.net.Uri;

import java.util.Observable;

/**
 * Builds tile URLs from a dash-separated key and hands them to a TileFetcher backed by a disk
 * cache. Notifications from the fetcher are re-sent to this class's own observers.
 */
public class TileManager extends Observable {
    private ObserverRelay observer = new ObserverRelay(this);
    TileListener listener;
    private TileFetcher loader;
    private DiskCache cache;
    private Context context;

    public TileManager(Context paramContext) {
        this.cache = new DiskCache(paramContext, "ldcache");
        this.loader = new TileFetcher(this.cache);
        // The relay marks this object changed and forwards each fetcher notification, so observers
        // register here rather than on the fetcher.
        this.loader.addObserver(this.observer);
        // Tile-ready callbacks reach the listener through TileReadyAdapter, which uses it without
        // a null check. Set a listener before any fetch can complete.
        this.loader.setCallback(new TileReadyAdapter(this));
        this.context = paramContext;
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
        requestFlaggedTileWithExtra(stationId, face, x, y, GlobalSettings2.region, level, scale, step);
    }

    public void setListener(TileListener paramTileListener) {
        this.listener = paramTileListener;
    }

    public long getCacheSize() {
        return this.cache.getSize();
    }

    /**
     * paramInt4 picks the builder and endpoint: 3 to 7 map to the letters C to G. Values below 3
     * return without fetching.
     */
    public void requestTile(String paramString1, int paramInt1, int paramInt2, int paramInt3, String paramString2, int paramInt4, int paramInt5) {
        String str1;
        if ((this.loader == null) || (paramInt4 < 3))
            return;
        str1 = "";
        // The key needs at least three dash-separated parts, or indexing [2] throws
        // ArrayIndexOutOfBoundsException. Only parts 0 and 2 are kept.
        String[] arrayOfString = paramString1.split("-");
        // The middle part is replaced by "V", so "a-b-c" becomes "a-V-c".
        String str2 = arrayOfString[0] + "-" + "V" + "-" + arrayOfString[2];
        // Every builder here is passed true, which zeroes the numbers. The name therefore ends in
        // "-2-0-0-0.jpg" ("-1-0-0-0.jpg" for 4) whatever paramInt2 and paramInt3 are. Above 7
        // nothing matches and str1 stays empty.
        if (paramInt4 == 3)
            str1 = buildUrlA("C", str2, paramInt2, paramInt3, 3, true, paramString2);
        else if (paramInt4 == 4)
            str1 = buildUrlC("D", str2, paramInt2, paramInt3, 3, true, paramString2);
        else if (paramInt4 == 5)
            str1 = buildUrlD("E", str2, paramInt2, paramInt3, 3, true, paramString2);
        else if (paramInt4 == 6)
            str1 = buildUrlE("F", str2, paramInt2, paramInt3, 3, true, paramString2);
        else if (paramInt4 == 7)
            str1 = buildUrlF("G", str2, paramInt2, paramInt3, 3, true, paramString2);
        // The last path segment, a file name such as "a-V-c-C-2-0-0-0.jpg", goes to the fetcher as
        // its own Uri alongside the full URL.
        String[] arrayOfString1 = str1.split("/");
        Uri localUri1 = Uri.parse(arrayOfString1[(-1 + arrayOfString1.length)]);
        Uri localUri2 = Uri.parse(str1);
        // The second argument is the percent-encoded full URL, separate from the raw Uri in the
        // first.
        this.loader.fetch(localUri2, Uri.encode(localUri2.toString()), paramString1, paramInt1, paramInt2, paramInt3, paramString2, paramInt5, localUri1);
        return;
    }

    /**
     * Builds the same URL as requestTile. paramInt6 is only forwarded to the longer fetch
     * overload.
     */
    public void requestTileWithExtra(String paramString1, int paramInt1, int paramInt2, int paramInt3, String paramString2, int paramInt4, int paramInt5, int paramInt6) {
        String str1;
        if ((this.loader == null) || (paramInt4 < 3))
            return;
        str1 = "";
        String[] arrayOfString = paramString1.split("-");
        String str2 = arrayOfString[0] + "-" + "V" + "-" + arrayOfString[2];
        if (paramInt4 == 3)
            str1 = buildUrlA("C", str2, paramInt2, paramInt3, 3, true, paramString2);
        else if (paramInt4 == 4)
            str1 = buildUrlC("D", str2, paramInt2, paramInt3, 3, true, paramString2);
        else if (paramInt4 == 5)
            str1 = buildUrlD("E", str2, paramInt2, paramInt3, 3, true, paramString2);
        else if (paramInt4 == 6)
            str1 = buildUrlE("F", str2, paramInt2, paramInt3, 3, true, paramString2);
        else if (paramInt4 == 7)
            str1 = buildUrlF("G", str2, paramInt2, paramInt3, 3, true, paramString2);
        String[] arrayOfString1 = str1.split("/");
        Uri localUri1 = Uri.parse(arrayOfString1[(-1 + arrayOfString1.length)]);
        Uri localUri2 = Uri.parse(str1);
        this.loader.fetch(localUri2, Uri.encode(localUri2.toString()), paramString1, paramInt1, paramInt2, paramInt3, paramString2, paramInt5, localUri1, paramInt6);
        return;
    }

    /**
     * Like requestTile, but the key's middle part becomes paramInt1, and paramInt3 picks one of
     * four sub-tiles instead of being zeroed.
     */
    public void requestFlaggedTile(String paramString1, int paramInt1, int paramInt2, int paramInt3, String paramString2, int paramInt4, int paramInt5) {
        Object localObject;
        if ((this.loader == null) || (paramInt4 < 3))
            return;
        localObject = "";
        String[] arrayOfString = paramString1.split("-");
        String str = arrayOfString[0] + "-" + paramInt1 + "-" + arrayOfString[2];
        int i = 0;
        int j = 0;
        // paramInt3 from 0 to 3 splits into i = paramInt3 / 2 and j = paramInt3 % 2, so 2 gives
        // (1, 0). Any other value leaves (0, 0).
        if (paramInt3 == 0) {
            i = 0;
            j = 0;
        }
        else if (paramInt3 == 1) {
            i = 0;
            j = 1;
        }
        else if (paramInt3 == 2) {
            i = 1;
            j = 0;
        }
        else if (paramInt3 == 3) {
            i = 1;
            j = 1;
        }
        // The Simple builders fix the level segment at "3" and ignore their int3 and boolean
        // arguments. paramInt3 = 2 yields a name ending "-C-2-3-1-0.jpg".
        if (paramInt4 == 3)
            localObject = buildUrlBSimple("C", str, i, j, 3, false, paramString2);
        else if (paramInt4 == 4)
            localObject = buildUrlCSimple("D", str, i, j, 3, false, paramString2);
        else if (paramInt4 == 5)
            localObject = buildUrlDSimple("E", str, i, j, 3, false, paramString2);
        else if (paramInt4 == 6)
            localObject = buildUrlESimple("F", str, i, j, 3, false, paramString2);
        else if (paramInt4 == 7)
            localObject = buildUrlFSimple("G", str, i, j, 3, false, paramString2);
        Uri localUri1 = Uri.parse((String)localObject);
        if (this.loader == null)
            return;
        String[] arrayOfString1 = ((String)localObject).split("/");
        Uri localUri2 = Uri.parse(arrayOfString1[(-1 + arrayOfString1.length)]);
        this.loader.fetch(localUri1, Uri.encode(localUri1.toString()), paramString1, paramInt1, paramInt2, paramInt3, paramString2, paramInt5, localUri2);
        return;
    }

    /**
     * Same as requestFlaggedTile, with paramInt6 forwarded to the fetcher.
     */
    public void requestFlaggedTileWithExtra(String paramString1, int paramInt1, int paramInt2, int paramInt3, String paramString2, int paramInt4, int paramInt5, int paramInt6) {
        Object localObject;
        if ((this.loader == null) || (paramInt4 < 3))
            return;
        localObject = "";
        String[] arrayOfString = paramString1.split("-");
        String str = arrayOfString[0] + "-" + paramInt1 + "-" + arrayOfString[2];
        int i = 0;
        int j = 0;
        if (paramInt3 == 0) {
            i = 0;
            j = 0;
        }
        else if (paramInt3 == 1) {
            i = 0;
            j = 1;
        }
        else if (paramInt3 == 2) {
            i = 1;
            j = 0;
        }
        else if (paramInt3 == 3) {
            i = 1;
            j = 1;
        }
        if (paramInt4 == 3)
            localObject = buildUrlBSimple("C", str, i, j, 3, false, paramString2);
        else if (paramInt4 == 4)
            localObject = buildUrlCSimple("D", str, i, j, 3, false, paramString2);
        else if (paramInt4 == 5)
            localObject = buildUrlDSimple("E", str, i, j, 3, false, paramString2);
        else if (paramInt4 == 6)
            localObject = buildUrlESimple("F", str, i, j, 3, false, paramString2);
        else if (paramInt4 == 7)
            localObject = buildUrlFSimple("G", str, i, j, 3, false, paramString2);
        Uri localUri1 = Uri.parse((String)localObject);
        if (this.loader == null)
            return;
        String[] arrayOfString1 = ((String)localObject).split("/");
        Uri localUri2 = Uri.parse(arrayOfString1[(-1 + arrayOfString1.length)]);
        this.loader.fetch(localUri1, Uri.encode(localUri1.toString()), paramString1, paramInt1, paramInt2, paramInt3, paramString2, paramInt5, localUri2, paramInt6);
        return;
    }

    /**
     * Base tiles skip the paramInt4 check, and the null-loader return comes only after the URL is
     * built. The key's middle part becomes paramString3.
     */
    public void requestBaseTile(String paramString1, int paramInt1, int paramInt2, int paramInt3, int paramInt4, String paramString2, String paramString3, int paramInt5) {
        String[] arrayOfString = paramString1.split("-");
        // Always letter "B" on endpointA. For key "a-b-c", paramString3 "x", paramInt2..4 = 5, 6,
        // 2 and paramString2 "p", the tail is "p/a-x-c-B-2-2-5-6.jpg".
        String str = buildUrlB("B", arrayOfString[0] + "-" + paramString3 + "-" + arrayOfString[2], paramInt2, paramInt3, paramInt4, paramString2);
        Uri localUri = Uri.parse(str);
        if (this.loader == null)
            return;
        String[] arrayOfString1 = str.split("/");
        Uri localUri2 = Uri.parse(arrayOfString1[(-1 + arrayOfString1.length)]);
        this.loader.fetch(localUri, Uri.encode(localUri.toString()), paramString1, paramInt1, paramInt2, paramInt3, paramString2, paramInt5, localUri2);
        return;
    }

    /**
     * Same as requestBaseTile, with paramInt6 forwarded to the fetcher.
     */
    public void requestBaseTileWithExtra(String paramString1, int paramInt1, int paramInt2, int paramInt3, int paramInt4, String paramString2, String paramString3, int paramInt5, int paramInt6) {
        String[] arrayOfString = paramString1.split("-");
        String str = buildUrlB("B", arrayOfString[0] + "-" + paramString3 + "-" + arrayOfString[2], paramInt2, paramInt3, paramInt4, paramString2);
        Uri localUri = Uri.parse(str);
        if (this.loader == null)
            return;
        String[] arrayOfString1 = str.split("/");
        Uri localUri2 = Uri.parse(arrayOfString1[(-1 + arrayOfString1.length)]);
        this.loader.fetch(localUri, Uri.encode(localUri.toString()), paramString1, paramInt1, paramInt2, paramInt3, paramString2, paramInt5, localUri2, paramInt6);
        return;
    }

    public void clear() {
        if (this.loader != null)
            this.loader.clear();
    }

    String buildUrlA(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean, String paramString3) {
        ServerEndpoint localEndpoint = GlobalSettings2.endpointB;
        StringBuilder localStringBuilder = new StringBuilder("http://");
        // When the flag is set all three numbers become 0, so only the letter and key vary.
        if (paramBoolean) {
            paramInt1 = 0;
            paramInt2 = 0;
            paramInt3 = 0;
        }
        return localStringBuilder.append(localEndpoint.getHost()).append(":").append(localEndpoint.getPort()).append("/").append(localEndpoint.getPath()).append(paramString3).append("/").append(paramString2).append("-").append(paramString1).append("-2-").append(paramInt3).append("-").append(paramInt1).append("-").append(paramInt2).append(".jpg").toString();
    }

    /**
     * Fixed-level variant on endpointB: the level segment is always "3", and paramInt3 and
     * paramBoolean have no effect.
     */
    String buildUrlBSimple(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean, String paramString3){
        ServerEndpoint localEndpoint = GlobalSettings2.endpointB;
        String str = "http://" + localEndpoint.getHost() + ":" + localEndpoint.getPort() + "/" + localEndpoint.getPath() + paramString3 + "/" + paramString2 + "-" + paramString1 + "-" + "2" + "-" + "3" + "-" + paramInt1 + "-" + paramInt2 + ".jpg";
        return str;
    }

    /**
     * Same layout as buildUrlA, but on endpointC with "-1-" in place of "-2-".
     */
    String buildUrlC(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean, String paramString3) {
        ServerEndpoint localEndpoint = GlobalSettings2.endpointC;
        StringBuilder localStringBuilder = new StringBuilder("http://");
        if (paramBoolean) {
            paramInt1 = 0;
            paramInt2 = 0;
            paramInt3 = 0;
        }
        return localStringBuilder.append(localEndpoint.getHost()).append(":").append(localEndpoint.getPort()).append("/").append(localEndpoint.getPath()).append(paramString3).append("/").append(paramString2).append("-").append(paramString1).append("-1-").append(paramInt3).append("-").append(paramInt1).append("-").append(paramInt2).append(".jpg").toString();
    }

    /**
     * Fixed-level variant on endpointC, with "1" in place of "2" before the level.
     */
    String buildUrlCSimple(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean, String paramString3){
        ServerEndpoint localEndpoint = GlobalSettings2.endpointC;
        String str = "http://" + localEndpoint.getHost() + ":" + localEndpoint.getPort() + "/" + localEndpoint.getPath() + paramString3 + "/" + paramString2 + "-" + paramString1 + "-" + "1" + "-" + "3" + "-" + paramInt1 + "-" + paramInt2 + ".jpg";
        return str;
    }

    /**
     * Same layout as buildUrlA, on endpointD.
     */
    String buildUrlD(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean, String paramString3) {
        ServerEndpoint localEndpoint = GlobalSettings2.endpointD;
        StringBuilder localStringBuilder = new StringBuilder("http://");
        if (paramBoolean) {
            paramInt1 = 0;
            paramInt2 = 0;
            paramInt3 = 0;
        }
        return localStringBuilder.append(localEndpoint.getHost()).append(":").append(localEndpoint.getPort()).append("/").append(localEndpoint.getPath()).append(paramString3).append("/").append(paramString2).append("-").append(paramString1).append("-2-").append(paramInt3).append("-").append(paramInt1).append("-").append(paramInt2).append(".jpg").toString();
    }

    /**
     * Fixed-level variant on endpointD; see buildUrlBSimple.
     */
    String buildUrlDSimple(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean, String paramString3){
        ServerEndpoint localEndpoint = GlobalSettings2.endpointD;
        String str = "http://" + localEndpoint.getHost() + ":" + localEndpoint.getPort() + "/" + localEndpoint.getPath() + paramString3 + "/" + paramString2 + "-" + paramString1 + "-" + "2" + "-" + "3" + "-" + paramInt1 + "-" + paramInt2 + ".jpg";
        return str;
    }

    /**
     * Same layout as buildUrlA, on endpointE.
     */
    String buildUrlE(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean, String paramString3) {
        ServerEndpoint localEndpoint = GlobalSettings2.endpointE;
        StringBuilder localStringBuilder = new StringBuilder("http://");
        if (paramBoolean) {
            paramInt1 = 0;
            paramInt2 = 0;
            paramInt3 = 0;
        }
        return localStringBuilder.append(localEndpoint.getHost()).append(":").append(localEndpoint.getPort()).append("/").append(localEndpoint.getPath()).append(paramString3).append("/").append(paramString2).append("-").append(paramString1).append("-2-").append(paramInt3).append("-").append(paramInt1).append("-").append(paramInt2).append(".jpg").toString();
    }

    /**
     * Same layout as buildUrlA, on endpointF.
     */
    String buildUrlF(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean, String paramString3) {
        ServerEndpoint localEndpoint = GlobalSettings2.endpointF;
        StringBuilder localStringBuilder = new StringBuilder("http://");
        if (paramBoolean) {
            paramInt1 = 0;
            paramInt2 = 0;
            paramInt3 = 0;
        }
        return localStringBuilder.append(localEndpoint.getHost()).append(":").append(localEndpoint.getPort()).append("/").append(localEndpoint.getPath()).append(paramString3).append("/").append(paramString2).append("-").append(paramString1).append("-2-").append(paramInt3).append("-").append(paramInt1).append("-").append(paramInt2).append(".jpg").toString();
    }
    /**
     * Fixed-level variant on endpointE; see buildUrlBSimple.
     */
    String buildUrlESimple(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean, String paramString3){
        ServerEndpoint localEndpoint = GlobalSettings2.endpointE;
        String str = "http://" + localEndpoint.getHost() + ":" + localEndpoint.getPort() + "/" + localEndpoint.getPath() + paramString3 + "/" + paramString2 + "-" + paramString1 + "-" + "2" + "-" + "3" + "-" + paramInt1 + "-" + paramInt2 + ".jpg";
        return str;
    }
    /**
     * Fixed-level variant on endpointF; see buildUrlBSimple.
     */
    String buildUrlFSimple(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean,  String paramString3){
        ServerEndpoint localEndpoint = GlobalSettings2.endpointF;
        String str = "http://" + localEndpoint.getHost() + ":" + localEndpoint.getPort() + "/" + localEndpoint.getPath() + paramString3 + "/" + paramString2 + "-" + paramString1 + "-" + "2" + "-" + "3" + "-" + paramInt1 + "-" + paramInt2 + ".jpg";
        return str;
    }
    /**
     * Same layout as buildUrlA on endpointA, but zeroing is triggered by paramInt1 == -1 rather
     * than by a flag.
     */
    String buildUrlB(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, String paramString3) {
        ServerEndpoint localEndpoint = GlobalSettings2.endpointA;
        StringBuilder localStringBuilder = new StringBuilder("http://");
        if (paramInt1 == -1) {
            paramInt1 = 0;
            paramInt2 = 0;
            paramInt3 = 0;
        }
        return localStringBuilder.append(localEndpoint.getHost()).append(":").append(localEndpoint.getPort()).append("/").append(localEndpoint.getPath()).append(paramString3).append("/").append(paramString2).append("-").append(paramString1).append("-2-").append(paramInt3).append("-").append(paramInt1).append("-").append(paramInt2).append(".jpg").toString();
    }
}
