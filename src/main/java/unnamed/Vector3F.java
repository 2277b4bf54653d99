/*
 * Float 3D vector whose coordinates live in Vector3Base; create is a factory shorthand.
 */
package unnamed;

public class Vector3F extends Vector3Base {
	public Vector3F() {
	}

	public Vector3F(float x, float y, float z) {
		super(x, y, z);
	}

	public static Vector3F create(float x, float y, float z) {
		return new Vector3F(x, y, z);
	}

}
