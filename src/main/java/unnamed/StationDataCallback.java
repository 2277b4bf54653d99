package unnamed;

import android.view.View;

import com.qualelin.truevision.StreetView;

/**
 * Shows the progress bar while a station loads.
 */
public class StationDataCallback implements LoadCallback {
	final StreetView streetView;

	public StationDataCallback(StreetView streetView) {
		this.streetView = streetView;
	}

	@Override
	public void begin() {
		StreetView.getProgressBar(streetView).setVisibility(View.VISIBLE);
	}

	@Override
	public void end() {
		StreetView.getProgressBar(streetView).setVisibility(View.GONE);
		ScreenUtil2.isFetching = false;
	}
}
