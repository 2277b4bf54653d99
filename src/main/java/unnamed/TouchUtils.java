/*
 * Wraps touch positions as TouchPoint objects tied to the given context, which has to be an
 * Activity because every method casts it. getTouchPoints makes one point per pointer with the
 * given int, and the other builders use 1.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TouchUtils
{
	public static List getTouchPoints(MotionEvent event, int i, Context context) {
		List points = new ArrayList();
		for (int j = 0; j < event.getPointerCount(); j++)
			points.add(new TouchPoint((Activity)context, Point2D.create(event.getX(j), event.getY(j)), i));
		return points;
	}

	public static List getTouchPoint(float x, float y, Context context) {
		List points = new ArrayList();
		points.add(new TouchPoint((Activity)context, Point2D.create(x, y), 1));
		return points;
	}

	public static List getTouchPointsDefault(MotionEvent event, Context context) {
		return getTouchPoints(event, 1, context);
	}

	public static boolean allTouchesOn(List list, Context context) {
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			TouchPoint touchPoint = (TouchPoint)iterator.next();
            // Compares by identity; an empty list returns true.
            if (touchPoint.getActivity() != (Activity)context)
			{
				return false;
			}
		}
		return true;
	}
	
	public static Point2D getFirstScreenPoint(List list, Context context)
	{
		// The list must not be empty, since get(0) is called.
		return ((TouchPoint)list.get(0)).getPoint((Activity)context);
	}
}
