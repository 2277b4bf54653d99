/*
 * Draws a six-face panorama with fixed-function OpenGL ES: six base face textures, up to four
 * detail tiles per face once they are loaded, and an optional blended logo. Textures live in a
 * shared TextureCache keyed by path strings. The load and reset methods only add or remove cache
 * entries and copy the returned ids into per-face arrays. initTextures builds the static buffers
 * in StreetViewBuffers and hides every tile, and drawFaces then draws faces, visible tiles and the
 * logo in that order. The GL handle and lock come from TextureHolder.
 */
package unnamed;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

public class StreetViewRenderer extends TextureHolder {
    private int[][] gridIds = new int[1][1];

  private Bitmap logo;

    /**
     * Only element [0][0] is used; it holds the logo texture id.
     */
    private int[][] logoTextureIds = new int[1][1];

    private TextureCache textureCache;

    /**
     * When true, drawFaces skips the logo pass entirely.
     */
    private boolean logoHidden = false;

    /**
     * Base face texture ids indexed by draw slot. They are 0 until loadFaces runs and set back to
     * 0 by releaseFaces.
     */
    int[] zeroTextureIds = new int[6];
    /**
     * Tile texture ids, four per group. tileTexturesN pairs with tileVisibleN and
     * tileVertexBuffersN.
     */
    int[] tileTextures1 = new int[4];
    int[] tileTextures2 = new int[4];
    int[] tileTextures3 = new int[4];
    int[] tileTextures4 = new int[4];
    int[] tileTextures5 = new int[4];
    int[] tileTextures6 = new int[4];
    int[] reservedTextureIds = new int[4];

    /**
     * These boxed flags start as null, and drawFaces unboxes them, so initTextures must set them
     * to false before the first draw.
     */
    Boolean[] tileVisible1 = new Boolean[4];
    Boolean[] tileVisible2 = new Boolean[4];
    Boolean[] tileVisible3 = new Boolean[4];
    Boolean[] tileVisible4 = new Boolean[4];
    Boolean[] tileVisible5 = new Boolean[4];
    Boolean[] tileVisible6 = new Boolean[4];
  // maps each face slot to the index of its source bitmap
  private int[] faceOrder = new int[]{3,1,0,2,4,5};

    public void setLogo(Bitmap logo) {
        this.logo = logo;
    }

    /**
     * Must be set before loadFaces, releaseFaces, resetTiles or loadTile, because each of them
     * calls the cache directly.
     */
    public void setTextureCache(TextureCache textureCache) {
        this.textureCache = textureCache;
    }

    public void setLogoHidden(boolean logoHidden) {
        this.logoHidden = logoHidden;
    }

    /**
     * Needs a GL handle and an array of at least six bitmaps. Slot position takes
     * bitmaps[faceOrder[position]] under a key ending in that same source index, so slot 0 loads
     * bitmaps[3] as streetview_zero_3.
     */
    public void loadFaces(Bitmap[] bitmaps) {
        if (gl == null || bitmaps == null) return;

        // 加载六个原生 face（position 标识具体面）
        for (int position = 0; position < 6; position++) {
            String path = "streetview_zero_" + faceOrder[position];
            Bitmap tempBitmaps = bitmaps[faceOrder[position]]; // 当前 position 应加载的 face 索引
            // A recycled bitmap ends the whole call, leaving the later slots and the logo
            // unloaded.
            if (tempBitmaps.isRecycled()) return;
            TextureKey zeroKey = new TextureKey(path);
            // An existing entry under the key is kept, so reloading new bitmaps under the same
            // keys reuses the old textures until releaseFaces removes them.
            if (textureCache.get((Object) zeroKey) == null) {
                textureCache.put(zeroKey, tempBitmaps);
            }
            zeroTextureIds[position] = textureCache.getTextureId(zeroKey);
        }

        // 加载 logo
  Bitmap tempBitmaps = this.logo;
  // The logo uses a fixed key and is only reached after all six faces load.
  TextureKey zeroKey = new TextureKey("streetview_truemap_logo");
  if (textureCache.get((Object) zeroKey) == null) {
    textureCache.put(zeroKey, tempBitmaps);
  }
  logoTextureIds[0][0] = textureCache.getTextureId(zeroKey);
    }

    /**
     * Removes keys streetview_zero_0 to 5 by plain position. Since faceOrder is a permutation of 0
     * to 5, these are the same six keys loadFaces created. The logo entry stays cached.
     */
    public void releaseFaces() {
        if (gl == null) return;

        for (int position = 0; position < 6; position++) {
            String path = "streetview_zero_" + position;
            TextureKey key = new TextureKey(path);
            textureCache.remove(key);
            zeroTextureIds[position] = 0;
        }

    }

