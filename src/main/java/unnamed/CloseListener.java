/*
 * When the close callback fires, clears the shared ScreenUtil2.dialogShowing flag, stops the
 * StreetView surface's rendering and hides it with GONE so it takes no layout space.
 */
package unnamed;

import android.view.View;

import com.qualelin.truevision.StreetView;

public class CloseListener implements CloseCallback {
    final StreetView streetView;

    public CloseListener(StreetView streetView2) {

        streetView = streetView2;
    }

    @Override
    public void onClose() {
        ScreenUtil2.dialogShowing = false;
        StreetView.getSurfaceView(streetView).stopRendering();
        StreetView.getSurfaceView(streetView).setVisibility(View.GONE);
    }
}
