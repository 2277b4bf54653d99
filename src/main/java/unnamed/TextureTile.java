/*
 * Records one GL texture id together with the tile's grid origin and pixel size. The id array is
 * stored as given, so it stays shared with the caller, and getTextureId reads its first element.
 * Width and height stay 0 until setSize is called.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public class TextureTile
{
  public int[] textureIds = new int[1];

  private GL10 gl = null;
  private boolean autoDelete = true;
  private int originX;
  private int originY;
  private int width;
  private int height;

  public TextureTile(int[] textureId, int tileOriginX, int tileOriginY)
  {
    this.originX = tileOriginX;
    this.originY = tileOriginY;
    this.textureIds = textureId;
  }

  public void setAutoDelete(boolean autoDelete) {
    this.autoDelete = autoDelete;
  }

  public void setGl(GL10 gl) {
    this.gl = gl;
  }

  public void setSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public int getWidth() {
    return this.width;
  }

  public int getHeight() {
    return this.height;
  }

  public int getTextureId() {
    return this.textureIds[0];
  }

  public static TextureTile create(int[] textureIds, int tileOriginX, int tileOriginY) {
    return new TextureTile(textureIds, tileOriginX, tileOriginY);
  }

  protected void finalize()
    throws Throwable
  {
    this.textureIds = null;
    super.finalize();
  }
}
