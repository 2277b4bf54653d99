/*
 * Deferred call that clears the surface view's renderer when run.
 */
package unnamed;

import com.qualelin.panorama.frame.PLSurfaceView;

public class ClearRunnable implements Runnable
{
	final PLSurfaceView surfaceView;

	public ClearRunnable(PLSurfaceView view)
	{
		surfaceView = view;
	}

	@Override
	public void run()
	{
		PLSurfaceView.getRenderer(surfaceView).clear();
	}
}
