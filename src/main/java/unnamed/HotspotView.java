/*
 * An ImageView that carries the image-relative RatioPoint HotspotLayer reads for layout and hit
 * tests.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

public class HotspotView extends ImageView
{
  private RatioPoint position;

  public HotspotView(Context context)
  {
    super(context);
  }

  public RatioPoint getPosition() {
    return this.position;
  }
}