    /**
     * Holds the inherited lock while it removes all 24 tile keys, from streetview_1_0 to
     * streetview_6_3, and hides every tile. The id arrays keep their old values, but drawFaces
     * skips hidden tiles.
     */
    public void resetTiles() {
        synchronized (lock) {
            if (gl == null) return;

            // Delete old texture
            for (int i = 0; i < 4; i++) {
                for (int j = 1; j <= 6; j++) {
                    String path = "streetview_" + j + "_" + i;
                    TextureKey key = new TextureKey(path);
                    textureCache.remove(key);
                }

                // not visible until it is loaded
                tileVisible1[i] = tileVisible2[i] = tileVisible3[i] = tileVisible4[i] = tileVisible5[i] = tileVisible6[i] = false;
            }
        }
    }

    /**
     * The superclass setup runs first. Then every static vertex and coordinate array becomes a
     * buffer: each face gets its own coordinate buffer, while each tile group shares one buffer
     * for all its tiles.
     */
    @Override
    public void initTextures() {
        super.initTextures();
        StreetViewBuffers.iconVertexBuffers[0] = StreetViewBuffers.toBuffer(StreetViewBuffers.iconVertices);
        StreetViewBuffers.iconTexCoordBuffers[0] = StreetViewBuffers.toBuffer(StreetViewBuffers.iconTexCoords);
        StreetViewBuffers.logoVertexBuffers[0] = StreetViewBuffers.toBuffer(StreetViewBuffers.logoVertices);
        StreetViewBuffers.logoTexCoordBuffers[0] = StreetViewBuffers.toBuffer(StreetViewBuffers.logoTexCoords);
        // The face loop length comes from the faceVertices array, and drawFaces later draws
        // exactly six faces.
        for (int i = 0; i < StreetViewBuffers.faceVertices.length; ++i) {
            StreetViewBuffers.faceVertexBuffers[i] = StreetViewBuffers.toBuffer(StreetViewBuffers.faceVertices[i]);
            StreetViewBuffers.faceTexCoordBuffers[i] = StreetViewBuffers.toBuffer(StreetViewBuffers.faceTexCoords[i]);
        }

        for (int i = 0; i < StreetViewBuffers.tileVertices1.length; ++i) {
            StreetViewBuffers.tileVertexBuffers1[i] = StreetViewBuffers.toBuffer(StreetViewBuffers.tileVertices1[i]);
        }

        for (int i = 0; i < StreetViewBuffers.tileVertices2.length; ++i) {
            StreetViewBuffers.tileVertexBuffers2[i] = StreetViewBuffers.toBuffer(StreetViewBuffers.tileVertices2[i]);
        }

        for (int i = 0; i < StreetViewBuffers.tileVertices3.length; ++i) {
            StreetViewBuffers.tileVertexBuffers3[i] = StreetViewBuffers.toBuffer(StreetViewBuffers.tileVertices3[i]);
        }

        for (int i = 0; i < StreetViewBuffers.tileVertices4.length; ++i) {
            StreetViewBuffers.tileVertexBuffers4[i] = StreetViewBuffers.toBuffer(StreetViewBuffers.tileVertices4[i]);
        }

        for (int i = 0; i < StreetViewBuffers.tileVertices5.length; ++i) {
            StreetViewBuffers.tileVertexBuffers5[i] = StreetViewBuffers.toBuffer(StreetViewBuffers.tileVertices5[i]);
        }

        for (int i = 0; i < StreetViewBuffers.tileVertices6.length; ++i) {
            StreetViewBuffers.tileVertexBuffers6[i] = StreetViewBuffers.toBuffer(StreetViewBuffers.tileVertices6[i]);
        }

        StreetViewBuffers.tileTexCoordBuffer1 = StreetViewBuffers.toBuffer(StreetViewBuffers.tileTexCoords1);
        StreetViewBuffers.tileTexCoordBuffer2 = StreetViewBuffers.toBuffer(StreetViewBuffers.tileTexCoords2);
        StreetViewBuffers.tileTexCoordBuffer3 = StreetViewBuffers.toBuffer(StreetViewBuffers.tileTexCoords3);
        StreetViewBuffers.tileTexCoordBuffer4 = StreetViewBuffers.toBuffer(StreetViewBuffers.tileTexCoords4);
        StreetViewBuffers.tileTexCoordBuffer5 = StreetViewBuffers.toBuffer(StreetViewBuffers.tileTexCoords5);
        StreetViewBuffers.tileTexCoordBuffer6 = StreetViewBuffers.toBuffer(StreetViewBuffers.tileTexCoords6);
        // Every tile starts hidden until loadTile marks it visible.
        for (int i = 0; i < 4; ++i) {
            tileVisible1[i] = tileVisible2[i] = tileVisible3[i] = tileVisible4[i] = tileVisible5[i] = tileVisible6[i] = false;
        }
    }

