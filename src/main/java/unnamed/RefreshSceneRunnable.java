package unnamed;

import com.qualelin.panorama.frame.PLSurfaceView;

/**
 * On the GL thread: drops the scene's textures so they are loaded again.
 */
public class RefreshSceneRunnable implements Runnable {
	final PLSurfaceView surfaceView;

	public RefreshSceneRunnable(PLSurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	@Override
	public void run() {
		PLSurfaceView.getRenderer(surfaceView).clear();
	}
}
