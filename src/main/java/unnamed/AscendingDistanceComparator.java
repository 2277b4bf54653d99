/*
 * Sorts StationMarker objects nearest first by comparing their getDistance values.
 */
package unnamed;

import com.qualelin.panorama.frame.PLSurfaceView;

import java.util.Comparator;

/**
 * Orders StationMarker items by ascending distance. Equal distances compare as 0.
 */
public class AscendingDistanceComparator implements Comparator
{
	final PLSurfaceView surfaceView;

	public AscendingDistanceComparator(PLSurfaceView view)
	{
		surfaceView = view;
	}

	@Override
	public int compare(Object o, Object o1)
	{
		StationMarker marker_x;
		StationMarker marker_y;
		marker_x = (StationMarker)o;
		marker_y = (StationMarker)o1;

		// Equal distances return 0, so a stable sort keeps such markers in their input order.
		if (marker_x.getDistance() == marker_y.getDistance())
		{
			return 0;
		}

		// Reached only when the distances differ, so this acts as a strict less-than: distances 5
		// and 7 give -1, and 7 and 5 give 1.
		boolean eval = marker_x.getDistance() <= marker_y.getDistance() ? true : false;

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
