/*
 * Asks the panorama's surface view to redraw on every message, whatever its what or obj.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qualelin.panorama.frame.LDPanorama;

public class PanoramaRefreshHandler extends Handler
{
  final LDPanorama panorama;

  public PanoramaRefreshHandler(LDPanorama panorama)
  {
    this.panorama = panorama;
  }

  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    LDPanorama.getSurfaceView(this.panorama).requestRedraw();
  }
}