    /**
     * A position outside 0 to 5 or an index outside 0 to 3 is ignored. Positions map to key
     * numbers and arrays as 0→1, 1→3, 2→4, 3→2, 4→5, 5→6. For example, position 1 with index 2
     * uses streetview_3_2 and tileTextures3[2]. An existing entry keeps its old bitmap, and the
     * tile becomes visible at once.
     */
    public void loadTile(Bitmap bitmap, int position, int index) {
        if (position < 0 || position > 5 || index < 0 || index > 3) return;

        if (position == 0) {
            String path = "streetview_1_" + index;
            TextureKey key = new TextureKey(path);

            if (textureCache.get((Object) key) == null) {
                textureCache.put(key, bitmap);
            }

            tileTextures1[index] = textureCache.getTextureId(key);
            tileVisible1[index] = true;

        } else if (position == 1) {
            String path = "streetview_3_" + index;
            TextureKey key = new TextureKey(path);

            if (textureCache.get((Object) key) == null) {
                textureCache.put(key, bitmap);
            }

            tileTextures3[index] = textureCache.getTextureId(key);
            tileVisible3[index] = true;

        } else if (position == 2) {
            String path = "streetview_4_" + index;
            TextureKey key = new TextureKey(path);

            if (textureCache.get((Object) key) == null) {
                textureCache.put(key, bitmap);
            }

            tileTextures4[index] = textureCache.getTextureId(key);
            tileVisible4[index] = true;

        } else if (position == 3) {
            String path = "streetview_2_" + index;
            TextureKey key = new TextureKey(path);

            if (textureCache.get((Object) key) == null) {
                textureCache.put(key, bitmap);
            }

            tileTextures2[index] = textureCache.getTextureId(key);
            tileVisible2[index] = true;

        } else if (position == 4) {
            String path = "streetview_5_" + index;
            TextureKey key = new TextureKey(path);

            if (textureCache.get((Object) key) == null) {
                textureCache.put(key, bitmap);
            }

            tileTextures5[index] = textureCache.getTextureId(key);
            tileVisible5[index] = true;

        } else if (position == 5) {
            String path = "streetview_6_" + index;
            TextureKey key = new TextureKey(path);

            if (textureCache.get((Object) key) == null) {
                textureCache.put(key, bitmap);
            }

            tileTextures6[index] = textureCache.getTextureId(key);
            tileVisible6[index] = true;
        }
    }

