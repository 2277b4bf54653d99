package unnamed;

/**
 * A 4x4 column-major matrix, as android.opengl.Matrix uses.
 */
public class Matrix4 {
	public final float[] values = new float[16];

	public Matrix4() {
		android.opengl.Matrix.setIdentityM(values, 0);
	}

	/**
	 * Transforms (x, y, z, 1); the result is not divided by w.
	 */
	public float[] multiply(float x, float y, float z) {
		float[] out = new float[4];
		android.opengl.Matrix.multiplyMV(out, 0, values, 0, new float[] { x, y, z, 1F }, 0);
		return out;
	}
}
