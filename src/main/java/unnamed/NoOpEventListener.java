/*
 * Accepts events and discards them; the StreetView it keeps is never read.
 */
package unnamed;

import com.qualelin.truevision.StreetView;

public class NoOpEventListener implements EmptyEventListener {
    final StreetView streetView;

    public NoOpEventListener(StreetView streetView2) {
        streetView = streetView2;
    }

    @Override
    public void onEvent() {
    }
}
