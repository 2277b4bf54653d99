package unnamed;

/**
 * A point or direction in 3D.
 */
public class Vector3Base extends VectorBase {
	public float x;
	public float y;
	public float z;

	public Vector3Base() {
	}

	public Vector3Base(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
