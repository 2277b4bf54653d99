/*
 * Releases the surface view's renderer when run.
 */
package unnamed;

import com.qualelin.panorama.frame.PLSurfaceView;

public class RenderFinishRunnable implements Runnable
{
	final PLSurfaceView surfaceView;

	public RenderFinishRunnable(PLSurfaceView view)
	{
		surfaceView = view;
	}

	@Override
	public void run()
	{
		// The guard makes the task a no-op if the view has no renderer.
		if (PLSurfaceView.getRenderer(surfaceView) != null)
		{
			PLSurfaceView.getRenderer(surfaceView).release();
		}
	}
}
