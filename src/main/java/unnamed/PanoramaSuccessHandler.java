package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.panorama.frame.LDPanorama;

public class PanoramaSuccessHandler extends Handler
{
  final LDPanorama panorama;

  public PanoramaSuccessHandler(LDPanorama paramLDPanorama)
  {
    this.panorama = paramLDPanorama;
  }

  /**
   * Codes 1 and 3 carry a String and report success. Code 2 carries a TrueMapException and reports
   * failure. Other codes are ignored.
   */
  public void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    if (paramMessage.what == 1)
    {
      // With no inner delegate, the message is dropped.
      if (LDPanorama.getInnerDelegate(this.panorama) != null)
      {
        String str2 = (String)paramMessage.obj;
        LDPanorama.getInnerDelegate(this.panorama).onResult(true, str2, null);
      }
    }
    else if (paramMessage.what == 2)
    {
      // The cast runs before the delegate check, so a non-exception obj throws ClassCastException
      // even when no delegate is set.
      TrueMapException localTrueMapException = (TrueMapException)paramMessage.obj;
      if (LDPanorama.getInnerDelegate(this.panorama) != null)
        LDPanorama.getInnerDelegate(this.panorama).onResult(false, null, localTrueMapException);
    }
    else if ((paramMessage.what == 3) && (LDPanorama.getInnerDelegate(this.panorama) != null))
    {
      String str1 = (String)paramMessage.obj;
      LDPanorama.getInnerDelegate(this.panorama).onResult(true, str1, null);
    }
  }
}
