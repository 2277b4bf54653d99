/*
 * Used as a GLSurfaceView wrapper hook, it wraps each GL object passed to wrap in a new
 * ExtendedGl10.
 */
package unnamed;

import android.opengl.GLSurfaceView;

import com.qualelin.panorama.frame.PLSurfaceView;

import javax.microedition.khronos.opengles.GL;

public class GLWrapperProvider implements GLSurfaceView.GLWrapper
{
	final PLSurfaceView surfaceView;

	public GLWrapperProvider(PLSurfaceView view)
	{
		surfaceView = view;
	}

	@Override
	public GL wrap(GL gl10)
	{
		return new ExtendedGl10(gl10);
	}
}
