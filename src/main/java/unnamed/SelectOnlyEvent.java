/*
 * Event that SelectOnlyRunnable passes to queueEvent; it reads the view through its owner and
 * passes the index to renderer update.
 */
package unnamed;

import com.qualelin.panorama.frame.PLSurfaceView;

class SelectOnlyEvent implements Runnable
{
	final SelectOnlyRunnable owner;
	private final int index;

	SelectOnlyEvent(SelectOnlyRunnable owner_,
	                int index_)
	{
		this.owner = owner_;
		this.index = index_;
	}

	@Override
	public void run()
	{
		PLSurfaceView.getRenderer(owner.surfaceView).update(index);
	}
}
