/*
 * Keeps the texture for a single sphere. uploadSphereBitmap turns a bitmap into a GL texture and
 * stores it as a tile, and drawSphere binds the first stored tile and draws a textured sphere
 * through GLUES. Both run under the inherited lock, and initTextures must run first so that the
 * tile list exists.
 */
package unnamed;

import android.graphics.Bitmap;

import com.qualelin.panorama.opengl.GLUES;

import javax.microedition.khronos.opengles.GL10;

public class SphereTexture extends TextureHolder
{
  private Integer slices;
  private int[] textureIds;

  public void initTextures()
  {
    super.initTextures();
    this.slices = Integer.valueOf(30);
  }

  public void uploadSphereBitmap(Bitmap bitmap)
  {
    synchronized (this.lock) {
      this.textureIds = uploadTexture(this.gl, bitmap);
      try {
        TextureTile tile = TextureTile.create(this.textureIds, 0, 0);

        tile.setGl(this.gl);
        this.textures.add(tile);

        // The bitmap is recycled once the tile is stored, so callers must not use it afterwards.
        bitmap.recycle();
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
  }

  public void drawSphere()
  {
    synchronized (this.lock) {
      GL10 _gl = this.gl;

      _gl.glPushMatrix();

      Quadric s = GLUES.createSphereSettings();
      GLUES.setDrawMode(s, 100000);
      GLUES.setTextured(s, true);
      _gl.glEnable(3553);

      // With no stored tile, the sphere is drawn with whatever texture is already bound.
      if (this.textures.size() > 0) {
        _gl.glBindTexture(3553, ((TextureTile)this.textures.get(0)).getTextureId());
      }
      GLUES.drawSphere(_gl, s, 1.1F, 30, 40);
      GLUES.release(s);

      _gl.glDisable(3553);

      _gl.glPopMatrix(); } 
  }
}
