package unnamed;

import java.nio.FloatBuffer;

/**
 * Geometry of the panorama cube: six faces of a cube of half-size 1 around the camera, each a
 * quad drawn as a triangle strip (top-left, bottom-left, top-right, bottom-right), each also cut
 * into 2 x 2 tiles; plus a logo quad under the camera (nadir) and a small icon quad. Faces are
 * front (-z), right (+x), back (+z), left (-x), up (+y), down (-y).
 */
public class StreetViewBuffers {
	// corner of each face seen from the centre: origin (top-left), right step, down step
	private static final float[][][] FACES = {
			{ { -1, 1, -1 }, { 2, 0, 0 }, { 0, -2, 0 } },
			{ { 1, 1, -1 }, { 0, 0, 2 }, { 0, -2, 0 } },
			{ { 1, 1, 1 }, { -2, 0, 0 }, { 0, -2, 0 } },
			{ { -1, 1, 1 }, { 0, 0, -2 }, { 0, -2, 0 } },
			{ { -1, 1, 1 }, { 2, 0, 0 }, { 0, 0, -2 } },
			{ { -1, -1, -1 }, { 2, 0, 0 }, { 0, 0, 2 } } };

	public static float[][] faceVertices = new float[6][];
	public static float[][] faceTexCoords = new float[6][];
	public static FloatBuffer[] faceVertexBuffers = new FloatBuffer[6];
	public static FloatBuffer[] faceTexCoordBuffers = new FloatBuffer[6];

	public static float[][] tileVertices1 = tiles(0), tileVertices2 = tiles(1), tileVertices3 = tiles(2),
			tileVertices4 = tiles(3), tileVertices5 = tiles(4), tileVertices6 = tiles(5);
	public static FloatBuffer[] tileVertexBuffers1 = new FloatBuffer[4], tileVertexBuffers2 = new FloatBuffer[4],
			tileVertexBuffers3 = new FloatBuffer[4], tileVertexBuffers4 = new FloatBuffer[4],
			tileVertexBuffers5 = new FloatBuffer[4], tileVertexBuffers6 = new FloatBuffer[4];
	public static float[] tileTexCoords1 = quadTexCoords(), tileTexCoords2 = quadTexCoords(),
			tileTexCoords3 = quadTexCoords(), tileTexCoords4 = quadTexCoords(), tileTexCoords5 = quadTexCoords(),
			tileTexCoords6 = quadTexCoords();
	public static FloatBuffer tileTexCoordBuffer1, tileTexCoordBuffer2, tileTexCoordBuffer3, tileTexCoordBuffer4,
			tileTexCoordBuffer5, tileTexCoordBuffer6;

	public static float[] logoVertices = { -0.3F, -0.99F, -0.3F, -0.3F, -0.99F, 0.3F, 0.3F, -0.99F, -0.3F, 0.3F,
			-0.99F, 0.3F };
	public static float[] logoTexCoords = quadTexCoords();
	public static FloatBuffer[] logoVertexBuffers = new FloatBuffer[1];
	public static FloatBuffer[] logoTexCoordBuffers = new FloatBuffer[1];
	public static float[] iconVertices = { -0.05F, 0.05F, -0.99F, -0.05F, -0.05F, -0.99F, 0.05F, 0.05F, -0.99F, 0.05F,
			-0.05F, -0.99F };
	public static float[] iconTexCoords = quadTexCoords();
	public static FloatBuffer[] iconVertexBuffers = new FloatBuffer[1];
	public static FloatBuffer[] iconTexCoordBuffers = new FloatBuffer[1];

	static {
		for (int f = 0; f < 6; f++) {
			faceVertices[f] = quad(f, 0F, 0F, 1F);
			faceTexCoords[f] = quadTexCoords();
		}
	}

	/**
	 * The part of face f from (u, v) (0..1, from its top-left) of the given size.
	 */
	private static float[] quad(int f, float u, float v, float size) {
		float[][] face = FACES[f];
		float[] out = new float[12];
		float[][] corners = { { u, v }, { u, v + size }, { u + size, v }, { u + size, v + size } };
		for (int c = 0; c < 4; c++) {
			for (int k = 0; k < 3; k++) {
				out[c * 3 + k] = face[0][k] + face[1][k] * corners[c][0] + face[2][k] * corners[c][1];
			}
		}
		return out;
	}

	/**
	 * The four tiles of face f: top-left, top-right, bottom-left, bottom-right.
	 */
	private static float[][] tiles(int f) {
		return new float[][] { quad(f, 0F, 0F, 0.5F), quad(f, 0.5F, 0F, 0.5F), quad(f, 0F, 0.5F, 0.5F),
				quad(f, 0.5F, 0.5F, 0.5F) };
	}

	private static float[] quadTexCoords() {
		return new float[] { 0F, 0F, 0F, 1F, 1F, 0F, 1F, 1F };
	}

	public static FloatBuffer toBuffer(float[] values) {
		return BufferUtil.toFloatBuffer(values);
	}
}
