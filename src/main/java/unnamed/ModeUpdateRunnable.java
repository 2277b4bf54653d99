/*
 * Holds an int mode from construction and passes it to the renderer's update method when the task
 * is run.
 */
package unnamed;

import com.qualelin.panorama.frame.PLSurfaceView;

public class ModeUpdateRunnable implements Runnable
{
	final PLSurfaceView surfaceView;
	private final int mode;

	public ModeUpdateRunnable(PLSurfaceView view,
	                          int mode)
	{
		surfaceView = view;
		this.mode = mode;
	}

	@Override
	public void run()
	{
		PLSurfaceView.getRenderer(surfaceView).update(mode);
		return;
	}
}
