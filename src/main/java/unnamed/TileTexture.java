/*
 * Uploads bitmaps into GL textures and records each one as a tile at the given column and row with
 * the bitmap's pixel size, all under the inherited lock. initTextures must run first so that
 * addTexture has a list.
 */
package unnamed;

import android.graphics.Bitmap;

public class TileTexture extends TextureHolder
{
  private float scale = 1.0F;

  private Integer slices = null;

  private int gridColumns = 5;
  private int gridRows = 10;

  public void initTextures()
  {
    super.initTextures();
    this.slices = Integer.valueOf(30);
  }

  public void uploadTile(Bitmap tileBitmap, int tileColumn, int tileRow)
  {
    synchronized (this.lock) {
      int[] textureId = uploadTexture(this.gl, tileBitmap);
      try
      {
        TextureTile tile = TextureTile.create(textureId, tileColumn, tileRow);
        tile.setGl(this.gl);
        tile.setSize(tileBitmap.getWidth(), tileBitmap.getHeight());
        addTexture(tile);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
  }
}
