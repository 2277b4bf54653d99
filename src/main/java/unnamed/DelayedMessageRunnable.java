package unnamed;

import android.os.Message;

import com.qualelin.TV.TrueVision.TrueVision;

/**
 * Blocks in run until ready is set, then posts what and text to the view's message handler.
 */
public class DelayedMessageRunnable implements Runnable
{
	final TrueVision view;
	/**
	 * The message code and payload, set by the owner before it sets ready.
	 */
	public String text;
	public int what;
	/**
	 * Set by the owner to release run. run checks it every 100 ms.
	 */
	public volatile boolean ready;

	private DelayedMessageRunnable(TrueVision view_)
	{
		view = view_;
		what = 0;
		ready = false;
	}

	/**
	 * other is not read. Only the view is kept.
	 */
	public DelayedMessageRunnable(TrueVision view_, DelayedMessageRunnable other)
	{
		this(view_);
	}

	@Override
	public void run()
	{
		// poll until the owner marks the message as ready
		while (!ready)
		{
			try
			{
				Thread.sleep(100);
			}

			catch (InterruptedException interruptedException)
			{
				interruptedException.printStackTrace();
			}
		}

		Message msg2 = new Message();
		msg2.what = what;
		msg2.obj = text;
		TrueVision.getMessageHandler(view).sendMessage(msg2);
	}
}
