/*
 * Receives MeasureAnimThread's completion message on the handler's thread. Codes 3 and 4 set the
 * TrueVisionMeasure offsetX to the target value carried in msg.obj, while 1, 2 and any other code
 * do nothing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class MeasureAnimHandler extends Handler
{

    final MeasureAnimThread thread;

	MeasureAnimHandler(MeasureAnimThread measureAnimThread)
    {
        super();
        thread = measureAnimThread;
    }

    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if(msg.what == 1);
        else
        if(msg.what == 2);
        else
        if(msg.what == 3)
        {
            double OriginOffsetLeft = ((Double)msg.obj).doubleValue();
            thread.view.setOffsetX(OriginOffsetLeft);
        } else
        if(msg.what == 4)
        {
            double OriginOffsetLeft = ((Double)msg.obj).doubleValue();
            thread.view.setOffsetX(OriginOffsetLeft);
        }
    }
}
