package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Bitmaps by key and the GL textures made from them. A texture is uploaded on first request,
 * once a GL context is set.
 */
public class TextureCache {
	private final HashMap<TextureKey, Bitmap> bitmaps = new HashMap<TextureKey, Bitmap>();
	private final HashMap<TextureKey, Integer> textures = new HashMap<TextureKey, Integer>();
	private GL10 gl;

	public synchronized void setGl(GL10 gl) {
		this.gl = gl;
		textures.clear();
	}

	public synchronized Bitmap get(Object key) {
		return bitmaps.get(key);
	}

	public synchronized void put(TextureKey key, Bitmap bitmap) {
		bitmaps.put(key, bitmap);
		Integer id = textures.remove(key);
		if (id != null && gl != null) {
			gl.glDeleteTextures(1, new int[] { id.intValue() }, 0);
		}
	}

	public synchronized void remove(TextureKey key) {
		bitmaps.remove(key);
		Integer id = textures.remove(key);
		if (id != null && gl != null) {
			gl.glDeleteTextures(1, new int[] { id.intValue() }, 0);
		}
	}

	/**
	 * The texture of the key's bitmap, 0 when there is none or no GL context.
	 */
	public synchronized int getTextureId(TextureKey key) {
		Integer id = textures.get(key);
		if (id != null) {
			return id.intValue();
		}
		Bitmap bitmap = bitmaps.get(key);
		if (gl == null || bitmap == null || bitmap.isRecycled()) {
			return 0;
		}
		int[] ids = new int[1];
		gl.glGenTextures(1, ids, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, ids[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		textures.put(key, Integer.valueOf(ids[0]));
		return ids[0];
	}
}
