/*
 * Runs on its own thread to look up a station for three coordinates, store it on the panorama and
 * post the outcome to the panorama's reload handler. what 1 carries the station URL built with the
 * caller's key; what 2 carries the TrueMapException.
 */
package unnamed;

import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.panorama.frame.LDPanorama;

public class PanoramaLocateThread extends Thread {
    private final double coordX;
    private final double coordY;
    private final double coordZ;
    private final String key;
    final LDPanorama panorama;

    public PanoramaLocateThread(LDPanorama panorama, double coordX, double coordY, double coordZ, String key) {
        this.panorama = panorama;
        this.coordX = coordX;
        this.coordY = coordY;
        this.coordZ = coordZ;
        this.key = key;
    }

    public void run() {
        try {
            // startTime is taken before the lookup, so it includes the locate call.
            this.panorama.startTime = System.currentTimeMillis();
            LDPanorama.setStation(this.panorama, UrlUtils.locate(this.coordX, this.coordY, this.coordZ, 4, LDPanorama.defaultMode));
            // A missing station, or one without an id, becomes NO_STATION and reaches the handler
            // as what 2.
            if ((LDPanorama.getStation(this.panorama) == null) || (LDPanorama.getStation(this.panorama).getId() == null)) {
                throw new TrueMapException(ErrorCode.NO_STATION, ErrorCode.NOT_FOUND);
            }
            String url = UrlUtils.buildUrl(LDPanorama.getStation(this.panorama).getId(), this.key);
            Message message = new Message();
            message.what = 1;
            message.obj = url;
            LDPanorama.getReloadHandler(this.panorama).sendMessage(message);
        } catch (TrueMapException e) {
            // A cancelled lookup posts nothing, so no callback follows it.
            if (e.getSign() != ErrorCode.CANCELLED) {
                Message message = new Message();
                message.what = 2;
                message.obj = e;
                LDPanorama.getReloadHandler(this.panorama).sendMessage(message);
            }
            return;
        }
    }
}
