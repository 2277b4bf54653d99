package unnamed;

import com.qualelin.panorama.frame.PLSurfaceView;

/**
 * One step of a fling: drags the panorama on to (x, y) and draws.
 */
public class FlingStepRunnable implements Runnable {
	final PLSurfaceView surfaceView;
	private final float x;
	private final float y;

	public FlingStepRunnable(PLSurfaceView surfaceView, float x, float y) {
		this.surfaceView = surfaceView;
		this.x = x;
		this.y = y;
	}

	@Override
	public void run() {
		surfaceView.hitTestPoint(x, y);
		surfaceView.requestRender();
	}
}
