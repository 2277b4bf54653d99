/*
 * When the panorama changes, marks the StreetView surface ready and asks the station manager to
 * load the station for the new pano code.
 */
package unnamed;

import com.qualelin.truevision.StreetView;

public class PanoChangeCallback implements PanoramaListener {
    final StreetView streetView;

    public PanoChangeCallback(StreetView streetView2) {

        streetView = streetView2;
    }

    @Override
    public void onPanoChanged(String pano) {
        StreetView.getSurfaceView(streetView).ready = true;
        int step = 0;
        // Step stays 0 without a current station; a step of 2 calls fetchByCodeAt(pano, 2), while
        // 0 or less falls back to fetchByCode(pano).
        if (StreetView.getCurrentStation(streetView) != null)
            step = StreetView.getCurrentStation(streetView).getWalkStep();
        if (step > 0)
            StreetView.getStationManager(streetView).fetchByCodeAt(pano,
                    step);
        else
            StreetView.getStationManager(streetView).fetchByCode(pano);
    }

    @Override
    public void onPanoIdle() {
    }
}
