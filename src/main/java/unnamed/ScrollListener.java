package unnamed;

import java.util.List;

/**
 * Told when the panorama is scrolled, with the regions now in view.
 */
public interface ScrollListener {
	void onScroll(List visibleRegions);
}
