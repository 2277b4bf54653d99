/*
 * Deferred task that asks the held surface view for one more render.
 */
package unnamed;

import com.qualelin.panorama.frame.PLSurfaceView;

public class RenderRequestRunnable implements Runnable
{
	final PLSurfaceView surfaceView;

	public RenderRequestRunnable(PLSurfaceView view)
	{
		surfaceView = view;
	}

	@Override
	public void run()
	{
		surfaceView.requestRender();
	}
}
