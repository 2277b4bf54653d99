/*
 * Copies the view's route hits into its renderer, then requests a render, so the next frame uses
 * the new hits.
 */
package unnamed;

import com.qualelin.panorama.frame.PLSurfaceView;

public class SurfaceRenderTask
        implements Runnable
{
    final PLSurfaceView view;

    public SurfaceRenderTask(PLSurfaceView view)
    {
        this.view = view;
    }

    public void run()
    {
        PLSurfaceView.getRenderer(this.view).setRouteHits(PLSurfaceView.getRouteHits(this.view));
        this.view.requestRender();
    }
}
