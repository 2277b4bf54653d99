/*
 * Drives the StreetView's loading state. onShow turns on the progress bar and sets
 * ScreenUtil2.streetViewShowing. onReady reveals and starts the render surface, then clears both.
 * onHide stops and hides the surface.
 */
package unnamed;

import android.view.View;

import com.qualelin.truevision.StreetView;

public class StreetViewStateListener implements StateListener {
    final StreetView streetView;

    public StreetViewStateListener(StreetView streetView2) {

        streetView = streetView2;
    }

    @Override
    public void onShow() {
        StreetView.getProgressBar(streetView).setVisibility(View.VISIBLE);
        ScreenUtil2.streetViewShowing = true;
    }

    @Override
    public void onReady() {
        StreetView.callShowSurface(streetView);
        StreetView.getSurfaceView(streetView).onResume();
        // Stopping before starting forces a restart even if rendering was already on, and
        // requestRender then asks for a frame at once.
        StreetView.getSurfaceView(streetView).stopRendering();
        StreetView.getSurfaceView(streetView).startRendering();
        StreetView.getSurfaceView(streetView).requestRender();
        StreetView.getProgressBar(streetView).setVisibility(View.GONE);
        ScreenUtil2.streetViewShowing = false;
    }

    @Override
    public void onHide() {
        StreetView.getSurfaceView(streetView).stopRendering();
        StreetView.getSurfaceView(streetView).setVisibility(View.GONE);
    }
}
