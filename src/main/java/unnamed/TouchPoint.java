package unnamed;

import android.app.Activity;

/**
 * One finger of a touch, in the activity it happened in.
 */
public class TouchPoint {
	private final Activity activity;
	private final Point2D point;
	private final int tag;

	public TouchPoint(Activity activity, Point2D point, int tag) {
		this.activity = activity;
		this.point = point;
		this.tag = tag;
	}

	public Activity getActivity() {
		return activity;
	}

	public Point2D getPoint(Activity activity) {
		return point;
	}
}
