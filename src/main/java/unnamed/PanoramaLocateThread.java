package unnamed;

import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.panorama.frame.LDPanorama;

/**
 * Resolves a station from coordinates on its own thread and reports the result as a message to the
 * panorama's reload handler.
 */
public class PanoramaLocateThread extends Thread {
    private final double coordX;
    private final double coordY;
    private final double coordZ;
    private final String key;
    final LDPanorama panorama;

    public PanoramaLocateThread(LDPanorama paramLDPanorama, double paramDouble1, double paramDouble2, double paramDouble3, String paramString) {
        this.panorama = paramLDPanorama;
        this.coordX = paramDouble1;
        this.coordY = paramDouble2;
        this.coordZ = paramDouble3;
        this.key = paramString;
    }

    public void run() {
        try {
            // startTime is stamped before the lookup, so it includes the time locate takes.
            this.panorama.startTime = System.currentTimeMillis();
            LDPanorama.setStation(this.panorama, UrlUtils.locate(this.coordX, this.coordY, this.coordZ, 4, LDPanorama.defaultMode));
            // A missing station or id becomes a NO_STATION exception, so it takes the same
            // reporting path as lookup errors.
            if ((LDPanorama.getStation(this.panorama) == null) || (LDPanorama.getStation(this.panorama).getId() == null)) {
                throw new TrueMapException(ErrorCode.NO_STATION, ErrorCode.NOT_FOUND);
            }
            String str = UrlUtils.buildUrl(LDPanorama.getStation(this.panorama).getId(), this.key);
            Message localMessage1 = new Message();
            // Code 1 with the URL string signals success.
            localMessage1.what = 1;
            localMessage1.obj = str;
            LDPanorama.getReloadHandler(this.panorama).sendMessage(localMessage1);
        } catch (TrueMapException localTrueMapException) {
            // Cancelled lookups post nothing. Every other TrueMapException is posted as code 2.
            // Unchecked exceptions are not caught and end the thread.
            if (localTrueMapException.getSign() != ErrorCode.CANCELLED) {
                Message localMessage2 = new Message();
                localMessage2.what = 2;
                localMessage2.obj = localTrueMapException;
                LDPanorama.getReloadHandler(this.panorama).sendMessage(localMessage2);
            }
            return;
        }
    }
}