    /**
     * Needs gl to be set. Every call rebuilds the face and tile vertex buffers from the static
     * arrays, so edits to those arrays appear on the next draw. The coordinate buffers from
     * initTextures are reused.
     */
    public void drawFaces() {

        GL10 gl = this.gl;

        for (int i = 0; i < StreetViewBuffers.faceVertices.length; ++i) {
            StreetViewBuffers.faceVertexBuffers[i] = StreetViewBuffers.toBuffer(StreetViewBuffers.faceVertices[i]);
        }

        for (int i = 0; i < StreetViewBuffers.tileVertices1.length; ++i) {
            StreetViewBuffers.tileVertexBuffers1[i] = StreetViewBuffers.toBuffer(StreetViewBuffers.tileVertices1[i]);
        }

        for (int i = 0; i < StreetViewBuffers.tileVertices2.length; ++i) {
            StreetViewBuffers.tileVertexBuffers2[i] = StreetViewBuffers.toBuffer(StreetViewBuffers.tileVertices2[i]);
        }

        for (int i = 0; i < StreetViewBuffers.tileVertices3.length; ++i) {
            StreetViewBuffers.tileVertexBuffers3[i] = StreetViewBuffers.toBuffer(StreetViewBuffers.tileVertices3[i]);
        }

        for (int i = 0; i < StreetViewBuffers.tileVertices4.length; ++i) {
            StreetViewBuffers.tileVertexBuffers4[i] = StreetViewBuffers.toBuffer(StreetViewBuffers.tileVertices4[i]);
        }

        for (int i = 0; i < StreetViewBuffers.tileVertices5.length; ++i) {
            StreetViewBuffers.tileVertexBuffers5[i] = StreetViewBuffers.toBuffer(StreetViewBuffers.tileVertices5[i]);
        }

        for (int i = 0; i < StreetViewBuffers.tileVertices6.length; ++i) {
            StreetViewBuffers.tileVertexBuffers6[i] = StreetViewBuffers.toBuffer(StreetViewBuffers.tileVertices6[i]);
        }

        // draw the zero level texture
        gl.glPushMatrix();

        // The vertex and coordinate arrays are enabled once for all faces and tiles, then disabled
        // together after the tile loops.
        gl.glShadeModel(GL10.GL_SMOOTH);

        gl.glEnable(GL10.GL_TEXTURE_2D);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        // Each face is drawn as a four-vertex triangle strip with its own texture. All six faces
        // are drawn before any tile.
        for (int i = 0; i < 6; i++) {
            gl.glBindTexture(GL10.GL_TEXTURE_2D, zeroTextureIds[i]);

            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, StreetViewBuffers.faceVertexBuffers[i]);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, StreetViewBuffers.faceTexCoordBuffers[i]);

            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        }

        // Only tiles that loadTile marked visible are drawn, each with its own vertex buffer and
        // the group's shared coordinate buffer. The five loops below follow the same pattern for
        // groups 2 to 6.
        for (int i = 0; i < 4; i++) {
            if (tileVisible1[i]) {
                gl.glBindTexture(GL10.GL_TEXTURE_2D, tileTextures1[i]);

                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, StreetViewBuffers.tileVertexBuffers1[i]);
                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, StreetViewBuffers.tileTexCoordBuffer1);

                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
            }
        }

        for (int i = 0; i < 4; i++) {
            if (tileVisible2[i]) {
                gl.glBindTexture(GL10.GL_TEXTURE_2D, tileTextures2[i]);

                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, StreetViewBuffers.tileVertexBuffers2[i]);
                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, StreetViewBuffers.tileTexCoordBuffer2);

                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
            }
        }

        for (int i = 0; i < 4; i++) {
            if (tileVisible3[i]) {
                gl.glBindTexture(GL10.GL_TEXTURE_2D, tileTextures3[i]);

                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, StreetViewBuffers.tileVertexBuffers3[i]);
                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, StreetViewBuffers.tileTexCoordBuffer3);

                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
            }
        }

        for (int i = 0; i < 4; i++) {
            if (tileVisible4[i]) {
                gl.glBindTexture(GL10.GL_TEXTURE_2D, tileTextures4[i]);

                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, StreetViewBuffers.tileVertexBuffers4[i]);
                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, StreetViewBuffers.tileTexCoordBuffer4);

                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
            }
        }

        for (int i = 0; i < 4; i++) {
            if (tileVisible5[i]) {
                gl.glBindTexture(GL10.GL_TEXTURE_2D, tileTextures5[i]);

                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, StreetViewBuffers.tileVertexBuffers5[i]);
                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, StreetViewBuffers.tileTexCoordBuffer5);

                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
            }
        }

        for (int i = 0; i < 4; i++) {
            if (tileVisible6[i]) {
                gl.glBindTexture(GL10.GL_TEXTURE_2D, tileTextures6[i]);

                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, StreetViewBuffers.tileVertexBuffers6[i]);
                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, StreetViewBuffers.tileTexCoordBuffer6);

                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
            }
        }

        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        // The normal array is disabled here as well, although this method never enables it.
        gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);

        gl.glPopMatrix();
        // The logo pass enables source-alpha blending and disables depth testing so the logo draws
        // regardless of depth. Afterwards it always re-enables depth testing and disables
        // blending, whatever their state was before.
        if (!logoHidden) {
            // Draw the logo
            gl.glPushMatrix();
            gl.glShadeModel(GL10.GL_SMOOTH);
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            gl.glDisable(GL10.GL_DEPTH_TEST);

            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

            // Uses the id from loadFaces; before that call it is still 0.
            gl.glBindTexture(GL10.GL_TEXTURE_2D, logoTextureIds[0][0]);

            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, StreetViewBuffers.logoVertexBuffers[0]);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, StreetViewBuffers.logoTexCoordBuffers[0]);

            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
            gl.glDisable(GL10.GL_TEXTURE_2D);
            gl.glDisable(GL10.GL_BLEND);
            gl.glEnable(GL10.GL_DEPTH_TEST);
            gl.glPopMatrix();
        }
    }

}
