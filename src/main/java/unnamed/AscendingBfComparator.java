package unnamed;

import com.qualelin.panorama.frame.PLSurfaceView;

import java.util.Comparator;

/**
 * Orders hit items (ScaleInfo) by bearing, smallest first.
 */
public class AscendingBfComparator implements Comparator {
	final PLSurfaceView surfaceView;

	public AscendingBfComparator(PLSurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	@Override
	public int compare(Object a, Object b) {
		return Double.compare(((ScaleInfo) a).getBearing(), ((ScaleInfo) b).getBearing());
	}
}
