/*
 * Holds a bitmap array from construction and passes it unchanged to the renderer's setBitmaps when
 * run, so the update can be queued and applied later.
 */
package unnamed;

import android.graphics.Bitmap;

import com.qualelin.panorama.frame.PLSurfaceView;

public class BitmapArrayUpdateRunnable implements Runnable
{
	final PLSurfaceView surfaceView;
	private final Bitmap[] bitmaps;

	public BitmapArrayUpdateRunnable(PLSurfaceView view,
	                                 Bitmap[] bmps)
	{
		surfaceView = view;
		bitmaps = bmps;
	}

	@Override
	public void run()
	{
		PLSurfaceView.getRenderer(surfaceView).setBitmaps(bitmaps);
	}
}
