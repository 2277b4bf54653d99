/*
 * Completes an OfflineAnimThread animation on the handler's thread. Codes 1 and 2 only enable
 * animation on the TrueVisionOffline view. Codes 3 and 4 set offsetX to the target from msg.obj,
 * call movePrevious or moveNext, and then enable animation.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;

class OfflineAnimHandler extends Handler
{

    final OfflineAnimThread thread;

    OfflineAnimHandler(OfflineAnimThread OfflineAnimThread1)
    {
        super();
        thread = OfflineAnimThread1;
    }

    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if(msg.what == 1)
            thread.view.setAnimationEnabled(true);
        else
        if(msg.what == 2)
            thread.view.setAnimationEnabled(true);
        else
        if(msg.what == 3)
            try
            {
                double originOffsetLeft = ((Double)msg.obj).doubleValue();
                thread.view.setOffsetX(originOffsetLeft);
                thread.view.movePrevious();
                // Runs only if movePrevious returned normally; on TrueMapException the trace is
                // printed and animation is not enabled.
                thread.view.setAnimationEnabled(true);
            }
            catch(TrueMapException e)
            {
                e.printStackTrace();
            }
        else
        if(msg.what == 4)
            try
            {
                double originOffsetLeft = ((Double)msg.obj).doubleValue();
                thread.view.setOffsetX(originOffsetLeft);
                thread.view.moveNext();
                thread.view.setAnimationEnabled(true);
            }
            catch(TrueMapException e)
            {
                e.printStackTrace();
            }
    }
}
