package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Handler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The OpenGL ES 1 renderer of the panorama: the cube of faces and tiles (StreetViewRenderer),
 * the arrows to the neighbouring stations (ArrowOverlay2), the ad markers and the route, seen by
 * the camera from the centre. Zoom levels 0 to 3 halve the field of view each step. The static
 * modes select how tiles are addressed (tileMode 100 per tile, 101 per grid block).
 */
public class RenderConfig implements GLSurfaceView.Renderer {
	public static int tileMode = 100;
	public static int mode = 100;
	public static int coordinateMode = 0;
	public static int debugMode = 0;
	private static final int MAX_LEVEL = 3;

	public final CameraController camera = new CameraController();
	private final TextureCache textures = new TextureCache();
	private final StreetViewRenderer faces = new StreetViewRenderer();
	private final ArrowOverlay2 arrows = new ArrowOverlay2();
	private final AdMarkerRenderer markers = new AdMarkerRenderer();
	private final RouteOverlay route = new RouteOverlay();
	private final List loadedTiles = new ArrayList();
	private final Matrix4 projection = new Matrix4();
	private Handler handler;
	private GL10 gl;
	private int width = 1;
	private int height = 1;
	private int level = 0;
	private float lastYaw = Float.NaN;
	private float lastPitch = Float.NaN;
	private int lastLevel = -1;

	public RenderConfig(Context context) {
		faces.setTextureCache(textures);
		arrows.setTextureManager(textures);
		markers.setTextureCache(textures);
		route.setTextureCache(textures);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	private float fieldOfView() {
		return 90.0F / (1 << level);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		this.gl = gl;
		textures.setGl(gl);
		faces.setGl(gl);
		arrows.setGl(gl);
		markers.setGl(gl);
		route.setGl(gl);
		faces.initTextures();
		gl.glClearColor(0F, 0F, 0F, 1F);
		gl.glEnable(GL10.GL_DEPTH_TEST);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.width = Math.max(1, width);
		this.height = Math.max(1, height);
		gl.glViewport(0, 0, this.width, this.height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluPerspective(gl, fieldOfView(), width / (float) height, 0.1F, 100F);
		android.opengl.Matrix.perspectiveM(projection.values, 0, fieldOfView(), width / (float) height, 0.1F, 100F);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glRotatef(getPitch(), 1F, 0F, 0F);
		gl.glRotatef(getYaw(), 0F, 1F, 0F);
		float[] view = new float[16];
		android.opengl.Matrix.setIdentityM(view, 0);
		android.opengl.Matrix.rotateM(view, 0, getPitch(), 1F, 0F, 0F);
		android.opengl.Matrix.rotateM(view, 0, getYaw(), 0F, 1F, 0F);
		android.opengl.Matrix.multiplyMM(projection.values, 0, projection.values.clone(), 0, view, 0);
		faces.drawFaces();
		route.draw(gl);
		markers.draw(gl);
		arrows.draw(gl, 0, 0); // arrows around the camera, not shifted
		// the handler hears when a frame shows another part of the panorama
		if (handler != null && (getYaw() != lastYaw || getPitch() != lastPitch || level != lastLevel)) {
			lastYaw = getYaw();
			lastPitch = getPitch();
			lastLevel = level;
			handler.sendEmptyMessage(0);
		}
	}

	public float getYaw() {
		return camera.getHeading();
	}

	public float getPitch() {
		return camera.getPitch();
	}

	public void setLevel(int level) {
		this.level = Math.max(0, Math.min(MAX_LEVEL, level));
	}

	public int getLevel() {
		return level;
	}

	public void zoomIn() {
		setLevel(level + 1);
	}

	public void zoomOut() {
		setLevel(level - 1);
	}

	/**
	 * Pixels per degree of view, used to turn touch radii into angles.
	 */
	public float getRadiusScale() {
		return height / fieldOfView();
	}

	/**
	 * The part of the sphere in view: {yaw from, yaw to, polar from, polar to} in degrees, the
	 * polar angle 0 at the zenith.
	 */
	public float[] getCorners() {
		float vertical = fieldOfView();
		float horizontal = vertical * width / height;
		float polar = 90.0F + getPitch();
		return new float[] { getYaw() - horizontal / 2, getYaw() + horizontal / 2,
				Math.max(0F, polar - vertical / 2), Math.min(180F, polar + vertical / 2) };
	}

	public List getVisibleRegions() {
		return TileMath.getTilesInRect(getCorners());
	}

	public List getLoadedTiles() {
		return loadedTiles;
	}

	/**
	 * The six base faces of a station.
	 */
	public void setBitmaps(Bitmap[] bitmaps) {
		faces.releaseFaces();
		faces.loadFaces(bitmaps);
	}

	/**
	 * One detail tile: face x, quarter y.
	 */
	public void setBitmap(Bitmap bitmap, int x, int y) {
		faces.loadTile(bitmap, x, y);
		loadedTiles.add(new TilePoint(x, y));
	}

	/**
	 * Arrows to the neighbours: their angles, labels, bearings and paths.
	 */
	public void setLayers(List angles, List labels, List bearings, List paths) {
		arrows.setArrowData(angles, labels, bearings, paths);
	}

	public void setOverlays(List headings, List info, List labels) {
		arrows.setArrowData(headings, labels, info, null);
	}

	public void setValue(float value, int index) {
		if (value > 0) {
			arrows.highlightArrow(index);
		} else {
			arrows.unhighlightArrow(index);
		}
	}

	/**
	 * Highlights the arrow picked at index.
	 */
	public void update(int index) {
		arrows.highlightArrow(index);
	}

	public void updateMarkers(List list, int direction) {
		markers.setMarkers(list);
	}

	/**
	 * The route through the given station markers; null removes it.
	 */
	public void setRouteHits(List stationMarkers) {
		if (stationMarkers == null) {
			route.clearBuffers();
		} else {
			route.buildRoute(stationMarkers, 0);
		}
	}

	/**
	 * Index of the arrow at screen point (x, y), or -1.
	 */
	public int pickLabel(float x, float y) {
		return arrows.pickArrow(x, y, projection);
	}

	/**
	 * Reads the given rectangle of the last frame as a bitmap.
	 */
	public Bitmap capture(int x, int y, int w, int h, String name) {
		if (gl == null || w <= 0 || h <= 0) {
			return null;
		}
		ByteBuffer buffer = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
		gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
		int[] pixels = new int[w * h];
		buffer.asIntBuffer().get(pixels);
		int[] flipped = new int[w * h];
		for (int row = 0; row < h; row++) {
			for (int col = 0; col < w; col++) {
				int p = pixels[row * w + col];
				// RGBA bytes to ARGB, rows bottom-up to top-down
				flipped[(h - 1 - row) * w + col] = (p & 0xFF00FF00) | ((p << 16) & 0xFF0000) | ((p >> 16) & 0xFF);
			}
		}
		return Bitmap.createBitmap(flipped, w, h, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Drops the station's images.
	 */
	public void clear() {
		faces.releaseFaces();
		faces.resetTiles();
		loadedTiles.clear();
		SeenTiles.clearSeenTiles();
	}

	public void release() {
		clear();
		route.releaseTextures();
		markers.unloadTextures();
	}

	public void reset() {
		camera.resetOrientation();
		level = 0;
	}
}
