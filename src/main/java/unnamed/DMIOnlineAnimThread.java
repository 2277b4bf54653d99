/*
 * Slides a DMIOnline view's left offset on a background thread and hands the finish to
 * DMIOnlineAnimHandler. After setAnimation and start, run adds one hundredth of a mode-specific
 * distance every 3 ms until the mode's bound is crossed. It then posts a message whose what is the
 * mode and whose obj is targetValue.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.TrueVision.DMIOnline;

public class DMIOnlineAnimThread extends Thread
{

    private Handler handler;
    DMIOnline view;
    double startValue;
    double endValue;
    double targetValue;
    int mode;
    /**
     * Read before every step; once it is set, run returns without posting, so the handler's
     * completion work never happens.
     */
    public volatile boolean stopped;

    public DMIOnlineAnimThread(DMIOnline view1)
    {
        handler = new DMIOnlineAnimHandler(this);
        view = view1;
    }

    /**
     * Call before start(): run reads these plain fields without synchronization, and Thread.start
     * makes earlier writes visible to the new thread.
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
                    // Mode 1 example: start 0, end 0 and target 100 with an offset of 0 give steps
                    // of 1, and the loop breaks once the offset passes 100, after about 101 steps.
                    // A mode outside 1 to 4 changes nothing and loops until stopped or
                    // interrupted.
                    view.setOffsetLeft(view.getOffsetLeft() + (targetValue - startValue) / 100D);
                    view.postInvalidate();
                    if(view.getOffsetLeft() - (targetValue - endValue) > 0.0D)
                        break;
                } else
                if(mode == 2)
                {
                    view.setOffsetLeft(view.getOffsetLeft() + (targetValue - startValue) / 100D);
                    view.postInvalidate();
                    if(view.getOffsetLeft() - (targetValue - endValue) < 0.0D)
                        break;
                } else
                if(mode == 3)
                {
                    view.setOffsetLeft(view.getOffsetLeft() + (targetValue - (endValue + startValue)) / 100D);
                    view.postInvalidate();
                    if(view.getOffsetLeft() - (targetValue - endValue) < 0.0D)
                        break;
                } else
                if(mode == 4)
                {
                    view.setOffsetLeft(view.getOffsetLeft() + ((targetValue + endValue) - startValue) / 100D);
                    view.postInvalidate();
                    if(view.getOffsetLeft() - (targetValue + endValue) > 0.0D)
                        break;
                }
            } while(true);
        }
        catch(InterruptedException interruptedexception)
        {
            // An interrupt ends the loop early but still posts the completion message unless
            // stopped is set.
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
