/*
 * Selects an item by index: it queues the renderer update, requests a redraw, reports the matching
 * label to the view listener and marks the view for refresh.
 */
package unnamed;

import com.qualelin.panorama.frame.PLSurfaceView;

public class SelectItemNoListRunnable implements Runnable
{
	final PLSurfaceView surfaceView;
	private final int index;

	public SelectItemNoListRunnable(PLSurfaceView view,
	                                int index)
	{
		surfaceView = view;
		this.index = index;
	}

	@Override
	public void run()
	{
		// The renderer change goes through queueEvent, while the listener call below runs on the
		// current thread.
		surfaceView.queueEvent(
		    new SelectItemNoListEvent(this, index));

		surfaceView.requestRender();
		String label;

		// An index past the end of the label list skips the listener but still sets the refresh
		// flag.
		if (index < PLSurfaceView.getLabels(surfaceView).size())
		{
			label = (String)PLSurfaceView.getLabels(surfaceView).get(index);

			if (PLSurfaceView.getViewListener(surfaceView) != null)

			{
				PLSurfaceView.getViewListener(surfaceView).onPanoChanged(label);
			}
		}

		PLSurfaceView.setNeedsRefresh(surfaceView, true);
	}
}
