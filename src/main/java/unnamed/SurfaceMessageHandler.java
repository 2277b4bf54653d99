/*
 * On each message, unless the view is flagged for refresh, gets the renderer's visible regions and
 * passes them to the view's scroll listener if one is set.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qualelin.panorama.frame.PLSurfaceView;

import java.util.List;

public class SurfaceMessageHandler extends Handler
{
  final PLSurfaceView view;

  public SurfaceMessageHandler(PLSurfaceView view)
  {
    this.view = view;
  }

  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    if (PLSurfaceView.isNeedsRefresh(this.view))
      return;
    // Regions are computed even when no listener is set.
    List regions = PLSurfaceView.getRenderer(this.view).getVisibleRegions();
    if (PLSurfaceView.getScrollListener(this.view) != null)
      PLSurfaceView.getScrollListener(this.view).onScroll(regions);
  }
}
