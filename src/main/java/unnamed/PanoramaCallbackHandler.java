package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.panorama.frame.LDPanorama;

public class PanoramaCallbackHandler extends Handler {
    final LDPanorama panorama;

    public PanoramaCallbackHandler(LDPanorama paramLDPanorama) {
        this.panorama = paramLDPanorama;
    }

    /**
     * Uses the same codes as PanoramaSuccessHandler but reports through onFailed. Code 1 passes
     * true with the String, and code 2 passes false with the exception. Code 3 and all others are
     * ignored.
     */
    public void handleMessage(Message paramMessage) {
        super.handleMessage(paramMessage);
        if (paramMessage.what == 1) {
            if (LDPanorama.getInnerDelegate(this.panorama) != null) {
                String str2 = (String) paramMessage.obj;
                LDPanorama.getInnerDelegate(this.panorama).onFailed(true, str2, null);
            }
        } else if (paramMessage.what == 2) {
            TrueMapException localTrueMapException = (TrueMapException) paramMessage.obj;
            if (LDPanorama.getInnerDelegate(this.panorama) != null) {
                LDPanorama.getInnerDelegate(this.panorama).onFailed(false, null, localTrueMapException);
            }
        }
    }
}
