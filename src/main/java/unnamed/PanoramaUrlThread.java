/*
 * Resolves a station from a URL on a background thread, stores it on the panorama, and posts what
 * 1 with a station URL or what 2 with the error to the reload handler; a cancelled error posts
 * nothing.
 */
package unnamed;

import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.panorama.frame.LDPanorama;

public class PanoramaUrlThread extends Thread {
    final LDPanorama panorama;
    private final String url;

    public PanoramaUrlThread(LDPanorama panorama, String url) {
        this.panorama = panorama;
        this.url = url;
    }

    public void run() {
        try {
            // Unlike the locate thread, this one does not set startTime.
            String normalizedUrl = UrlUtils.normalize(this.url);
            LDPanorama.setStation(this.panorama, UrlUtils.resolve(normalizedUrl, LDPanorama.defaultMode));
            if ((LDPanorama.getStation(this.panorama) == null) || (LDPanorama.getStation(this.panorama).getId() == null)) {
                throw new TrueMapException(ErrorCode.NO_STATION, ErrorCode.NOT_FOUND);
            }
            // The key segment is always "V" here, while the locate thread uses its caller's key.
            String panoramaUrl = UrlUtils.buildUrl(LDPanorama.getStation(this.panorama).getId(), "V");
            Message message = new Message();
            message.what = 1;
            message.obj = panoramaUrl;
            LDPanorama.getReloadHandler(this.panorama).sendMessage(message);
        } catch (TrueMapException e) {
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
