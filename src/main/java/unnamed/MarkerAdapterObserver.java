package unnamed;

import android.database.DataSetObserver;

import com.qualelin.truevision.StreetView;

/**
 * Hands the markers to the street view again when its marker adapter changes.
 */
public class MarkerAdapterObserver extends DataSetObserver {
	final StreetView streetView;

	public MarkerAdapterObserver(StreetView streetView) {
		this.streetView = streetView;
	}

	@Override
	public void onChanged() {
		streetView.setMarkerAdapter(StreetView.getMarkerAdapter(streetView));
	}
}
