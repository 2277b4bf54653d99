package unnamed;

/**
 * Rotations of points about the vertical (y) axis; components after the third are copied.
 */
public class MatrixUtils {

	public static double[] rotateY(double angle, double[] v) {
		double[] r = v.clone();
		double c = Math.cos(angle);
		double s = Math.sin(angle);
		r[0] = v[0] * c + v[2] * s;
		r[2] = -v[0] * s + v[2] * c;
		return r;
	}

	public static double[] rotate(double angle, double[] v) {
		return rotateY(angle, v);
	}

	public static double[] transform(double angle, double[] v) {
		return rotateY(angle, v);
	}
}
