/*
 * Base for classes that own a list of GL texture tiles guarded by one lock. initTextures creates
 * the list and must run before any add or clear. addTexture and clearTextures keep hasTextures in
 * step with the list, and uploadTexture turns a bitmap into a new GL texture with linear filtering
 * and edge clamping.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public abstract class TextureHolder
{
  public GL10 gl;
  protected List textures;
  protected byte[] lock = new byte[0];

  public boolean hasTextures = false;

  public void setGl(GL10 gl) {
    this.gl = gl;
  }

  protected void initTextures()
  {
    this.textures = new ArrayList();
  }

  /**
   * Returns the live list itself; holding the lock only while the reference is read does not guard
   * later use of it.
   */
  public List getTextures() {
    synchronized (this.lock) {
      return this.textures;
    }
  }

  public void addTexture(TextureTile texture) {
    synchronized (this.lock) {
      // Null tiles are ignored and leave hasTextures unchanged.
      if (texture != null) {
        this.textures.add(texture);
        updateHasTextures();
      }
    }
  }

  /**
   * Deletes each tile's GL texture through gl, which must be set, then empties the list and clears
   * hasTextures.
   */
  public void clearTextures() {
    synchronized (this.lock) {
      for (int i = 0; i < this.textures.size(); i++) {
        this.gl.glDeleteTextures(1, ((TextureTile)this.textures.get(i)).textureIds, 0);
      }

      this.textures.removeAll(this.textures);
      updateHasTextures();
    }
  }

  protected void updateHasTextures() {
    this.hasTextures = (!this.textures.isEmpty());
  }

  protected void finalize()
    throws Throwable
  {
    if (this.textures != null) {
      this.textures.clear();
      this.textures = null;
    }
    super.finalize();
  }

  /**
   * Returns a one-element id array; with a null gl it returns {0} without creating a texture. A GL
   * error after the upload only clears hasTextures, and the generated id is still returned.
   */
  protected int[] uploadTexture(GL10 gl, Bitmap tileBitmap)
  {
    int[] textureId = { 0 };

    RotatableBitmap rtb = RotatableBitmap.of(tileBitmap);
    int glWidth = rtb.getWidth2();
    int glHeight = rtb.getHeight2();

    if (!AngleUtils.isPowerOfTwo(glWidth));
    if (!AngleUtils.isPowerOfTwo(glHeight));
    Bitmap bitmap = rtb.getBitmapView();

    if (gl == null) {
      return textureId;
    }
    gl.glGenTextures(1, textureId, 0);
    gl.glBindTexture(3553, textureId[0]);
    // Modulate mode: texels are multiplied by the current colour.
    gl.glTexEnvf(8960, 8704, 8448.0F);

    // Linear filtering for minification and magnification, with clamp-to-edge on both axes; only
    // one level is uploaded, and a non-mipmap min filter keeps the texture complete.
    gl.glTexParameterf(3553, 10241, 9729.0F);
    gl.glTexParameterf(3553, 10240, 9729.0F);
    gl.glTexParameterf(3553, 10242, 33071.0F);
    gl.glTexParameterf(3553, 10243, 33071.0F);

    GLUtils.texImage2D(3553, 0, bitmap, 0);
    if (gl.glGetError() != 0)
    {
      this.hasTextures = false;
    }

    return textureId;
  }
}
