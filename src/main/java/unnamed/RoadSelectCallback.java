/*
 * Receives the road picked in the selection dialog and loads that road's station through the
 * station manager of the owner's StreetView.
 */
package unnamed;

import com.qualelin.truevision.StreetView;

class RoadSelectCallback implements RoadSelectListener {
    final StreetViewResultCallback owner;

    RoadSelectCallback(StreetViewResultCallback streetviewresultcallback) {
        owner = streetviewresultcallback;
    }

    @Override
    public void onRoadSelected(String address) {
        int step=0;
        // With a current station whose walk step is positive, such as 4, it calls
        // fetchByCodeAt(address, 4); with no station or a step of 0 or less, it calls
        // fetchByCode(address).
        if (StreetView.getCurrentStation(owner.streetView) != null)
            step = StreetView.getCurrentStation(owner.streetView).getWalkStep();
        if (step > 0)
            StreetView.getStationManager(owner.streetView).fetchByCodeAt(address, step);
        else
            StreetView.getStationManager(owner.streetView).fetchByCode(address);
    }
}
