/*
 * Deferred task that calls reset on the surface view's renderer.
 */
package unnamed;

import com.qualelin.panorama.frame.PLSurfaceView;

public class ResetRunnable implements Runnable
{
	final PLSurfaceView surfaceView;

	public ResetRunnable(PLSurfaceView view)
	{
		surfaceView = view;
	}

	@Override
	public void run()
	{
		PLSurfaceView.getRenderer(surfaceView).reset();
	}
}
