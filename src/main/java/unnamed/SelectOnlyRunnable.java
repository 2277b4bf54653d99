/*
 * Selects an item like the other select tasks: it queues the renderer update, requests a render
 * and reports the label, but leaves the view's refresh flag unchanged.
 */
package unnamed;

import com.qualelin.panorama.frame.PLSurfaceView;

public class SelectOnlyRunnable implements Runnable
{
	final PLSurfaceView surfaceView;
	private final int index;

	public SelectOnlyRunnable(PLSurfaceView view,
	                          int index)
	{
		surfaceView = view;
		this.index = index;
	}

	@Override
	public void run()
	{
		surfaceView.queueEvent(
		    new SelectOnlyEvent(this, index));

		surfaceView.requestRender();
		String label;

		// Out-of-range indexes only skip the listener notification.
		if (index < PLSurfaceView.getLabels(surfaceView).size())
		{
			label = (String)PLSurfaceView.getLabels(surfaceView).get(index);

			if (PLSurfaceView.getViewListener(surfaceView) != null)

			{
				PLSurfaceView.getViewListener(surfaceView).onPanoChanged(label);
			}
		}
	}
}
