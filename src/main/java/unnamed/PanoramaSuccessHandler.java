/*
 * Maps result messages to onResult on the panorama's inner delegate. what 1 and what 3 both pass
 * true with a string; what 2 passes false with the TrueMapException.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.panorama.frame.LDPanorama;

public class PanoramaSuccessHandler extends Handler
{
  final LDPanorama panorama;

  public PanoramaSuccessHandler(LDPanorama panorama)
  {
    this.panorama = panorama;
  }

  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    if (msg.what == 1)
    {
      if (LDPanorama.getInnerDelegate(this.panorama) != null)
      {
        String url = (String)msg.obj;
        LDPanorama.getInnerDelegate(this.panorama).onResult(true, url, null);
      }
    }
    else if (msg.what == 2)
    {
      TrueMapException error = (TrueMapException)msg.obj;
      if (LDPanorama.getInnerDelegate(this.panorama) != null)
        LDPanorama.getInnerDelegate(this.panorama).onResult(false, null, error);
    }
    else if ((msg.what == 3) && (LDPanorama.getInnerDelegate(this.panorama) != null))
    {
      String url = (String)msg.obj;
      LDPanorama.getInnerDelegate(this.panorama).onResult(true, url, null);
    }
  }
}
