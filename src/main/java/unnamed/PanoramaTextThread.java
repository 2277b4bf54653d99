package unnamed;

import android.os.Message;

import com.qualelin.panorama.frame.LDPanorama;

public class PanoramaTextThread extends Thread
{
  final LDPanorama panorama;
  private final String text;

  public PanoramaTextThread(LDPanorama paramLDPanorama, String paramString)
  {
    this.panorama = paramLDPanorama;
    this.text = paramString;
  }

  /**
   * Posts the text as code 3, which PanoramaSuccessHandler reports as a success carrying this
   * text.
   */
  public void run()
  {
    Message localMessage = new Message();
    localMessage.what = 3;
    localMessage.obj = this.text;
    LDPanorama.getReloadHandler(this.panorama).sendMessage(localMessage);
  }
}
