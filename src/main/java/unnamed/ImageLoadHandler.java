/*
 * Relays the outcome of an image load to the listener of the given DMIOnline, on the thread this
 * Handler runs on. what 1 reports success with no exception, and what 2 reports failure with the
 * TrueMapException carried in obj. Any other what value is ignored, and nothing is reported when
 * the listener is null.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.TrueVision.DMIOnline;

// Handler результата загрузки картинки: 1 — успех, 2 — ошибка
public class ImageLoadHandler extends Handler {
    final DMIOnline online;

    public ImageLoadHandler(DMIOnline online) {
        this.online = online;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            if (DMIOnline.defaultListenerOf(online) != null) {
                DMIOnline.defaultListenerOf(online).onFinished(true, null);
            }
        } else if (msg.what == 2) {
            TrueMapException exception = (TrueMapException) msg.obj;
            if (DMIOnline.defaultListenerOf(online) != null) {
                DMIOnline.defaultListenerOf(online).onFinished(false, exception);
            }
        }
    }
}
