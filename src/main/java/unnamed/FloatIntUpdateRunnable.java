/*
 * Holds a float and an int index, applies them through the renderer's setValue when run, then
 * requests a redraw.
 */
package unnamed;

import com.qualelin.panorama.frame.PLSurfaceView;

public class FloatIntUpdateRunnable implements Runnable
{
	final PLSurfaceView surfaceView;
	float value;
	int index;

	public FloatIntUpdateRunnable(PLSurfaceView view, float value, int index)

	{
		this.surfaceView = view;
		this.value = value;
		this.index = index;
	}

	@Override
	public void run()
	{
		PLSurfaceView.getRenderer(surfaceView).setValue(value, index);

		// Asking for a render right after the change lets the new value be drawn even when the
		// view only renders on request.
		surfaceView.requestRender();
	}
}
