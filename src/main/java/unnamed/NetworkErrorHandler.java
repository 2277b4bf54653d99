/*
 * On a network error, hides the StreetView's progress bar, clears ScreenUtil2.streetViewShowing,
 * then shows a short error toast in the view's context.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.qualelin.truevision.StreetView;

public class NetworkErrorHandler implements NetworkErrorListener {
    final StreetView streetView;

    public NetworkErrorHandler(StreetView view) {
        streetView = view;
    }

    @Override
    public void onError() {
        // The flag is reset only when a progress bar exists; the toast is shown either way.
        if (StreetView.getProgressBar(streetView) != null) {
            StreetView.getProgressBar(streetView).setVisibility(View.GONE);
            ScreenUtil2.streetViewShowing = false;
        }
        Toast.makeText(StreetView.getViewContext(streetView), "很抱歉，网络异常！", Toast.LENGTH_SHORT).show();
    }
}
