/*
 * Acts on a verification result message: the string "true" sets up the StreetView's listeners, and
 * any other value shows a failure toast.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qualelin.truevision.StreetView;

public class VerifyResultHandler extends Handler {
    final StreetView streetView;

    public VerifyResultHandler(StreetView streetView2) {

        streetView = streetView2;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Only a String equal to "true" passes; a Boolean true does not equal it, and a null obj
        // throws NullPointerException.
        if (message.obj.equals("true")) {
            StreetView.callSetupListeners(streetView);
            return;
        }
        Toast.makeText(StreetView.getViewContext(streetView), "验证未通过！", Toast.LENGTH_SHORT).show();
    }
}
