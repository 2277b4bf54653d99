/*
 * Posts the given text to the panorama's reload handler as a what 3 message from a new thread, and
 * does no other work.
 */
package unnamed;

import android.os.Message;

import com.qualelin.panorama.frame.LDPanorama;

public class PanoramaTextThread extends Thread
{
  final LDPanorama panorama;
  private final String text;

  public PanoramaTextThread(LDPanorama panorama, String text)
  {
    this.panorama = panorama;
    this.text = text;
  }

  public void run()
  {
    Message message = new Message();
    message.what = 3;
    message.obj = this.text;
    LDPanorama.getReloadHandler(this.panorama).sendMessage(message);
  }
}
