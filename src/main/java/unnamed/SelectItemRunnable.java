/*
 * Selects an item by index: it queues the renderer update, requests a redraw, reports the label to
 * the view listener and the full label list to the joint listener, then flags the view for
 * refresh.
 */
package unnamed;

import com.qualelin.panorama.frame.PLSurfaceView;

public class SelectItemRunnable implements Runnable
{
	final PLSurfaceView surfaceView;
	private final int index;

	public SelectItemRunnable(PLSurfaceView view, int index)

	{
		surfaceView = view;
		this.index = index;
	}

	@Override
	public void run()
	{
		surfaceView.queueEvent(new SelectItemEvent(this, index));

		surfaceView.requestRender();
		String text;

		// Both listener calls happen only for an in-range index; for example, with 3 labels, index
		// 3 skips them.
		if (index < PLSurfaceView.getLabels(surfaceView).size())
		{
			text = (String)
			       PLSurfaceView.getLabels(surfaceView).get(index);

			if (PLSurfaceView.getViewListener(surfaceView) != null)

			{
				PLSurfaceView.getViewListener(surfaceView).onPanoChanged(text);
			}

			// The joint listener gets the whole label list, not only the chosen label.
			if (PLSurfaceView.getJointListener(surfaceView) != null)

			{
				PLSurfaceView.getJointListener(surfaceView).onReturnJoint(PLSurfaceView.getLabels(surfaceView));
			}
		}

		PLSurfaceView.setNeedsRefresh(surfaceView, true);
	}
}
