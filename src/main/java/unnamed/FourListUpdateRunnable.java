/*
 * Holds four lists from construction and hands them to the renderer's setLayers in one call when
 * run, so all four are replaced together.
 */
package unnamed;

import com.qualelin.panorama.frame.PLSurfaceView;

import java.util.List;

public class FourListUpdateRunnable implements Runnable
{
	final PLSurfaceView surfaceView;
	private final List list1;
	private final List list2;
	private final List list3;
	private final List list4;

	public FourListUpdateRunnable(PLSurfaceView view,
	                              List list1,
	                              List list2,
	                              List list3,
	                              List list4)
	{
		surfaceView = view;
		this.list1 = list1;
		this.list2 = list2;
		this.list3 = list3;
		this.list4 = list4;
	}

	@Override
	public void run()
	{
		// The lists are passed in constructor order, so callers must supply them in the order
		// setLayers expects.
		PLSurfaceView.getRenderer(surfaceView).setLayers(this.list1,
		        this.list2,
		        this.list3,
		        list4);
	}
}
