/*
 * Holds an int index and passes it to the renderer's update method when run, letting the call be
 * queued.
 */
package unnamed;

import com.qualelin.panorama.frame.PLSurfaceView;

public class IndexUpdateRunnable implements Runnable
{
	final PLSurfaceView surfaceView;
	private final int index;

	public IndexUpdateRunnable(PLSurfaceView view, int index)

	{
		surfaceView = view;
		this.index = index;
	}

	@Override
	public void run()
	{
		PLSurfaceView.getRenderer(surfaceView).update(index);
	}
}
