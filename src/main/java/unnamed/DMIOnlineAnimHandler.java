/*
 * Finishes a DMIOnlineAnimThread animation on the handler's own thread. Codes 1 and 2 only enable
 * scrolling on the DMIOnline view. Codes 3 and 4 first set the offset to the target carried in
 * msg.obj, call loadAfter or loadBefore, and then enable scrolling.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;

class DMIOnlineAnimHandler extends Handler
{

    final DMIOnlineAnimThread thread;

    DMIOnlineAnimHandler(DMIOnlineAnimThread onlineAnimThread)
    {
        super();
        thread = onlineAnimThread;
    }

    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if(msg.what == 1)
            thread.view.setScrollEnabled(true);
        else
        if(msg.what == 2)
            thread.view.setScrollEnabled(true);
        else
        if(msg.what == 3)
            try
            {
                double originOffsetLeft = ((Double)msg.obj).doubleValue();
                thread.view.setOffsetLeft(originOffsetLeft);
                thread.view.loadAfter();
                thread.view.setScrollEnabled(true);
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
                thread.view.setOffsetLeft(originOffsetLeft);
                thread.view.loadBefore();
                thread.view.setScrollEnabled(true);
            }
            catch(TrueMapException e)
            {
                e.printStackTrace();
            }
    }
}
