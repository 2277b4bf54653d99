package unnamed;

import android.view.View;

import com.qualelin.truevision.StreetView;

import java.util.List;

/**
 * On scrolling the panorama the marker labels are laid out again for the new view.
 */
public class RouteListener implements ScrollListener {
	final StreetView streetView;

	public RouteListener(StreetView streetView) {
		this.streetView = streetView;
	}

	@Override
	public void onScroll(List visibleRegions) {
		if (StreetView.getMarkerLayer(streetView).getVisibility() == View.VISIBLE) {
			StreetView.getMarkerLayer(streetView).requestLayout();
		}
	}
}
