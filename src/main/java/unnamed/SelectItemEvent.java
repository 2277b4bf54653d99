/*
 * Event that SelectItemRunnable passes to queueEvent; it reaches the view through its owner and
 * passes the index to the renderer's update.
 */
package unnamed;

import com.qualelin.panorama.frame.PLSurfaceView;

class SelectItemEvent implements Runnable
{
	final SelectItemRunnable owner;
	private final int index;

	SelectItemEvent(SelectItemRunnable owner_, int index_)
	{
		owner = owner_;
		index = index_;
	}

	@Override
	public void run()
	{
		PLSurfaceView.getRenderer(owner.surfaceView).update(index);
	}
}
