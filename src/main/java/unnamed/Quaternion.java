/*
 * Mutable four-float value with public fields; the constructors set only x, y and z, so w stays 0.
 */
package unnamed;

public class Quaternion extends VectorBase {
	public float x;
	public float y;
	public float z;
	public float w;

	public Quaternion() {
		this(0.0F, 0.0F, 0.0F);
	}

	public Quaternion(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public static Quaternion create(float x, float y, float z) {
		return new Quaternion(x, y, z);
	}
}
