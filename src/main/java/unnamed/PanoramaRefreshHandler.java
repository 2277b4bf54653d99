package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qualelin.panorama.frame.LDPanorama;

public class PanoramaRefreshHandler extends Handler
{
  final LDPanorama panorama;

  public PanoramaRefreshHandler(LDPanorama paramLDPanorama)
  {
    this.panorama = paramLDPanorama;
  }

  public void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    // Every message, whatever its what or obj, triggers one redraw request.
    LDPanorama.getSurfaceView(this.panorama).requestRedraw();
  }
}
