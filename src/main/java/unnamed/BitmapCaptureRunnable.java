/*
 * Captures the surface view's current image, stores it as the view's snapshot and posts it to a
 * handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qualelin.panorama.frame.PLSurfaceView;

public class BitmapCaptureRunnable implements Runnable
{
	final PLSurfaceView surfaceView;
	private final Handler handler;

	public BitmapCaptureRunnable(PLSurfaceView view,
	                             Handler handler)
	{
		surfaceView = view;
		this.handler = handler;
	}

	@Override
	public void run()
	{
		// The capture covers the whole view, from origin 0,0 to its current width and height, and
		// the result becomes the view's snapshot.
		PLSurfaceView.setSnapshot(surfaceView,
		                          PLSurfaceView.getRenderer(surfaceView).capture(0,
		                                  0,
		                                  surfaceView.getWidth(),
		                                  surfaceView.getHeight(),
		                                  "11.png"));
		// The message is taken from the pool and its what stays 0; the snapshot read back from the
		// view travels in obj to the handler's thread.
		Message message = Message.obtain();
		message.obj = PLSurfaceView.getSnapshot(surfaceView);
		handler.sendMessage(message);
	}
}
