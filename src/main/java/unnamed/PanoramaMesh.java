/*
 * Builds one textured quad per entry of the input lists, creates one GL texture per quad from a
 * single shared bitmap, and projects quad centers to screen points. build first releases old
 * textures, then rebuilds geometry, then uploads textures. setGl and setBitmap must be called
 * beforehand, or the GL steps return without doing anything. The corner arrays of every quad are
 * kept in quadVertices and altQuadVertices for later projection. The direct buffers hold only the
 * most recently built quad.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class PanoramaMesh {
  
  private int currentTextureId;
  private GL10 gl;
  private ZoomMapper sphereParams;
  private Bitmap bitmap;
  private FloatBuffer vertexBuffer;
  private FloatBuffer texCoordBuffer;
  private ShortBuffer indexBuffer;
  private FloatBuffer altVertexBuffer;
  private FloatBuffer altTexCoordBuffer;
  private ShortBuffer altIndexBuffer;
  private ViewBounds planeParams;
  private final int vertexCount = 4;
  private byte[] emptyBytes = new byte[0];
  /**
   * Texture coordinates paired with the four quad corners in order. v is 1 at the two corners
   * built from getBottom and 0 at the two built from getTop.
   */
  private float[] uvCoords = new float[] {0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F};
  
  /**
   * Raw lists: the two vertex lists hold one float[12] per quad (four x, y, z corners), and the id
   * lists hold Integer GL texture names.
   */
  private ArrayList quadVertices = new ArrayList();
  private ArrayList altQuadVertices = new ArrayList();
  private ArrayList textureIds = new ArrayList();
  private ArrayList altTextureIds = new ArrayList();
  
  public PanoramaMesh()
  {
    
  }
  
  /**
   * A fresh ZoomMapper and ViewBounds are created on each call, so no zoom level carries over.
   * uScales and vScales must hold Doubles, and vScales must have at least as many entries as
   * uScales.
   */
  public void build(List uScales, List vScales, List tiles)
  {
    releaseTextures();
    sphereParams = new ZoomMapper();
    planeParams = new ViewBounds();
    buildGeometry(uScales, vScales, tiles);
    uploadTextures();
  }
  
  public void setGl(GL10 gl)
  {
    this.gl = gl;
  }
  
  /**
   * With no GL handle set this returns at once, so the quad lists keep their entries
   * (buildGeometry still clears quadVertices). Each name is deleted one at a time through a
   * one-element array.
   */
  public void releaseTextures()
  {
    if (gl == null) return;
    
    quadVertices.clear();
    altQuadVertices.clear();
    
    for (int i = 0; i < textureIds.size(); i++)
    {
      int[] textureId = { ((Integer)textureIds.get(i)).intValue() };
      gl.glDeleteTextures(1, textureId, 0);
    }
    textureIds.clear();
    for (int i = 0; i < altTextureIds.size(); i++)
    {
      int[] textureId = { ((Integer)altTextureIds.get(i)).intValue() };
      gl.glDeleteTextures(1, textureId, 0);
    }
    altTextureIds.clear();
  }
  
  private void buildGeometry(List uScales, List vScales, List tiles)
  {
    // 48 bytes hold the 12 floats of one quad and 8 bytes hold its four short indices. These
    // primary buffers are allocated once, before the loop.
    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(48);
    byteBuffer.order(ByteOrder.nativeOrder());
    vertexBuffer = byteBuffer.asFloatBuffer();
    ByteBuffer byteBuffer2 = ByteBuffer.allocateDirect(uvCoords.length * 4);
    byteBuffer2.order(ByteOrder.nativeOrder());
    texCoordBuffer = byteBuffer2.asFloatBuffer();
    texCoordBuffer.put(uvCoords);
    ByteBuffer byteBuffer3 = ByteBuffer.allocateDirect(8);
    byteBuffer3.order(ByteOrder.nativeOrder());
    indexBuffer = byteBuffer3.asShortBuffer();
    
    // The quad count comes from uScales, and each iteration reads the same index from vScales.
    int cnt1 = uScales.size();

    quadVertices.clear();
    for (int i = 0; i < cnt1; i++)
    {
      // The vScales value sets the zoom level that sizes the quad. The uScales value is an angle
      // in degrees, converted to radians for MatrixUtils.rotate.
      double x = ((Double)vScales.get(i)).doubleValue();
      double y = ((Double)uScales.get(i)).doubleValue();
      
      sphereParams.setZoomLevel(x);
      // Corner order is (-right, bottom), (-right, top), (right, bottom), (right, top), all at
      // depth -zoomLevel. With right 1, bottom -1 and zoom 2, the first corner is (-1, -1, -2).
      float[] vertices = new float[] { -sphereParams.getRight(), sphereParams.getBottom(), -(float) sphereParams.getZoomLevel(), -sphereParams.getRight(), sphereParams.getTop(), -(float) sphereParams.getZoomLevel(), sphereParams.getRight(), sphereParams.getBottom(), -(float) sphereParams.getZoomLevel(), sphereParams.getRight(), sphereParams.getTop(), -(float) sphereParams.getZoomLevel() };
      

      for (int vertex = 0; vertex < vertices.length / 3; vertex++)
      {
        // Each corner becomes a 4-vector with w = 1 before rotation, and only x, y and z are
        // copied back.
        double[] vec = new double[4];
        vec[0] = vertices[(vertex * 3 + 0)];
        vec[1] = vertices[(vertex * 3 + 1)];
        vec[2] = vertices[(vertex * 3 + 2)];
        vec[3] = 1.0D;
        
        vec = MatrixUtils.rotate(Math.toRadians(y), vec);
        vertices[(vertex * 3 + 0)] = (float)vec[0];
        vertices[(vertex * 3 + 1)] = (float)vec[1];
        vertices[(vertex * 3 + 2)] = (float)vec[2];
      }
      // The rotated corners are stored unscaled for buildScreenPoints; only the GL buffer copy
      // below is doubled.
      quadVertices.add(vertices);
      // Coordinates are doubled on the way into vertexBuffer, so (-1, -1, -2) is stored as (-2,
      // -2, -4).
      for (int vertex = 0; vertex < 4; vertex++) {
        for (int j = 0; j < 3; j++) {
          float f = vertices[(vertex * 3 + j)];
          f *= 2.0F;vertexBuffer.put(f);
        }
      }
      for (int vertex = 0; vertex < 4; vertex++) {
        indexBuffer.put((short)vertex);
      }
      // Rewinding lets GL read from the start. It also lets the next iteration overwrite the same
      // 12 floats and 4 indices rather than run past the one-quad capacity.
      vertexBuffer.position(0);
      texCoordBuffer.position(0);
      indexBuffer.position(0);
      


      // Unlike the primary buffers, the alternate buffers are allocated anew on every iteration.
      ByteBuffer byteBuffer10 = ByteBuffer.allocateDirect(48);
      byteBuffer10.order(ByteOrder.nativeOrder());
      altVertexBuffer = byteBuffer10.asFloatBuffer();
      ByteBuffer byteBuffer11 = ByteBuffer.allocateDirect(uvCoords.length * 4);
      byteBuffer11.order(ByteOrder.nativeOrder());
      altTexCoordBuffer = byteBuffer11.asFloatBuffer();
      altTexCoordBuffer.put(uvCoords);
      ByteBuffer byteBuffer12 = ByteBuffer.allocateDirect(8);
      byteBuffer12.order(ByteOrder.nativeOrder());
      altIndexBuffer = byteBuffer12.asShortBuffer();
      
      planeParams.setZoomLevel(x);
      // Same corner order as above, but x and y come from ViewBounds while depth still uses the
      // ZoomMapper zoom level.
      float[] alternativeVertices = { -planeParams.getRight(), planeParams.getBottom(), -(float) sphereParams.getZoomLevel(), -planeParams.getRight(), planeParams.getTop(), -(float) sphereParams.getZoomLevel(), planeParams.getRight(), planeParams.getBottom(), -(float) sphereParams.getZoomLevel(), planeParams.getRight(), planeParams.getTop(), -(float) sphereParams.getZoomLevel() };
      

      for (int vertex = 0; vertex < alternativeVertices.length / 3; vertex++)
      {
        double[] altVec = new double[4];
        altVec[0] = alternativeVertices[(vertex * 3 + 0)];
        altVec[1] = alternativeVertices[(vertex * 3 + 1)];
        altVec[2] = alternativeVertices[(vertex * 3 + 2)];
        altVec[3] = 1.0D;

        altVec = MatrixUtils.rotate(Math.toRadians(y), altVec);
        alternativeVertices[(vertex * 3 + 0)] = (float)altVec[0];
        alternativeVertices[(vertex * 3 + 1)] = (float)altVec[1];
        alternativeVertices[(vertex * 3 + 2)] = (float)altVec[2];
      }
      altQuadVertices.add(alternativeVertices);
      for (int vertex = 0; vertex < 4; vertex++) {
        for (int j = 0; j < 3; j++) {
          float v = alternativeVertices[(vertex * 3 + j)];
          v *= 2.0F;altVertexBuffer.put(v);
        }
      }
      for (int vertex = 0; vertex < 4; vertex++) {
        altIndexBuffer.put((short)vertex);
      }
      altVertexBuffer.position(0);
      altIndexBuffer.position(0);
      altTexCoordBuffer.position(0);
    }
  }
  
  /**
   * Generates one texture per stored quad, fills each from the same bitmap field, and appends its
   * name to textureIds. The GL state calls repeat on every iteration, and currentTextureId ends as
   * the last name generated.
   */
  private void uploadTextures()
  {
    if (gl == null) return;
    for (int i = 0; i < quadVertices.size(); i++) {
      gl.glDisable(3024);
      

      gl.glHint(3152, 4353);
      

      gl.glClearColor(0.5F, 0.5F, 0.5F, 1.0F);
      

      gl.glShadeModel(7425);
      

      gl.glEnable(2929);
      gl.glEnable(3553);
      

      int[] ids = new int[1];
      gl.glGenTextures(1, ids, 0);
      currentTextureId = ids[0];
      textureIds.add(Integer.valueOf(currentTextureId));
      gl.glBindTexture(3553, currentTextureId);
      gl.glTexParameterf(3553, 10241, 9728.0F);
      gl.glTexParameterf(3553, 10240, 9729.0F);
      gl.glTexParameterf(3553, 10242, 33071.0F);
      gl.glTexParameterf(3553, 10243, 33071.0F);
      

      gl.glTexEnvf(8960, 8704, 7681.0F);
      

      GLUtils.texImage2D(3553, 0, bitmap, 0);
    }
  }
  
  public void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }
  
  /**
   * Transforms each stored quad's four corners with the matrix, takes the center of their x and y
   * extent, and flips y against height. For example, with height 800 and y spanning 100 to 300,
   * the center 200 is stored as 600. z is the transformed z of the last corner only.
   */
  public List buildScreenPoints(Matrix4 matrix, int height) {
    List points = new ArrayList();
    
    for (int i = 0; i < quadVertices.size(); i++) {
      float[] vertices = (float[])quadVertices.get(i);
      // A null entry ends the whole call with null, dropping any points already collected.
      if (vertices == null) return null;
      
      // These starting extremes assume transformed coordinates fall between -99999 and 999999.
      float max_xVertex = -99999.0F;
      float min_xVertex = 999999.0F;
      float min_yVertex = 999999.0F;
      float max_yVertex = -99999.0F;
      float tz = 0.0F;
      for (int vertex = 0; vertex < vertices.length / 3; vertex++)
      {
        // Slots 0 to 3 hold the input point. The output offset is 4, and the result is read back
        // from slots 4 to 6.
        float[] vectorA = new float[8];
        vectorA[0] = vertices[(vertex * 3 + 0)];
        vectorA[1] = vertices[(vertex * 3 + 1)];
        vectorA[2] = vertices[(vertex * 3 + 2)];
        vectorA[3] = 1.0F;
        

        matrix.transformPoint(vectorA, 0, vectorA, 4);
        
        float tx = vectorA[4];
        float ty = vectorA[5];
        tz = vectorA[6];
        
        if (tx < min_xVertex) min_xVertex = tx;
        if (tx > max_xVertex) max_xVertex = tx;
        if (ty < min_yVertex) min_yVertex = ty;
        if (ty > max_yVertex) { max_yVertex = ty;
        }
      }
      Point3 center = new Point3();
      float x = (min_xVertex + max_xVertex) / 2.0F;
      float y = (min_yVertex + max_yVertex) / 2.0F;
      center.setX(x);
      center.setY(height - y);
      center.setZ(tz);
      points.add(center); }
    return points;
  }
}
