/*
 * Sorts ScaleInfo objects from smallest to largest getScale value.
 */
package unnamed;

import com.qualelin.panorama.frame.PLSurfaceView;

import java.util.Comparator;

/**
 * Orders ScaleInfo items by ascending scale. Equal scales compare as 0.
 */
public class AscendingScaleComparator implements Comparator
{
	final PLSurfaceView surfaceView;

	public AscendingScaleComparator(PLSurfaceView view)
	{
		surfaceView = view;
	}

	@Override
	public int compare(Object o1, Object o2)
	{
		ScaleInfo info1;
		ScaleInfo info2;
		info1 = (ScaleInfo)o1;
		info2 = (ScaleInfo)o2;

		// Equal scales return 0, so a stable sort leaves those items in their input order.
		if (info1.getScale() == info2.getScale())
		{
			return 0;
		}

		// The values already differ here, so <= means <: scales 2 and 8 give -1, and 8 and 2 give
		// 1.
		boolean eval = info1.getScale() <= info2.getScale() ? true : false;

		if (eval)
		{
			return -1;
		}
		else
		{
			return 1;
		}
	}
}
