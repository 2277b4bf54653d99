/*
 * Relays a click on the street view to the StreetView's click listener; because of the null check,
 * clicks are dropped while no listener is registered.
 */
package unnamed;

import com.qualelin.truevision.ClickStreetViewListener;
import com.qualelin.truevision.StreetView;

public class StreetViewClickListener implements ClickStreetViewListener {
    final StreetView streetView;

    public StreetViewClickListener(StreetView streetView2) {
        streetView = streetView2;
    }

    @Override
    public void onClickStreetView() {
        if (StreetView.getClickStreetViewListener(streetView) != null)
            StreetView.getClickStreetViewListener(streetView).onClickStreetView();
    }
}
