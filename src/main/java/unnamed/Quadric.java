package unnamed;

import java.lang.reflect.Method;

/**
 * Settings of a GLU quadric (sphere): normals, texturing, orientation, draw style, and an
 * optional error callback.
 */
public class Quadric {
	public int drawMode;
	public int textureFlag;
	public int orientation;
	public int style;
	public Method errorCallback;

	public Quadric(int drawMode, int textureFlag, int orientation, int style, Method errorCallback) {
		this.drawMode = drawMode;
		this.textureFlag = textureFlag;
		this.orientation = orientation;
		this.style = style;
		this.errorCallback = errorCallback;
	}
}
