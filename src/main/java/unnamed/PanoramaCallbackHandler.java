/*
 * Turns reload messages into failure callbacks on the panorama's inner delegate. what 1 passes
 * true and the URL string; what 2 passes false and the TrueMapException.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.panorama.frame.LDPanorama;

public class PanoramaCallbackHandler extends Handler {
    final LDPanorama panorama;

    public PanoramaCallbackHandler(LDPanorama panorama) {
        this.panorama = panorama;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            // With no delegate, or any other what value, the message is dropped.
            if (LDPanorama.getInnerDelegate(this.panorama) != null) {
                String url = (String) msg.obj;
                LDPanorama.getInnerDelegate(this.panorama).onFailed(true, url, null);
            }
        } else if (msg.what == 2) {
            TrueMapException error = (TrueMapException) msg.obj;
            if (LDPanorama.getInnerDelegate(this.panorama) != null) {
                LDPanorama.getInnerDelegate(this.panorama).onFailed(false, null, error);
            }
        }
    }
}
