package unnamed;

import android.view.View;

import com.qualelin.TV.TrueVision.DMIOnline;
import com.qualelin.TV.TrueVision.TrueVisionOffline;

/**
 * Decides how an image of a given kind fits a view: along HORIZONTAL it fits when the view is
 * relatively wider than the image, along VERTICAL when it is relatively taller.
 */
public class LayoutChecks {

	private static ImageSize sizeOf(String type) {
		if (type == MapTypes.SECONDARY || type == MapTypes.SINGLE_IMAGE) {
			return GlobalSettings2.sizeB;
		}
		return GlobalSettings2.sizeA;
	}

	public static boolean check(View view, int axis, String type) {
		ImageSize size = sizeOf(type);
		if (view.getHeight() == 0 || size.getHeight() == 0) {
			return false;
		}
		double viewRatio = view.getWidth() / (double) view.getHeight();
		double imageRatio = size.getWidth() / (double) size.getHeight();
		return axis == Axis.VERTICAL ? viewRatio <= imageRatio : viewRatio >= imageRatio;
	}

	public static boolean isHorizontalFit(DMIOnline view, int axis, String type) {
		return check(view, Axis.HORIZONTAL, type);
	}

	public static boolean isZoomLayout(TrueVisionOffline view, int axis, String type) {
		return check(view, Axis.HORIZONTAL, type);
	}

	/**
	 * Highest zoom step of a map kind.
	 */
	public static int getMaxZoom(String type) {
		return type == MapTypes.PRIMARY ? 4 : 3;
	}

	/**
	 * Highest tile level of a map kind.
	 */
	public static int getMaxLevel(String type) {
		return type == MapTypes.MAP_SATELLITE ? 5 : 4;
	}
}
