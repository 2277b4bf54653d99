/*
 * Passes a list to the renderer's updateMarkers along with the navigation state's current
 * direction, then requests a redraw.
 */
package unnamed;

import com.qualelin.panorama.frame.PLSurfaceView;

import java.util.List;

public class SurfaceListUpdateRunnable implements Runnable
{
	final PLSurfaceView surfaceView;
	private final List list;

	public SurfaceListUpdateRunnable(PLSurfaceView view, List list)
	{
		surfaceView = view;
		this.list = list;
	}

	@Override
	public void run()
	{
		PLSurfaceView.getRenderer(surfaceView).updateMarkers(this.list, PLSurfaceView.getNavigationState(surfaceView).getDirection());
		surfaceView.requestRender();
	}
}
