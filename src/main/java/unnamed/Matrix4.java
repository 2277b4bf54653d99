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
	 * Multiplies the 4-vector at in[inOffset] and writes the result to out[outOffset].
	 */
	public void transformPoint(float[] in, int inOffset, float[] out, int outOffset) {
		android.opengl.Matrix.multiplyMV(out, outOffset, values, 0, in, inOffset);
	}
}
