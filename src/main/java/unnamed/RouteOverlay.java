/*
 * Turns an ordered list of route markers into flat textured quads and draws them with OpenGL ES
 * 1.x fixed-function calls. buildRoute walks consecutive marker pairs and, for each pair it keeps,
 * builds a full-length strip, a shorter body strip and, at turns, a wedge quad that closes the
 * join with the previous segment; each is rotated to the segment's heading and stored as a direct
 * FloatBuffer. draw then replays the stored buffers in two passes. The texture cache must be set
 * before the first buildRoute, which resolves both texture ids through it. clearBuffers and
 * releaseTextures undo this work and do nothing while no GL handle is set.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class RouteOverlay
{
  private RouteCallback callback;
  public String tag = "PLArrows";
  // triangles sharing vertex 0
  private short[] indices = { 0, 1, 2, 0, 2, 3, 0, 3, 4, 0, 4, 5, 0, 5, 6 };
  private float minX = 9999999.0F;
  private float maxX = -9999999.0F;
  private float minY = 9999999.0F;
  private float maxY = -9999999.0F;
  private float minZ = 9999999.0F;
  private float maxZ = -9999999.0F;
  private final float lineOffset = 0.05F;
  private final float arrowRatio = 0.78F;
  private final float arrowScale = 3.8F;
  /**
   * Full quad width; buildRoute places vertices at x = ±1.495, half of this value, before
   * rotation.
   */
  private final float routeWidth = 2.99F;
  int maxBufferSize = 65536;
  private final double arrowLength = 10.0D;
  private final double offsetX = 0.0D;
  private final double offsetY = 0.0D;
  float alpha = 1.0F;
  float red = 0.9529F;
  float green = 0.5921F;
  /**
   * Zero-length array used only as the monitor for clearBuffers.
   */
  protected byte[] lock = new byte[0];
  private GL10 gl;
  float[] whiteColors = { 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F };
  float[] clearColors = { 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F };
  float[] shadowColors = { 1.0F, 1.0F, 1.0F, 1.0E-009F, 1.0F, 1.0F, 1.0F, 1.0E-009F, 1.0F, 1.0F, 1.0F, 1.0E-009F, 1.0F, 1.0F, 1.0F, 1.0E-009F };
  private List pendingBuffers = new ArrayList();
  /**
   * One full-length quad per kept segment (4 xyz vertices, 12 floats), in route order; buildRoute
   * adds one entry here and one to bodyVertexBuffers in the same step, so draw can index both with
   * one counter.
   */
  private List arrowVertexBuffers = new ArrayList();
  /**
   * Join wedges, one only for segments whose turn is more than half a degree from zero, so indices
   * here need not line up with the other two lists.
   */
  private List tailVertexBuffers = new ArrayList();
  private Bitmap arrowBitmap;
  private TextureCache textureCache;
  /**
   * Body quad per segment: the whole segment when it is 15 units or shorter, otherwise only the
   * stretch from 5 to 15 units after its start.
   */
  private List bodyVertexBuffers = new ArrayList();
  float[][] arrowUvs = { { 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F } };
  /**
   * Texture coordinates for 4-vertex strips: near-left (0,1), far-left (0,0), near-right (1,1),
   * far-right (1,0), so v runs along the segment.
   */
  float[][] uvs = { { 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F } };
  private List routePoints = new ArrayList();
  private List routeSegments = new ArrayList();
  private List segmentCache = new ArrayList();
  private List pointCache = new ArrayList();
  private List textureIds = new ArrayList();
  private List staleTextureIds = new ArrayList();
  private List lineStrips = new ArrayList();
  private List capBuffers = new ArrayList();
  private List overlayTextureIds = new ArrayList();
  private List indexBuffers = new ArrayList();
  /**
   * -1 means not yet resolved; ensureTextures fills both ids from the texture cache and
   * releaseTextures sets them back to -1.
   */
  private int arrowTextureId = -1;
  private int backgroundTextureId = -1;

  /**
   * Used as the arrow texture the next time ensureTextures runs with no arrow id; once an id is
   * resolved, a new bitmap has no effect until releaseTextures resets it, and it is not stored if
   * the cache already holds the arrow key.
   */
  public void setArrowBitmap(Bitmap backgroundBmp)
  {
    this.arrowBitmap = backgroundBmp;
  }

  public void setGl(GL10 gl)
  {
    this.gl = gl;
  }

  public void setTextureCache(TextureCache textureCache)
  {
    this.textureCache = textureCache;
  }

  public void setCallback(RouteCallback callback) {
    this.callback = callback;
  }

  /**
   * Rebuilds every segment buffer from scratch. markerOverlap is subtracted from each segment's
   * bearing, so the quads are oriented relative to it. As a side effect, the computed quad corners
   * are written back into the markers.
   */
  public void buildRoute(List stationMarkers, double markerOverlap)
  {
    double distToJunction = 9999999.0D;

    clearBuffers();

    // Cleared here as well because clearBuffers returns early when no GL handle is set.
    this.arrowVertexBuffers.clear();
    this.tailVertexBuffers.clear();
    this.bodyVertexBuffers.clear();

    double degreeRotationY = 0.0D;
    double rotationYOffset = 0.0D;
    int num = stationMarkers.size();
    // Marker i is paired with marker i+1, so n markers give at most n-1 segments and fewer than
    // two give none.
    for (int i = 0; i < num - 1; i++) {
      StationMarker2 preStationMarker = (StationMarker2)stationMarkers.get(i);
      StationMarker2 curStationMarker = (StationMarker2)stationMarkers.get(
        i + 1);

      float preStationMarkerX = preStationMarker.getX();
      float preStationMarkerY = preStationMarker.getY();
      float preStationMarkerZ = preStationMarker.getZ();
      float curStationMarkerX = curStationMarker.getX();
      float curStationMarkerY = curStationMarker.getY();
      float curStationMarkerZ = curStationMarker.getZ();

      double preStationMarkerLng = preStationMarker.getLng();
      double preStationMarkerAlt = preStationMarker.getLat();
      double curStationMarkerLng = curStationMarker.getLng();
      double curStationMarkerAlt = curStationMarker.getLat();

      // markers at the same location produce no segment
      if (!((Math.abs(preStationMarkerLng - curStationMarkerLng) < 1.0E-005D) && (Math.abs(preStationMarkerAlt - curStationMarkerAlt) < 1.0E-005D)))
      {
        // Horizontal segment length from the markers' X and Z; Y is left out, and every vertex
        // takes the earlier marker's Y.
        double pylen = Math.sqrt(Math.pow(preStationMarkerX - curStationMarkerX, 2.0D) + Math.pow(preStationMarkerZ - curStationMarkerZ, 2.0D));

        // Full strip in local space, in strip order near-left, far-left, near-right, far-right: x
        // is ±1.495 about the centre line and z runs from 0 to -pylen, so the segment points along
        // -Z before rotation.
        float[] points = { -1.495F, preStationMarkerY, 0.0F, -1.495F, preStationMarkerY, (float)(0.0D - pylen), 1.495F, preStationMarkerY, 0.0F, 1.495F, preStationMarkerY, (float)(0.0D - pylen) };

        // Gets real values only when i > 0, so a tail buffer stored for the first segment is
        // zero-filled.
        float[] arrowPointsA = { 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F };

        float[] allPointsA = { -1.495F, preStationMarkerY, 0.0F, -1.495F, preStationMarkerY, (float)(0.0D - pylen), 1.495F, preStationMarkerY, 0.0F, 1.495F, preStationMarkerY, (float)(0.0D - pylen) };

        // Heading of the previous segment (marker i-1 to marker i); for the first segment it is 0,
        // so the turn equals the raw bearing.
        if (i == 0)
          rotationYOffset = 0.0D;
        else {
          rotationYOffset = GeoMath.bearing(((StationMarker2)stationMarkers.get(i - 1)).getLng(), ((StationMarker2)stationMarkers.get(i - 1)).getLat(), preStationMarkerLng, preStationMarkerAlt);
        }

        degreeRotationY = GeoMath.bearing(preStationMarkerLng, preStationMarkerAlt, curStationMarkerLng, curStationMarkerAlt);

        // turn relative to the previous segment and heading relative to the view
        double tmpPoints = degreeRotationY - rotationYOffset;
        double xOffset = degreeRotationY - markerOverlap;
        // A single add or subtract of 360 brings the angle into 0..360 only for inputs between
        // -360 and 720; for example, a bearing of 10 after a bearing of 350 gives -340, which
        // becomes a turn of 20.
        if (tmpPoints < 0.0D)
          tmpPoints += 360.0D;
        else if (tmpPoints > 360.0D) {
          tmpPoints -= 360.0D;
        }
        if (xOffset < 0.0D)
          xOffset += 360.0D;
        else if (xOffset > 360.0D) {
          xOffset -= 360.0D;
        }
        if (curStationMarker.getDistance() < distToJunction) {
          distToJunction = curStationMarker.getDistance();
        }
        // Longer segments get a 10-unit body from z = -5 to z = -15 (lenOffset is -5 - 10); for
        // example, with pylen 40 the body covers only 5..15 units of the 40.
        if (pylen > 15.0D) {
          float lenOffset = (float)(-5.0F - 10.0D);

          allPointsA = new float[] { -1.495F, preStationMarkerY, -5.0F, -1.495F, preStationMarkerY, lenOffset, 1.495F, preStationMarkerY, -5.0F, 1.495F, preStationMarkerY, lenOffset };
        }

        // Rotates both quads about the Y axis by the view-relative heading; the fourth input is 1,
        // as for a homogeneous point, and only the first three results are kept.
        for (int k = 0; k < points.length / 3; k++) {
          double[] input = { points[(k * 3 + 0)], points[(k * 3 + 1)], points[(k * 3 + 2)], 1.0D };

          double[] result = MatrixUtils.rotateY(Math.toRadians(xOffset), input);
          points[(k * 3 + 0)] = (float)result[0];
          points[(k * 3 + 1)] = (float)result[1];
          points[(k * 3 + 2)] = (float)result[2];
          double[] input3 = { allPointsA[(k * 3 + 0)], allPointsA[(k * 3 + 1)], allPointsA[(k * 3 + 2)], 1.0D };

          result = MatrixUtils.rotateY(Math.toRadians(xOffset), input3);
          allPointsA[(k * 3 + 0)] = (float)result[0];
          allPointsA[(k * 3 + 1)] = (float)result[1];
          allPointsA[(k * 3 + 2)] = (float)result[2];
        }
        // Picks the corner that must meet the previous segment: for turns strictly between 180 and
        // 360, the near-left vertex and the marker's left point; otherwise, the near-right vertex
        // and its right point.
        float endX = 0.0F;
        float endZ = 0.0F;
        if ((tmpPoints > 180.0D) && (tmpPoints < 360.0D)) {
          // After the shift below, each vertex x becomes x - points[0] + getLeftX(), so vertex 0
          // lands exactly on the marker's left point; the else branch does the same for vertex 2
          // and the right point.
          endX = points[0] - preStationMarker.getLeftX() + preStationMarkerX;
          endZ = points[2] - preStationMarker.getLeftZ() + preStationMarkerZ;
        } else {
          endX = points[6] - preStationMarker.getRightX() + preStationMarkerX;
          endZ = points[8] - preStationMarker.getRightZ() + preStationMarkerZ;
        }

        // Both branches apply the same shift with their own endX and endZ; the first segment is
        // only moved so that its near edge is centred on the first marker.
        for (int k = 0; k < points.length / 3; k++) {
          if (i > 0) {
            if ((tmpPoints > 180.0D) && (tmpPoints < 360.0D)) {
              points[(k * 3 + 0)] -= endX;
              points[(k * 3 + 2)] -= endZ;
              points[(k * 3 + 0)] += preStationMarkerX;
              points[(k * 3 + 2)] += preStationMarkerZ;
              allPointsA[(k * 3 + 0)] -= endX;
              allPointsA[(k * 3 + 2)] -= endZ;
              allPointsA[(k * 3 + 0)] += preStationMarkerX;
              allPointsA[(k * 3 + 2)] += preStationMarkerZ;
            } else {
              points[(k * 3 + 0)] -= endX;
              points[(k * 3 + 2)] -= endZ;
              points[(k * 3 + 0)] += preStationMarkerX;
              points[(k * 3 + 2)] += preStationMarkerZ;
              allPointsA[(k * 3 + 0)] -= endX;
              allPointsA[(k * 3 + 2)] -= endZ;
              allPointsA[(k * 3 + 0)] += preStationMarkerX;
              allPointsA[(k * 3 + 2)] += preStationMarkerZ;
            }
          } else {
            points[(k * 3 + 0)] += preStationMarkerX;
            points[(k * 3 + 2)] += preStationMarkerZ;
            allPointsA[(k * 3 + 0)] += preStationMarkerX;
            allPointsA[(k * 3 + 2)] += preStationMarkerZ;
          }

        }

        // For later segments, builds a wedge from this segment's near edge, the point where this
        // segment's edge line on the chosen side meets the line through the same-side points of
        // markers i and i-1, and marker i's own point on that side.
        if (i > 0) {
          double[] arrowIntersection = new double[2];
          if ((tmpPoints > 180.0D) && (tmpPoints < 360.0D)) {
            arrowIntersection = computeIntersection(points[6], points[8], points[9], points[11], preStationMarker.getRightX(), preStationMarker.getRightZ(), ((StationMarker2)stationMarkers.get(i - 1)).getRightX(), ((StationMarker2)stationMarkers.get(i - 1)).getRightZ());

            arrowPointsA[0] = points[6];
            arrowPointsA[1] = points[7];
            arrowPointsA[2] = points[8];

            arrowPointsA[3] = points[0];
            arrowPointsA[4] = points[1];
            arrowPointsA[5] = points[2];

            arrowPointsA[6] = ((float)arrowIntersection[0]);
            arrowPointsA[7] = points[7];
            arrowPointsA[8] = ((float)arrowIntersection[1]);

            // stationMarkers.get(i) is preStationMarker, so the fourth vertex is this marker's
            // right point at its own Y.
            arrowPointsA[9] = ((StationMarker2)stationMarkers.get(i)).getRightX();
            arrowPointsA[10] = preStationMarker.getY();
            arrowPointsA[11] = ((StationMarker2)stationMarkers.get(i)).getRightZ();
          } else {
            arrowIntersection = computeIntersection(points[0], points[2], points[3], points[5], preStationMarker.getLeftX(), preStationMarker.getLeftZ(), ((StationMarker2)stationMarkers.get(i - 1)).getLeftX(), ((StationMarker2)stationMarkers.get(i - 1)).getLeftZ());

            arrowPointsA[3] = points[6];
            arrowPointsA[4] = points[7];
            arrowPointsA[5] = points[8];

            arrowPointsA[0] = points[0];
            arrowPointsA[1] = points[1];
            arrowPointsA[2] = points[2];

            arrowPointsA[6] = ((float)arrowIntersection[0]);
            arrowPointsA[7] = points[7];
            arrowPointsA[8] = ((float)arrowIntersection[1]);

            arrowPointsA[9] = ((StationMarker2)stationMarkers.get(i)).getLeftX();
            arrowPointsA[10] = preStationMarker.getY();
            arrowPointsA[11] = ((StationMarker2)stationMarkers.get(i)).getLeftZ();
          }
        }
        // Only the first segment writes its near corners into its first marker; a later segment's
        // earlier marker already received far corners in the pass where it was the current marker,
        // unless that pair was skipped.
        if (i == 0) {
          preStationMarker.setScale(points[0]);
          preStationMarker.setTilt(points[1]);
          preStationMarker.setPitch(points[2]);

          preStationMarker.setRoll(points[6]);
          preStationMarker.setYaw(points[7]);
          preStationMarker.setDepth(points[8]);
        }

        // Far-left corner x, y, z go through setScale, setTilt and setPitch, and far-right corner
        // x, y, z through setRoll, setYaw and setDepth.
        curStationMarker.setScale(points[3]);
        curStationMarker.setTilt(points[4]);
        curStationMarker.setPitch(points[5]);

        curStationMarker.setRoll(points[9]);
        curStationMarker.setYaw(points[10]);
        curStationMarker.setDepth(points[11]);

        // Direct buffer in native byte order with 4 bytes per float, as GL vertex pointers need;
        // position(0) rewinds after the put so draw reads from the first vertex.
        ByteBuffer trackBuf = ByteBuffer.allocateDirect(points.length * 4);
        trackBuf.order(ByteOrder.nativeOrder());
        FloatBuffer arrowVertices = trackBuf.asFloatBuffer();
        arrowVertices.put(points);
        arrowVertices.position(0);
        this.arrowVertexBuffers.add(arrowVertices);

        ByteBuffer arrowBuf = ByteBuffer.allocateDirect(allPointsA.length * 4);
        arrowBuf.order(ByteOrder.nativeOrder());
        FloatBuffer bodyVertices = arrowBuf.asFloatBuffer();
        bodyVertices.put(allPointsA);
        bodyVertices.position(0);
        this.bodyVertexBuffers.add(bodyVertices);

        // Joins within 0.5 degrees of zero, on either side, get no tail quad, so tailVertexBuffers
        // can be shorter than the segment lists.
        if ((Math.abs(tmpPoints - 0.0D) > 0.5D) && (Math.abs(tmpPoints - 360.0D) > 0.5D)) {
          ByteBuffer tailBuf = ByteBuffer.allocateDirect(arrowPointsA.length * 4);
          tailBuf.order(ByteOrder.nativeOrder());
          FloatBuffer tailVertices = tailBuf.asFloatBuffer();
          tailVertices.put(arrowPointsA);
          tailVertices.position(0);
          this.tailVertexBuffers.add(tailVertices);
        }
      }
    }

    // Texture ids are resolved after the geometry is built, even when no segment was produced.
    ensureTextures();
  }

  /**
   * Resolves each texture id at most once until releaseTextures resets it. If the cache already
   * holds a bitmap under a key, that bitmap is kept and the one offered here is not stored.
   * textureCache must be set whenever an id is still -1.
   */
  private void ensureTextures() {
    if (this.backgroundTextureId < 0) {
      Bitmap backgroundBmp = createArrowBitmap();
      TextureKey host = new TextureKey("streetview_route_bkg");
      if (this.textureCache.get(host) == null) {
        this.textureCache.put(host, backgroundBmp);
      }

      this.backgroundTextureId = this.textureCache.getTextureId(host);
    }
    if (this.arrowTextureId < 0) {
      Bitmap arrowBmp = this.arrowBitmap;
      TextureKey host = new TextureKey("streetview_route_arrow");
      if (this.textureCache.get(host) == null) {
        this.textureCache.put(host, arrowBmp);
      }
      this.arrowTextureId = this.textureCache.getTextureId(host);
    }
  }

  /**
   * Drops both cached bitmaps and resets the ids so the next buildRoute registers them again;
   * without a GL handle nothing changes.
   */
  public void releaseTextures()
  {
    if (this.gl == null) {
      return;
    }
    TextureKey backKey = new TextureKey("streetview_route_bkg");
    this.textureCache.remove(backKey);

    TextureKey arrowBmp = new TextureKey("streetview_route_arrow");
    this.textureCache.remove(arrowBmp);

    this.backgroundTextureId = -1;
    this.arrowTextureId = -1;
  }

  /**
   * Under the lock, empties the geometry lists and deletes every GL texture named in the three id
   * lists, one glDeleteTextures call per id; with no GL handle it returns before touching
   * anything.
   */
  public void clearBuffers()
  {
    synchronized (this.lock) {
      if (this.gl == null) {
        return;
      }

      this.pendingBuffers.clear();
      this.routePoints.clear();
      this.bodyVertexBuffers.clear();
      this.tailVertexBuffers.clear();
      this.arrowVertexBuffers.clear();
      this.lineStrips.clear();
      this.capBuffers.clear();
      this.indexBuffers.clear();

      for (int i = 0; i < this.textureIds.size(); i++)
      {
        int[] textureId=new int[1] ;
        int textureIdx=( (Integer)this.textureIds.get(i)).intValue();
        textureId[0]= textureIdx;
        this.gl.glDeleteTextures(1, textureId, 0);
      }

      this.textureIds.clear();

      for (int i = 0; i < this.staleTextureIds.size(); i++)
      {
        int textureId=((Integer)this.staleTextureIds.get(i)).intValue();
        int[] nTextureId=new int[1];
        nTextureId[0]=textureId;
        this.gl.glDeleteTextures(1, nTextureId, 0);
      }

      this.staleTextureIds.clear();

      for (int i = 0; i < this.overlayTextureIds.size(); i++)
      {
        int textureId=((Integer)this.overlayTextureIds.get(i)).intValue();
        int[] nTextureId=new int[1];
        nTextureId[0]=textureId;
        this.gl.glDeleteTextures(1, nTextureId, 0);
      }

      this.overlayTextureIds.clear();
    }
  }

  /**
   * Draws in two passes, each inside its own matrix push and pop: first the segment strips, then
   * the tail wedges. Blending uses source alpha, depth testing is off so later quads cover earlier
   * ones, and each quad is a 4-vertex triangle strip. With no segment strips nothing is drawn,
   * tails included.
   */
  public void draw(GL10 gl)
  {
    int debugSwitch = RenderConfig.debugMode;
    gl.glPushMatrix();
    int length = this.arrowVertexBuffers.size();
    // The early return still pops the matrix pushed above, keeping the GL matrix stack balanced.
    if (length == 0) {
      gl.glPopMatrix();
      return;
    }

    gl.glShadeModel(7425);

    gl.glEnable(3042);
    gl.glBlendFunc(770, 771);

    gl.glDisable(2929);

    gl.glEnable(3553);

    gl.glEnableClientState(32884);
    gl.glEnableClientState(32888);

    // One set of texture coordinates serves every quad in both passes.
    FloatBuffer backUvBuf = BufferUtil.toFloatBuffer(this.uvs[0]);
    int texIdx = 0;
    for (int i = 0; i < this.arrowVertexBuffers.size(); i++) {
      FloatBuffer arrowVertices = (FloatBuffer)this.arrowVertexBuffers.get(i);
      arrowVertices.position(0);

      ByteBuffer colorBuf = ByteBuffer.allocateDirect(64);

      colorBuf.order(ByteOrder.nativeOrder());
      FloatBuffer _backColorBuffer = colorBuf.asFloatBuffer();
      _backColorBuffer.put(this.clearColors);
      _backColorBuffer.position(0);
      gl.glColorPointer(4, 5132, 0, _backColorBuffer);
      int textureId = this.backgroundTextureId;
      gl.glBindTexture(3553, textureId);
      gl.glVertexPointer(3, 5126, 0, arrowVertices);
      gl.glTexCoordPointer(2, 5126, 0, backUvBuf);
      gl.glDrawArrays(5, 0, 4);

      // texIdx always equals i, so this relies on bodyVertexBuffers having an entry for each entry
      // in arrowVertexBuffers.
      FloatBuffer bodyVertices = (FloatBuffer)this.bodyVertexBuffers.get(texIdx);
      bodyVertices.position(0);
      gl.glColorPointer(4, 5132, 0, _backColorBuffer);
      textureId = this.arrowTextureId;
      gl.glBindTexture(3553, textureId);
      gl.glVertexPointer(3, 5126, 0, bodyVertices);
      gl.glTexCoordPointer(2, 5126, 0, backUvBuf);
      gl.glDrawArrays(5, 0, 4);
      texIdx++;
    }

    // Restores state for the caller: client arrays and texturing off, blending off, depth testing
    // back on.
    gl.glDisableClientState(32888);
    gl.glDisableClientState(32884);
    gl.glDisableClientState(32885);
    gl.glDisable(3553);
    gl.glDisable(3042);
    gl.glEnable(2929);
    gl.glPopMatrix();

    gl.glPushMatrix();
    length = this.tailVertexBuffers.size();
    // Tails are drawn after the strips and, with depth testing off, appear over them; with no
    // tails only the pop remains.
    if (length == 0) {
      gl.glPopMatrix();
      return;
    }
    gl.glShadeModel(7425);

    gl.glEnable(3042);
    gl.glBlendFunc(770, 771);

    gl.glDisable(2929);

    gl.glEnable(3553);

    gl.glEnableClientState(32884);
    gl.glEnableClientState(32888);
    FloatBuffer uvBuf2 = BufferUtil.toFloatBuffer(this.uvs[0]);
    for (int i = 0; i < this.tailVertexBuffers.size(); i++) {
      FloatBuffer tailVertices = (FloatBuffer)this.tailVertexBuffers.get(i);
      tailVertices.position(0);
      ByteBuffer colorBuf2 = ByteBuffer.allocateDirect(64);

      colorBuf2.order(ByteOrder.nativeOrder());
      FloatBuffer _tmpColorBuffer = colorBuf2.asFloatBuffer();
      _tmpColorBuffer.put(this.clearColors);
      _tmpColorBuffer.position(0);
      gl.glColorPointer(4, 5132, 0, _tmpColorBuffer);
      // Tail wedges use the background texture, like the full strips.
      gl.glBindTexture(3553, backgroundTextureId);
      gl.glVertexPointer(3, 5126, 0, tailVertices);
      gl.glTexCoordPointer(2, 5126, 0, uvBuf2);
      gl.glDrawArrays(5, 0, 4);
    }
    gl.glDisableClientState(32888);
    gl.glDisableClientState(32884);
    gl.glDisableClientState(32885);
    gl.glDisable(3553);
    gl.glDisable(3042);
    gl.glEnable(2929);
    gl.glPopMatrix();
  }

  /**
   * Source for the background texture: a 32x32 ARGB bitmap filled with a single translucent colour
   * (alpha 191 of 255).
   */
  private Bitmap createArrowBitmap()
  {
    Bitmap tmpBmp = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);

    Canvas canvas = new Canvas(tmpBmp);
    canvas.drawARGB(191, 99, 184, 255);

    canvas.save(31);
    canvas.restore();
    return tmpBmp;
  }

  /**
   * Intersects two infinite lines, each given by two points, by solving a x - b y + c = 0 with
   * Cramer's rule; the parameters named X and Y receive X and Z values here. Example: (0,0)-(2,2)
   * and (0,2)-(2,0) give det 8, det1 8 and det2 8, so the result is (1,1). For parallel lines det
   * is zero, and float division then yields infinity or NaN instead of throwing.
   */
  private double[] computeIntersection(float L1X1, float L1Y1, float L1X2, float L1Y2, float L2X1, float L2Y1, float L2X2, float L2Y2)
  {
    double[] answer = new double[2];

    float a1 = L1Y1 - L1Y2;
    float b1 = L1X1 - L1X2;
    float c1 = L1X1 * L1Y2 - L1X2 * L1Y1;

    float a2 = L2Y1 - L2Y2;
    float b2 = L2X1 - L2X2;
    float c2 = L2X1 * L2Y2 - L2X2 * L2Y1;

    float det = b2 * a1 - b1 * a2;
    float det1 = b1 * c2 - b2 * c1;
    float det2 = a1 * c2 - c1 * a2;

    answer[0] = (det1 / det);
    answer[1] = (det2 / det);

    return answer;
  }
}
