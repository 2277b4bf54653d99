package unnamed;

import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.panorama.frame.LDPanorama;

public class PanoramaUrlThread extends Thread {
    final LDPanorama panorama;
    private final String url;

    public PanoramaUrlThread(LDPanorama paramLDPanorama, String paramString) {
        this.panorama = paramLDPanorama;
        this.url = paramString;
    }

    /**
     * Same flow as PanoramaLocateThread, but it starts from a URL and does not stamp startTime.
     */
    public void run() {
        try {
            // The URL is normalized first, so resolve only sees the normalized form.
            String str = UrlUtils.normalize(this.url);
            LDPanorama.setStation(this.panorama, UrlUtils.resolve(str, LDPanorama.defaultMode));
            if ((LDPanorama.getStation(this.panorama) == null) || (LDPanorama.getStation(this.panorama).getId() == null)) {
                throw new TrueMapException(ErrorCode.NO_STATION, ErrorCode.NOT_FOUND);
            }
            // The key is always "V" here, whereas PanoramaLocateThread uses the caller's key.
            String str2 = UrlUtils.buildUrl(LDPanorama.getStation(this.panorama).getId(), "V");
            Message localMessage1 = new Message();
            localMessage1.what = 1;
            localMessage1.obj = str2;
            LDPanorama.getReloadHandler(this.panorama).sendMessage(localMessage1);
        } catch (TrueMapException localTrueMapException) {
            // Cancelled lookups post nothing. Other TrueMapExceptions are posted as code 2.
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
