/*
 * Drives a TrueVisionOffline view's offsetX from a worker thread and reports completion to
 * OfflineAnimHandler by posting a message carrying the mode and targetValue. Every 3 ms the offset
 * grows by one hundredth of a mode-dependent distance. Modes 1 and 4 stop once the offset is above
 * their bound, and modes 2 and 3 stop once it is below.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.TrueVision.TrueVisionOffline;

public class OfflineAnimThread extends Thread
{

    private Handler handler;
    TrueVisionOffline view;
    double startValue;
    double endValue;
    double targetValue;
    int mode;
    public volatile boolean stopped;

    public OfflineAnimThread(TrueVisionOffline view1)
    {
        // Creating the handler here ties it to the constructing thread's Looper, so this object
        // must be built on a thread that has one, and handleMessage runs there.
        handler = new OfflineAnimHandler(this);
        view = view1;
    }

    /**
     * Set before start(); the fields are plain and run reads them without synchronization.
     */
    public void setAnimation(double startValue1, double endValue1, double targetValue1, int mode1)
    {
        startValue = startValue1;
        endValue = endValue1;
        targetValue = targetValue1;
        mode = mode1;
    }

    public void run()
    {
        try
        {
            do
            {
                if(stopped)
                    return;
                Thread.sleep(3L);
                if(mode == 1)
                {
                    view.setOffsetX(view.getOffsetX() + (targetValue - startValue) / 100D);
                    view.postInvalidate();
                    if(view.getOffsetX() - (targetValue - endValue) > 0.0D)
                        break;
                } else
                if(mode == 2)
                {
                    view.setOffsetX(view.getOffsetX() + (targetValue - startValue) / 100D);
                    view.postInvalidate();
                    if(view.getOffsetX() - (targetValue - endValue) < 0.0D)
                        break;
                } else
                if(mode == 3)
                {
                    // Mode 3 example: start 30, end 10 and target 0 give steps of -0.4 and stop
                    // once offsetX is under -10, about 26 steps from 0.
                    view.setOffsetX(view.getOffsetX() + (targetValue - (endValue + startValue)) / 100D);
                    view.postInvalidate();
                    if(view.getOffsetX() - (targetValue - endValue) < 0.0D)
                        break;
                } else
                if(mode == 4)
                {
                    view.setOffsetX(view.getOffsetX() + ((targetValue + endValue) - startValue) / 100D);
                    view.postInvalidate();
                    if(view.getOffsetX() - (targetValue + endValue) > 0.0D)
                        break;
                }
            } while(true);
        }
        catch(InterruptedException interruptedexception)
        {
            interruptedexception.printStackTrace();
        }
        Message msg;
        if(stopped)
        {
            return;
        } else
        {
            msg = new Message();
            msg.what = mode;
            msg.obj = Double.valueOf(targetValue);
            handler.sendMessage(msg);
            return;
        }
    }

}
