/*
 * Runs on the looper of the thread that built the TileWorker and turns its what 1 finish message
 * into an onUpdated(true) call on the worker's listener.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class TileWorkerHandler extends Handler
{
	final TileWorker worker;

	TileWorkerHandler(TileWorker worker_)
	{
		worker = worker_;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);

		if (msg.what == 1)
		{
			worker.listener.onUpdated(true, null, null);
		}
	}
}
