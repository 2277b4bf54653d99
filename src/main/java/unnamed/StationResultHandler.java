/*
 * Relays a station result to the onResult of the DMIOnline listener. what 1 reports success, and
 * what 2 reports failure with the TrueMapException from obj. The text argument is always null,
 * other what values are ignored, and nothing happens when the listener is null.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.TrueVision.DMIOnline;

// Handler результата по станции: 1 — успех, 2 — ошибка
public class StationResultHandler extends Handler {
    final DMIOnline online;

    public StationResultHandler(DMIOnline online) {
        this.online = online;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            if (DMIOnline.defaultListenerOf(online) != null) {
                DMIOnline.defaultListenerOf(online).onResult(true, null, null);
            }
        } else if (msg.what == 2) {
            TrueMapException exception = (TrueMapException) msg.obj;
            if (DMIOnline.defaultListenerOf(online) != null) {
                DMIOnline.defaultListenerOf(online).onResult(false, null, exception);
            }
        }
    }
}
