/*
 * On a refresh callback, tells the StreetView's gallery to refresh itself; nothing else is
 * changed.
 */
package unnamed;

import com.qualelin.truevision.StreetView;

public class RefreshListener implements RefreshCallback {
    final StreetView streetView;

    public RefreshListener(StreetView streetView2) {

        streetView = streetView2;
    }

    @Override
    public void onRefresh() {
        StreetView.getGallery(streetView).refresh();
    }
}
