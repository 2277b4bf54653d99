/*
 * Holds an int level from construction and passes it to the renderer's update method when the task
 * is run.
 */
package unnamed;

import com.qualelin.panorama.frame.PLSurfaceView;

public class LevelUpdateRunnable implements Runnable
{
	final PLSurfaceView surfaceView;
	private final int level;

	public LevelUpdateRunnable(PLSurfaceView view,
	                           int level)
	{
		surfaceView = view;
		this.level = level;
	}

	@Override
	public void run()
	{
		PLSurfaceView.getRenderer(surfaceView).update(level);
	}
}
