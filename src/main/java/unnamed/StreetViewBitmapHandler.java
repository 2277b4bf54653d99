/*
 * Receives a screenshot bitmap in a message and hands it to the StreetView's screenshot listener,
 * on the thread whose looper this handler is bound to.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.qualelin.truevision.StreetView;

public class StreetViewBitmapHandler extends Handler {
    final StreetView streetView;

    public StreetViewBitmapHandler(StreetView view) {
        streetView = view;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // message.obj must be a Bitmap or null; any other type throws ClassCastException.
        Bitmap pic = (Bitmap) message.obj;
        StreetView.getScreenshotListener(streetView).onScreenshot(pic);
    }
}
