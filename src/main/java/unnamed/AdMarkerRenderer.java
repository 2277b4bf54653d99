/*
 * Builds one textured quad per panorama marker and draws the quads with OpenGL ES 1.0
 * fixed-function calls. setMarkers turns each marker's scale, roll, pitch, opacity and yaw into
 * four rotated corners. loadTextures then registers each marker bitmap in the shared TextureCache
 * under an index-based key and records its texture id. draw walks the stored quads and binds the
 * id at the same index. setGl and setTextureCache must be called before setMarkers, or no ids are
 * recorded and draw skips every quad.
 */
package unnamed;

import android.graphics.Bitmap;

import com.qualelin.entity.PanoramaMarker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class AdMarkerRenderer {
	private GL10 gl;
	private List markers;
	/**
	 * Texture ids in marker order, so index i belongs to marker i and to quadVertices entry i.
	 */
	private List textureIds;
	private TextureCache textureCache;
	private List quadVertices;
	private final int vertexCount = 4;
	/**
	 * One uv pair per corner: the bottom corners get v = 1 and the top corners get v = 0.
	 */
	private float[] texCoords = { 0, 1, 0, 0, 1, 1, 1, 0 };
	private final float depthOffset = 1.08f;
	private final float heightOffset = 0.2f;

	public AdMarkerRenderer() {
		textureIds = new ArrayList();
		quadVertices = new ArrayList();
	}

	public void setMarkers(List markers) {
		this.markers = markers;
		if (this.markers == null || this.markers.size() == 0) {
			unloadTextures();
			return;
		}
		// Runs before the quads are built because unloadTextures also clears quadVertices.
		unloadTextures();
		quadVertices.clear();
		int size = this.markers.size();
		for (int i = 0; i < size; i++) {
			float width = ((PanoramaMarker) this.markers.get(i)).getScale();
			float markerY = ((PanoramaMarker) this.markers.get(i)).getRoll();
			float markerX = ((PanoramaMarker) this.markers.get(i)).getPitch();
			float alpha = ((PanoramaMarker) this.markers.get(i)).getOpacity();
			// Example: scale 2, roll 0.5, pitch 3 and opacity 1 give the corners (-1,0.5,-3),
			// (-1,1.5,-3), (1,0.5,-3) and (1,1.5,-3), in the order bottom-left, top-left,
			// bottom-right, top-right.
			float quadVertice[] = {
					-width / 2, markerY, -markerX,
					-width / 2, markerY + alpha, -markerX,
					width / 2, markerY, -markerX,
					width / 2, markerY + alpha, -markerX };

			for (int j = 0; j < quadVertice.length / 3; j++) {
				// w = 1 makes the corner a homogeneous point for MatrixUtils.rotateY, which
				// receives the yaw converted from degrees to radians.
				double vertex[] = {
						quadVertice[j * 3 + 0],
						quadVertice[j * 3 + 1],
						quadVertice[j * 3 + 2],
						1 };
				vertex = MatrixUtils.rotateY(
						Math.toRadians(((PanoramaMarker) this.markers.get(i)).getYaw()),
						vertex);
				quadVertice[j * 3 + 0] = (float) vertex[0];
				quadVertice[j * 3 + 1] = (float) vertex[1];
				quadVertice[j * 3 + 2] = (float) vertex[2];
			}
			quadVertices.add(quadVertice);
		}
		loadTextures();
	}

	public void setTextureCache(TextureCache cache) {
		textureCache = cache;
	}

	public void loadTextures() {
		// markers must already be non-null here; setMarkers guarantees this by returning early on
		// a null or empty list.
		int size = markers.size();
		if (gl == null) {
			return;
		}
		for (int i = 0; i < size; i++) {
			// Keys depend only on the index, so an entry cached at the same index by an earlier
			// marker list is reused and its bitmap is not put again.
			String path = "streetview_ad" + i;
			Bitmap bitmap = ((PanoramaMarker) markers.get(i)).getBitmap();
			TextureKey textureKey = new TextureKey(path);
			Object ret = textureCache.get(textureKey);
			if (ret == null) {
				textureCache.put(textureKey, bitmap);
			}
			textureIds.add(Integer.valueOf(textureCache.getTextureId(textureKey)));
		}
	}

	public void setGl(GL10 gl) {
		this.gl = gl;
	}

	public void unloadTextures() {
		if (gl == null) {
			return;
		}
		quadVertices.clear();
		for (int i = 0; i < textureIds.size(); i++) {
			String path = "streetview_ad" + i;
			TextureKey key = new TextureKey(path);
			this.textureCache.remove(key);
		}
		textureIds.clear();
	}

	public void draw(GL10 gl) {
		gl.glPushMatrix();
		gl.glShadeModel(7425);
		gl.glEnable(3042);
		gl.glDisable(2929);
		gl.glEnable(3553);
		gl.glEnableClientState(32884);
		gl.glEnableClientState(32888);
		gl.glFrontFace(2305);
		gl.glActiveTexture(33984);

		for (int i = 0; i < quadVertices.size(); i++) {

			// Buffers are allocated anew for every quad on every frame, and native byte order is
			// required for GL to read them.
			ByteBuffer vbb = ByteBuffer.allocateDirect(4
					* vertexCount * 3);
			vbb.order(ByteOrder.nativeOrder());
			FloatBuffer vb = vbb.asFloatBuffer();

			ByteBuffer tbb = ByteBuffer.allocateDirect(4 * texCoords.length);
			tbb.order(ByteOrder.nativeOrder());
			FloatBuffer tb = tbb.asFloatBuffer();
			tb.put(texCoords);

			ByteBuffer sbb = ByteBuffer.allocateDirect(2 * vertexCount);
			sbb.order(ByteOrder.nativeOrder());
			ShortBuffer sb = sbb.asShortBuffer();

			for (int j = 0; j < vertexCount; j++) {
				for (int k = 0; k < 3; k++) {
					// Each coordinate is doubled when copied, so the drawn quad is twice the size
					// computed in setMarkers.
					vb.put(((float[]) quadVertices.get(i))[j * 3 + k] * 2);
				}
			}
			for (int k = 0; k < vertexCount; k++) {
				sb.put((short) k);
			}
			vb.position(0);
			tb.position(0);
			sb.position(0);

			// A quad with no recorded texture id is skipped, for example when gl was null when
			// textures were loaded.
			if (i < textureIds.size()) {
				gl.glBindTexture(3553,
						((Integer) textureIds.get(i)).intValue());
				gl.glVertexPointer(3, 5126, 0, vb);
				gl.glEnable(3553);
				gl.glTexCoordPointer(2, 5126, 0, tb);
				// Mode 5 with indices 0 to 3 draws a triangle strip, which forms two triangles
				// covering the quad.
				gl.glDrawElements(5, vertexCount,
						5123, sb);
			}
		}

		gl.glDisableClientState(32888);
		gl.glDisableClientState(32884);
		gl.glDisableClientState(32885);
		gl.glDisable(3553);
		gl.glDisable(3042);
		gl.glEnable(2929);

		gl.glPopMatrix();
	}
}
