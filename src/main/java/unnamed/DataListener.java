package unnamed;

import java.util.List;

/**
 * Told what the panorama shows: the tiles in view, the heading and the view angles.
 */
public interface DataListener {
	void onPointsUpdated(List points);

	void onHeadingChanged(float heading);

	void onCoordinatesChanged(double[] angles);
}
