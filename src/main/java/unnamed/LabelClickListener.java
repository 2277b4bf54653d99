package unnamed;

import android.view.View;

import com.qualelin.truevision.StreetView;

/**
 * A tap on a marker label tells the street view's marker listener which marker it was.
 */
public class LabelClickListener implements View.OnClickListener {
	final StreetViewLabelRenderer renderer;
	private final StationMarker marker;

	public LabelClickListener(StreetViewLabelRenderer renderer, StationMarker marker) {
		this.renderer = renderer;
		this.marker = marker;
	}

	@Override
	public void onClick(View v) {
		if (StreetView.getOnClickMarkerListener(renderer.streetView) != null) {
			StreetView.getOnClickMarkerListener(renderer.streetView).onClickMarker(marker.getMarkerType());
		}
	}
}
