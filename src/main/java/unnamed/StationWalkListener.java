/*
 * Forwards a walk to another station, with its x and y coordinates as given, to the StreetView's
 * walk listener when one is set; otherwise the event is dropped.
 */
package unnamed;

import com.qualelin.truevision.StreetView;
import com.qualelin.truevision.WalkToAnotherStationListener;

public class StationWalkListener implements WalkToAnotherStationListener {
    final StreetView streetView;

    public StationWalkListener(StreetView streetView2) {

        streetView = streetView2;
    }

    @Override
    public void onWalkToAnotherStation(double x, double y) {
        if (StreetView.getWalkToAnotherStationListener(streetView) != null)
            StreetView.getWalkToAnotherStationListener(streetView).onWalkToAnotherStation(x, y);
    }
}
