/*
 * Holds a bitmap and an x,y pair from construction and applies them through the renderer's
 * setBitmap when run, so the change can be deferred to another thread.
 */
package unnamed;

import android.graphics.Bitmap;

import com.qualelin.panorama.frame.PLSurfaceView;

public class BitmapUpdateRunnable implements Runnable
{
	final PLSurfaceView surfaceView;
	private final Bitmap bitmap;
	private final int x;
	private final int y;

	public BitmapUpdateRunnable(PLSurfaceView view,
	                            Bitmap bitmap,
	                            int x,
	                            int y)
	{
		surfaceView = view;
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
	}

	@Override
	public void run()
	{
		PLSurfaceView.getRenderer(surfaceView).setBitmap(
		    this.bitmap,
		    this.x,
		    this.y);
	}
}
