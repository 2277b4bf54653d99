/*
 * Draws a single textured quad from the first entry of a frame list, using OpenGL ES 1.0
 * fixed-function state with blending on and depth testing off during the draw. The bitmap given to
 * setBitmap is uploaded on the first draw that has a GL context, and its texture id is reused
 * afterwards. Each draw copies the first frame's four corners into a fresh native buffer. It pairs
 * them with the single texture-coordinate set built in the constructor.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class ArrowOverlay {
	private List points;
	private List normals;
	private List tangents;
	private List bounds;
	private List segments;
	private List indices;
	private List vertices;
	private List texCoordLists;
	private List colorLists;
	private List frames;
	private short[] drawIndices;
	private float minX;
	private float maxX;
	private float minY;
	private float maxY;
	private float minZ;
	private float maxZ;
	private final float margin;
	private final float arrowWidth;
	private final float arrowHeight;
	public String label = "PLArrows";
	int unsignedShortLimit;
	float colorRed;
	float colorGreen;
	float colorBlue;
	protected byte[] pixelBytes;
	float[] whiteColors;
	float[] clearColors;
	float[] vertices4;
	private GL10 gl;

	public ArrowOverlay() {
		this.drawIndices = new short[] { 0, 1, 2, 0, 2, 3, 0, 3, 4, 0, 4, 5, 0, 5, 6 };

		minX = 9999999.0f;
		maxX = -9999999.0f;
		minY = 9999999.0f;
		maxY = -9999999.0f;
		minZ = 9999999.0f;
		maxZ = -9999999.0f;
		this.margin = 0.05f;

		this.arrowWidth = 1.78f;
		this.arrowHeight = arrowWidth;

		this.unsignedShortLimit = 65536;

		this.colorRed = 1.0f;
		this.colorGreen = 0.9529f;
		this.colorBlue = 0.5921f;
		this.pixelBytes = new byte[0];

		this.whiteColors = new float[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
				1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };
		this.clearColors = new float[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		this.vertices4 = new float[] { 1.0f, 1.0f, 1.0f, 0.000000001f, 1.0f, 1.0f, 1.0f, 0.000000001f,
				1.0f, 1.0f, 1.0f, 0.000000001f, 1.0f, 1.0f, 1.0f, 0.000000001f };

		// A single uv set, (0,1), (0,0), (1,1), (1,0), with one pair per corner in strip order.
		this.texCoords = new float[][] { {
				0.0f, 1.0f,
				0.0f, 0.0f,
				1.0f, 1.0f,
				1.0f, 0.0f } };

		this.originX = 0.0;
		this.originY = 0.0;

		this.points = new ArrayList();
		this.normals = new ArrayList();
		this.tangents = new ArrayList();
		this.bounds = new ArrayList();
		this.segments = new ArrayList();
		this.indices = new ArrayList();
		this.vertices = new ArrayList();
		this.texCoordLists = new ArrayList();
		this.colorLists = new ArrayList();
		this.frames = new ArrayList();
	}

	private int textureId;

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Each frame is a float[] of at least four xyz corners; draw uses the first.
	 */
	public void setFrames(List frames) {
		this.frames = frames;
	}

	private Bitmap bitmap;
	float[][] texCoords;
	private final double originX;
	private final double originY;

	public void setGl(GL10 gl) {
		this.gl = gl;
	}

	/**
	 * Returns 0 when there is no GL context. Because draw uploads only while textureId < 1, a 0
	 * result makes the next draw try again.
	 */
	int uploadTexture(GL10 gl, Bitmap bitmap) {
		int[] textures = new int[1];
		if (gl == null) {
			return 0;
		}
		gl.glGenTextures(1, textures, 0);
		gl.glBindTexture(3553, textures[0]);
		// Sets linear filtering for minification and magnification and clamp-to-edge wrapping in
		// both directions, then copies the bitmap into level 0 of the bound texture.
		gl.glTexParameterf(3553, 10241, 9729.0F);
		gl.glTexParameterf(3553, 10240, 9729.0F);
		gl.glTexParameterf(3553, 10242, 33071.0F);
		gl.glTexParameterf(3553, 10243, 33071.0F);
		GLUtils.texImage2D(3553, 0, bitmap, 0);
		return textures[0];
	}

	public void draw(GL10 gl) {
		// An empty frame list draws nothing and leaves the GL state untouched.
		if (frames.size() == 0) {
			return;
		}
		if (textureId < 1) {
			textureId = uploadTexture(gl, bitmap);
		}
		gl.glPushMatrix();

		gl.glShadeModel(7425);

		gl.glEnable(3042);
		// Standard alpha blending, weighting by source alpha and by one minus source alpha.
		gl.glBlendFunc(770, 771);
		gl.glDisable(2929);
		gl.glEnable(3553);
		gl.glEnableClientState(32884);
		gl.glEnableClientState(32888);

		FloatBuffer textureBuffer = BufferUtil.toFloatBuffer(this.texCoords[(0)]);
		float[] vertice = new float[] {
				0, 0, 0,
				0, 0, 0,
				0, 0, 0,
				0, 0, 0 };

		float[] point = (float[]) frames.get(0);
		if (point == null) {
			return;
		}
		// Copies exactly 12 floats, the first four xyz corners. Extra floats in the frame are
		// ignored, and a shorter array throws ArrayIndexOutOfBoundsException.
		for (int f = 0; f < vertice.length / 3; f++) {
			vertice[(f * 3 + 0)] = point[(f * 3 + 0)];
			vertice[(f * 3 + 1)] = point[(f * 3 + 1)];
			vertice[(f * 3 + 2)] = point[(f * 3 + 2)];
		}
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertice.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer vertexBuffer2 = vbb.asFloatBuffer();
		vertexBuffer2.put(vertice);
		vertexBuffer2.position(0);

		// 64 bytes hold 16 floats, one RGBA value for each of four corners. clearColors fills the
		// first 12, and the rest keep the zero that allocateDirect gives.
		ByteBuffer cbb = ByteBuffer.allocateDirect(64);
		cbb.order(ByteOrder.nativeOrder());
		FloatBuffer colorBuffer = cbb.asFloatBuffer();

		colorBuffer.put(this.clearColors);
		colorBuffer.position(0);
		gl.glColorPointer(4, 5132, 0, colorBuffer);

		gl.glBindTexture(3553, textureId);

		gl.glVertexPointer(3, 5126, 0, vertexBuffer2);

		gl.glTexCoordPointer(2, 5126, 0, textureBuffer);

		// Draws the four corners as a triangle strip, so the order of corners in the frame decides
		// the shape, for example bottom-left, top-left, bottom-right, top-right.
		gl.glDrawArrays(5, 0, 4);

		gl.glDisableClientState(32888);
		gl.glDisableClientState(32884);
		gl.glDisableClientState(32885);

		gl.glDisable(3553);
		gl.glDisable(3042);
		// Depth testing is switched back on after the draw, so later drawing is depth-tested
		// again.
		gl.glEnable(2929);
		gl.glPopMatrix();
	}
}
