/*
 * Holds three lists and hands them to the renderer's setOverlays together when run.
 */
package unnamed;

import com.qualelin.panorama.frame.PLSurfaceView;

import java.util.ArrayList;
import java.util.List;

public class MultiListUpdateRunnable implements Runnable
{
	final PLSurfaceView surfaceView;
	private final ArrayList list1;
	private final List list2;
	private final List list3;

	public MultiListUpdateRunnable(PLSurfaceView view, ArrayList arrayList1, List list1, List list2)
	{
		surfaceView = view;
		// Field names are shifted one place from the parameter names: arrayList1 becomes list1,
		// list1 becomes list2 and list2 becomes list3, in setOverlays argument order.
		this.list1 = arrayList1;
		this.list2 = list1;
		this.list3 = list2;
	}

	@Override
	public void run()
	{
		PLSurfaceView.getRenderer(surfaceView).setOverlays(list1, list2, list3);
	}
}
