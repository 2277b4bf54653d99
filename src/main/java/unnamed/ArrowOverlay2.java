/*
 * Builds, textures, draws and hit-tests a set of direction arrows laid out around a point with
 * OpenGL ES 1.0. setArrowData takes parallel lists of angles, label strings and bearings. It
 * spreads angles that sit within 10 degrees of their neighbour and rotates three fixed quads per
 * angle: an arrow, a label head and a shadow strip. It then renders label, compass-icon and
 * placeholder bitmaps into the TextureCache and records their texture ids by index. draw offsets
 * the quads, binds the matching id per index and stores the drawn arrow quads, which pickArrow
 * later tests against a touch point.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class ArrowOverlay2 {

	/**
	 * Angles in degrees, as Double, one per arrow; stored by reference from setArrowData.
	 */
	private List angles;
	private List labels;//路口方向标注
	/**
	 * Bearings in degrees, as Double, turned into compass names for the arrow icons; index i
	 * belongs to arrow i.
	 */
	private List bearings;
	/**
	 * One id per label, all for the same placeholder texture key, bound while drawing the shadow
	 * strips.
	 */
	private List bankTextureIds;
	private List indexBuffers;
	private List vertexBuffers;
	private List bearingTextureIds;//方向指示
	private List labelTextureIds;//路口标注指示 

	public String arrowSetName="PLArrows";
	/**
	 * One float[12] per adjusted angle: four xyz corners of the arrow quad after rotation.
	 */
	private List arrowVertices;
	private List headVertices;
	private List shadowVertices;
	/**
	 * Arrow corners plus the draw offset, rebuilt on every draw and read by pickArrow, so picking
	 * reflects the last frame drawn.
	 */
	private List transformedVertices;
	private Bitmap arrowBitmap;
	private Bitmap highlightBitmap;
	/**
	 * A single slot: unhighlightArrow writes back whatever id the most recent highlightArrow
	 * saved, whatever index it is given.
	 */
	private int savedTextureId;

	
	/**
	 * Five triangles fanning from vertex 0 over vertices 0 to 6; used only when buildBuffers fills
	 * index buffers.
	 */
	private short[] indices = new short[]{0, 1, 2, 0, 2, 3, 0, 3, 4, 0, 4, 5, 0, 5, 6};

	private float x=9999999;
	private float y=9999999;
	private float z=9999999;
	private float maxx=-9999999;
	private float maxy=-9999999;
	private float maxz=-9999999;
	private GL10 gl;
	private final float smallOffset = 0.05f;
	private TextureCache textureManager;
	private final float baseScale = 0.78f;	
	private final float heightOffset = 3.8f;	
	int fixedOne=65536;
	float tintRed=1;
	float tintGreen=0.9529f;
	float tintBlue=0.5921f;
	
	/**
	 * Zero-length array used only as the monitor that serialises highlightArrow and
	 * unhighlightArrow.
	 */
	protected byte[] lock=new byte[0];
	
	/**
	 * Both are zero, so every offset draw derives from them is zero and quads appear at their
	 * rotated positions whatever lat and lon are.
	 */
	private final double originLat = 0;
	private final double originLng = 0;

	float[] whiteColors={1.0f,1.0f,1.0f,1.0f,
			             1.0f,1.0f,1.0f,1.0f,
			             1.0f,1.0f,1.0f,1.0f,
			             1.0f,1.0f,1.0f,1.0f,
			             1.0f,1.0f,1.0f,1.0f,
			             1.0f,1.0f,1.0f,1.0f,
			             1.0f,1.0f,1.0f,1.0f};
	
	float[] clearColors={0.0f,0.0f,0.0f,0.0f,
	             0.0f,0.0f,0.0f,0.0f,
	             0.0f,0.0f,0.0f,0.0f};
	
	//uv
	float[][] frameUvs={{1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f}};	
	/**
	 * UVs in strip order LT, LB, RT, RB: (0,1), (0,0), (1,1), (1,0), so the bitmap's top edge maps
	 * to the quad's top corners.
	 */
	float[][] texCoords ={{0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f}};
	
	float[] nearZeroValues={1.0f,1.0f,1.0f,1.0E-9f,
            1.0f,1.0f,1.0f,1.0E-9f,
            1.0f,1.0f,1.0f,1.0E-9f,
            1.0f,1.0f,1.0f,1.0E-9f};

	/**
	 * Must be called before setArrowData; otherwise both texture loaders return early, the id
	 * lists stay empty and draw returns at once.
	 */
	public void setTextureManager(TextureCache textureManager) {
		this.textureManager = textureManager;
	}
	
	/**
	 * angles, labels and bearings stay null until setArrowData, which uploadTextures and the
	 * loaders check for.
	 */
	public ArrowOverlay2(){
		arrowVertices = new ArrayList();
		transformedVertices = new ArrayList();
		indexBuffers = new ArrayList();
		vertexBuffers = new ArrayList();
		bearingTextureIds = new ArrayList();
		labelTextureIds = new ArrayList();
		headVertices = new ArrayList();
		shadowVertices = new ArrayList();
		bankTextureIds = new ArrayList();
	}
	
	
	/**
	 * labels and bearings must have at least as many entries as a, because draw reads texture ids
	 * by the arrow index. Needs textureManager and arrowBitmap to be set first.
	 */
	public void setArrowData(List a, List l, List b, List paths) {
		this.angles=a;
		this.labels=l;
		this.bearings=b;
		
		// Adjusted angles, one per entry of a, in the same order.
		List poolList=new ArrayList();
		poolList.clear();//存储压线后的角度
		
		if(a.size()>0) 
			poolList.add((Double) a.get(0));

		// The first angle is kept as given; each later one is compared with its predecessor, and
		// the last one with the first, closing the ring.
		for(int t=1;t<a.size();t++){
			
			//用前1、后1计算是否压线
			double pre;
			double nex;
			// Comparisons read the raw inputs, so one shift never feeds the next. Example: 40, 45,
			// 48 gives gaps 5 and 3, so the results are 40, 50 and 55.
			double realA=(Double) a.get(t);
			if(t<a.size()-1){//不是终点时与前一个比较；是终点时与第一个比较
				pre=((Double) a.get(t-1));
				nex=((Double) a.get(t));
			}else if(t==a.size()-1){
				pre=((Double) a.get(0));
				nex=((Double) a.get(t));
			}else{
				pre=0;
				nex=0;
			}
			
			// When gap is below 10, including negative values, the angle becomes pre+10. When gap is
			// above 350, it becomes pre+350, which is 10 degrees below pre. Example: pre 5 and nex
			// 358 give gap 353, so the angle becomes 358-(10-7)=355. Both tests use the unadjusted
			// inputs.
			double gap=nex-pre;
			if (gap<10){//两个角度相差不足10度时错开
				realA=((Double) a.get(t))+10-gap;
			}
			else if(gap>350){
				realA=((Double) a.get(t))-(10-(360-gap));
			}
			
			if(t>0){
				poolList.add(realA);
			}
			
		}
		
		transformedVertices.clear();
		
		arrowVertices.clear();
		shadowVertices.clear();
		headVertices.clear();
		
		// Each quad lies flat at y = -0.4 and runs along negative z before rotation: the arrow is
		// 0.78 wide, the head 0.14 wide and nearer the centre, and the shadow 0.14 wide and nearly
		// 10 long.
		for(int u=0;u<poolList.size();u++){
			float[] v1 = {-0.39f,-0.4f,-1.55f , //Left Top
					      -0.39f,-0.4f,-5.3500004f ,//Left Bottom
						   0.39f,-0.4f, -1.55f , //Right Top
						   0.39f,-0.4f,-5.3500004f }; //Right Bottom
			
			float[] v2 = {-0.07f,-0.4f,-0.65000004f , //Left Top
					      -0.07f,-0.4f,-2.35f ,//Left Bottom
						   0.07f,-0.4f, -0.65000004f , //Right Top
						   0.07f,-0.4f,-2.35f }; 
			
			float[] v3 = {-0.07f,-0.4f,-0.26f , //Left Top
					      -0.07f,-0.4f,-9.99f ,//Left Bottom
						   0.07f,-0.4f,-0.26f , //Right Top
						   0.07f,-0.4f,-9.99f }; 
			
			// Only negative angles are raised by a turn; for example -3 becomes 357. Values of 360
			// or more are left as they are.
			double angle = (Double)poolList.get(u);
			
			//压线修正后的角度可能为负
			if(angle<0)
				angle+=360;
		
			//箭头顶点
			for(int j=0;j<v1.length/3;j++){
				v1[2+j*3]+=0;
				double[] f={v1[j*3+0],v1[j*3+1],v1[j*3+2],1f};
				f[0]=v1[0+j*3];
				f = MatrixUtils.transform(Math.toRadians(angle),f);
				v1[0+j*3] = (float) f[0];
				v1[1+j*3] = (float) f[1];
				v1[2+j*3] = (float) f[2];
				v1[2+j*3]-=0;
				v1[2+j*3]-=0;
			}
			// Index u here matches index u in every texture-id list, which draw relies on when
			// binding.
			arrowVertices.add(v1);
			
			//标注顶点
			for(int j=0;j<v2.length/3;j++){
				v2[2+j*3]+=0;
				double[] f={v2[j*3+0],v2[j*3+1],v2[j*3+2],1f};
				f[0]=v2[0+j*3];
				f = MatrixUtils.transform(Math.toRadians(angle),f);
				v2[0+j*3] = (float) f[0];
				v2[1+j*3] = (float) f[1];
				v2[2+j*3] = (float) f[2];
				v2[2+j*3]-=0;
				v2[2+j*3]-=0;
			}
			headVertices .add(v2);
			
			//阴影条顶点
			for(int j=0;j<v3.length/3;j++){
				v3[2+j*3]+=0;
				double[] f={v3[j*3+0],v3[j*3+1],v3[j*3+2],1f};
				f[0]=v3[0+j*3];
				f = MatrixUtils.transform(Math.toRadians(angle),f);
				v3[0+j*3] = (float) f[0];
				v3[1+j*3] = (float) f[1];
				v3[2+j*3] = (float) f[2];
				v3[2+j*3]-=0;
				v3[2+j*3]-=0;
			}
			shadowVertices.add(v3);
				
		}
		
		// Texture loading runs last and reads labels and bearings, which are already stored above.
		buildBuffers();
		loadLabelTextures();
		loadBearingTextures();
	}
	
	public void setArrowBitmap(Bitmap arrowBitmap){
		this.arrowBitmap=arrowBitmap;
	}
	
	public void setHighlightBitmap(Bitmap highlightBitmap){
		this.highlightBitmap=highlightBitmap;
	}
	
	public void setGl(GL10 gl){
		this.gl=gl;
	}
	
	/**
	 * Builds one vertex and one index buffer for each entry currently in transformedVertices.
	 */
	private void buildBuffers() {
		vertexBuffers.clear();
		indexBuffers.clear();
		
		for(int i=0;i<transformedVertices.size();i++){
			float vertices1[]=(float[])transformedVertices.get(i);
			// Direct, native-order buffers are what GL10 pointer calls read from; a float needs 4
			// bytes and a short 2.
			ByteBuffer vbb = ByteBuffer.allocateDirect(vertices1.length * 4);
			vbb.order(ByteOrder.nativeOrder());
			FloatBuffer vertexBuffer = vbb.asFloatBuffer();
	
			ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
			ibb.order(ByteOrder.nativeOrder());
			ShortBuffer indexBuffer = ibb.asShortBuffer();
	
			vertexBuffer.put(vertices1);
			indexBuffer.put(indices);
	
			// put leaves the position at the end, so it is reset to 0 for GL to read from the
			// start.
			vertexBuffer.position(0);
			indexBuffer.position(0);
			vertexBuffers.add(vertexBuffer);
			indexBuffers.add(indexBuffer);
		}
	}
	
	/**
	 * Clears the arrow geometry and texture ids and requests the label,
	 * bearing and bank textures from the texture manager again.
	 */
	public void uploadTextures() {
		if(gl == null)	return;
		if(labels==null)	return;
		
		arrowVertices.clear();
		headVertices.clear();
		shadowVertices.clear();
		bearingTextureIds.clear();
		
		//path labels
		for(int j=0;j<labels.size();j++){
			String label=(String) labels.get(j);
			TextureKey key = new TextureKey(label);
			textureManager.getTextureId(key);
		}
		
		//bearing labels
		for(int j=0;j<labels.size();j++){
			// Loops over labels but reads bearings, so bearings needs at least as many entries as
			// labels.
			String bearing=compassName((Double)bearings.get(j));
			TextureKey key = new TextureKey(bearing);
			textureManager.getTextureId(key);
			
			TextureKey key2 = new TextureKey("streetview_arrow_bank");
			textureManager.getTextureId(key2);
		}

		// With the id lists and vertex lists emptied, draw returns at its first check until
		// setArrowData runs again.
		labelTextureIds.clear();
		
		bankTextureIds.clear();
		
	}
	
	/**
	 * Returns without change when bearings or textureManager is null.
	 */
	private void loadBearingTextures(){
		
		if(bearings==null || textureManager==null) return;
		bearingTextureIds.clear();
		
		for(int i=0;i<bearings.size();i++){
			
			String compass = compassName((Double)bearings.get(i));
			
			// An icon is rendered on every pass, but put only stores it when the name has no
			// texture yet, so the first bitmap for a compass name is kept. Equal names share one
			// id.
			Bitmap bitmap = renderBearingIcon(compass);
	
			TextureKey key = new TextureKey(compass);
			
			if (textureManager.get(key) == null) {
				textureManager.put(key, bitmap);
			}
			bearingTextureIds.add(textureManager.getTextureId(key));
			
		}
		
	}

	/**
	 * Labels are keyed by their text, so duplicate labels share one texture and id.
	 */
	private void loadLabelTextures() {
		if(labels==null || textureManager==null) return;
		labelTextureIds.clear();
		bankTextureIds.clear();
		
		for(int j=0;j<labels.size();j++){
			String label=(String) labels.get(j);
			
			Bitmap bitmap = renderTextBitmap(label);
	
			TextureKey key = new TextureKey(label);
			if (textureManager.get(key) == null) {
				textureManager.put(key, bitmap);
			}
			labelTextureIds.add(textureManager.getTextureId(key));	
		
		}
		// Adds one entry per label, all for the single placeholder key, so bankTextureIds stays
		// index-aligned with the shadow strips in draw.
		for(int j=0;j<labels.size();j++){
			
			Bitmap bitmap = createPlaceholderBitmap();
	
			TextureKey key = new TextureKey("streetview_arrow_bank");
			if (textureManager.get(key) == null) {
				textureManager.put(key, bitmap);
			}
			bankTextureIds.add(textureManager.getTextureId(key));	
		
		}
		
	}
	
	/**
	 * i must be non-negative; only the upper bound is checked.
	 */
	public void highlightArrow(int i) {

		if(i>=bearingTextureIds.size()) return;
		
		synchronized (lock) {
			
			String compass = compassName((Double)bearings.get(i));

			Bitmap bitmap = renderBearingIcon(compass, true);

			// The "_f" suffix keeps the highlighted icon cached apart from the plain icon of the
			// same compass name.
			TextureKey key = new TextureKey(compass+"_f");
			
			if (textureManager.get(key) == null) {
				textureManager.put(key, bitmap);
			}
			savedTextureId = (Integer)bearingTextureIds.get(i);
			// Remove then add at i replaces the entry in place, keeping every other index.
			bearingTextureIds.remove(i);
			bearingTextureIds.add(i, textureManager.getTextureId(key));
		
		}
	}
	
	public void unhighlightArrow(int i) {
		if(i>=bearingTextureIds.size()) return;
		
		synchronized (lock) {
			bearingTextureIds.remove(i);
			bearingTextureIds.add(i, savedTextureId);
		}
	}
	
	/**
	 * lat and lon are in degrees. Each pass pushes and pops the matrix, blends by source alpha and
	 * turns depth testing off, so the passes layer by draw order alone.
	 */
	public void draw(GL10 gl,double lat,double lon) {
		
		int coordinateMode = RenderConfig.coordinateMode;
		
		// value1 holds lat in radians only until it is overwritten below; n3 scales sin(lon) by
		// originLng and becomes the y offset.
		double value1=(Math.PI*2.0)*lat / 360.0;
		double n3=Math.sin((Math.PI*2.0)*lon/360.0)*originLng;
		double value2;
		double n4;
		
		// offsets of the arrows around the origin, scaled by originLat
		if (lat < -90 && lat >= -180) {
			double factor = Math.PI / 2 - value1;
			n4 = Math.sin(factor) * -originLat;
			value2 = Math.cos(factor) * originLat;
		} else if (lat < 0 && lat >= -90) {
			double factor = -value1;
			value2 = Math.sin(factor) * -originLat;
			n4 = Math.cos(factor) * -originLat;
		} else if (lat < 90 && lat >= 0) {
			value2 = Math.sin(value1) * originLat;
			n4 = Math.cos(value1) * -originLat;
		} else if (lat <= 180 && lat >= 90) {
			double factor = value1 - Math.PI / 2;
			n4 = Math.sin(factor) * originLat;
			value2 = Math.cos(factor) * originLat;
		} else {
			n4 = 0;
			value2 = 0;
		}
		
		// value1 is reused as the z offset; value2 is the x offset.
		value1=n4+0;
		
		// Returns before touching any GL state while no label textures are loaded.
		if(labelTextureIds.size()==0) return;
		
		//条
		gl.glPushMatrix();
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		FloatBuffer texCoordBuffer=BufferUtil.toFloatBuffer(texCoords[0]);
		// Shadow strips draw first, so labels and arrows cover them. A new direct buffer is built
		// for each quad on each frame.
		for(int i=0;i<shadowVertices.size();i++){
			float[] vertices = new float[]{
					0,0,0, //Left Top
					0,0,0, //Left Bottom
					0,0,0, //Right Top
					0,0,0 //Right Bottom
					};
		
		float[] vertex= (float[])shadowVertices.get(i);
		for(int j=0;j<vertices.length/3;j++){
			vertices[0+j*3]=vertex[0+j*3]+(float)value2;
			vertices[1+j*3]=vertex[1+j*3]+(float)n3;
			vertices[2+j*3]=vertex[2+j*3]+(float)value1;
		}
		
		ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		vertexByteBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer vertexBuffer = vertexByteBuffer.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
		
		ByteBuffer colorba = ByteBuffer.allocateDirect(nearZeroValues.length*4);
		colorba.order(ByteOrder.nativeOrder());
		FloatBuffer colorBuffer=colorba.asFloatBuffer();
		colorBuffer.put(clearColors);   
		colorBuffer.position(0);  
		gl.glColorPointer(4, GL10.GL_FIXED, 0, colorBuffer);
		
		// The bank id is read by the arrow index, so bankTextureIds must be at least as long as
		// shadowVertices.
		gl.glBindTexture(GL10.GL_TEXTURE_2D,(Integer)bankTextureIds.get(i));
		
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		// Four vertices in LT, LB, RT, RB order form two triangles as a strip.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}
		
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_BLEND);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glPopMatrix();
		
		
		//标号
		if(labelTextureIds.size()==0) return;
		gl.glPushMatrix();
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		FloatBuffer texCoordBuffer2=BufferUtil.toFloatBuffer(texCoords[0]);
		// Label heads use labelTextureIds, index-aligned with headVertices.
		for(int i=0;i<headVertices.size();i++){
			float[] vertices = new float[]{
					0,0,0, //Left Top
					0,0,0, //Left Bottom
					0,0,0, //Right Top
					0,0,0 //Right Bottom
					};
		
		float[] vertex= (float[])headVertices.get(i);
		for(int j=0;j<vertices.length/3;j++){
			vertices[0+j*3]=vertex[0+j*3]+(float)value2;
			vertices[1+j*3]=vertex[1+j*3]+(float)n3;
			vertices[2+j*3]=vertex[2+j*3]+(float)value1;
		}
		
		ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		vertexByteBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer vertexBuffer = vertexByteBuffer.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
		
		ByteBuffer colorba = ByteBuffer.allocateDirect(nearZeroValues.length*4);
		colorba.order(ByteOrder.nativeOrder());
		FloatBuffer colorBuffer=colorba.asFloatBuffer();
		colorBuffer.put(clearColors);   
		colorBuffer.position(0);  
		gl.glBindTexture(GL10.GL_TEXTURE_2D,(Integer)labelTextureIds.get(i));
		
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer2);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}
		
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_BLEND);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glPopMatrix();
		
		//箭头
		gl.glPushMatrix();
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		FloatBuffer texCoordBuffer3=BufferUtil.toFloatBuffer(texCoords[0]);
		// Rebuilt here so pickArrow tests the same corners that were just drawn.
		transformedVertices.clear();
		for(int i=0;i<arrowVertices.size();i++){
			float[] vertices = new float[]{
					0,0,0, //Left Top
					0,0,0, //Left Bottom
					0,0,0, //Right Top
					0,0,0 //Right Bottom
					};
		
		float[] vertex= (float[])arrowVertices.get(i);
		for(int j=0;j<vertices.length/3;j++){
			vertices[0+j*3]=vertex[0+j*3]+(float)value2;
			vertices[1+j*3]=vertex[1+j*3]+(float)n3;
			vertices[2+j*3]=vertex[2+j*3]+(float)value1;
		}
		transformedVertices.add(vertices)	;	
		
		ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		vertexByteBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer vertexBuffer = vertexByteBuffer.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		gl.glBindTexture(GL10.GL_TEXTURE_2D,(Integer)bearingTextureIds.get(i));
		
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer3);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}
		
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_BLEND);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glPopMatrix();
	}
	

	/**
	 * Returns index of arrow which is touched by given coord. Return -1 for no
	 * result.
	 * 
	 * @param x screen x of the touch
	 * @param y screen y of the touch
	 * @param mMVPMatrix matrix projecting arrow vertices to the screen
	 * @return index of the nearest touched arrow, or -1
	 */
	public int pickArrow(float x, float y, Matrix4 mMVPMatrix){

		// Tracks the nearest hit so far; a tie keeps the earlier index because the test is strict.
		int result=-1;
		int minDistance=999999;

		for(int j = 0; j < transformedVertices.size(); j++) {

			float[] transformedVertex = (float[])transformedVertices.get(j);

			boolean inside = false;

			float minX = 999999;
			float maxX = -99999;
			float minY = 999999;
			float maxY = -99999;

			for(int i = 0; i < transformedVertex.length / 3; i++)  {

				// Slots 0 to 3 hold the input point with w = 1; the output offset passed is 4, and
				// slots 4 to 6 are read back.
				float[] result2 = new float[8];

				result2[0] = transformedVertex[0 + (i * 3)]; 
				result2[1] = transformedVertex[1 + (i * 3)]; 
				result2[2] = transformedVertex[2 + (i * 3)]; 
				result2[3] = 1f; 

				mMVPMatrix.transformPoint(result2, 0, result2, 4);

				float x2 = result2[4]; 
				float y2 = result2[5]; 
				float z2 = result2[6]; 

				// inside ends true only when the last corner that has z2 below 1 or a negative x2
				// or y2 has z2 below 1 with both x2 and y2 non-negative.
				if (z2 < 1 ) { 
					inside = true; 
				}
				if (x2 < 0 || y2 < 0) { 
					inside = false; 
				}
				if (x2 < minX) {
					minX = x2; 
				}
				if (x2 > maxX) {
					maxX = x2; 
				}
				if (y2 < minY) {
					minY = y2;
				}
				if (y2 > maxY) {
					maxY = y2; 
				}
			}

			if(inside) {
				// The touch must fall strictly inside the corners' screen bounding box.
				if(!(x > minX && x < maxX && y > minY && y < maxY)) continue;
				
				// Centre coordinates and the distance are truncated to int. Example: box 100 to
				// 200 by 50 to 150 and a touch at (160, 110) give centre (150, 100), dx 10, dy 10
				// and d 14.
				float dx = x - (int)((minX + maxX) / 2);
				float dy = y - (int)((minY + maxY) / 2);
				
				int d =(int) Math.sqrt(dx * dx + dy * dy);
				if (d < minDistance) {
					result = j;
					minDistance = d;
				}

			}
		}
		// Returns -1 when nothing is hit, including before the first draw, when
		// transformedVertices is empty.
		return result;
	}

	/**
	 * Returns one of eight compass names: the north, east, south or west name within 5 degrees of
	 * 0, 90, 180, 270 or 360, and an intercardinal name between them. Example: 30 gives the
	 * northeast name and 92 gives east.
	 */
	private String compassName(double direction) {
		double d=direction;
		// Adds or removes only one turn, so -400 becomes -40, matches no range and takes the north
		// name from the final return.
		if(d<0){
			d+=360;
		}else if(d>360){
			d-=360;
		}
		
		if (Math.abs(d-0)<5){
			return "北";
		}else if(d>0&&d<85.1){
			return "东北";
		}else if(Math.abs(d-90)<5){
			return "东";
		}else if(d>90&&d<175.1){
			return "东南";
		}
		else if(Math.abs(d-180)<5){
			return "南";
		}
		else if(d>180&&d<265.1){
			return "西南";
		}
		else if(Math.abs(d-270)<5){
			return "西";
		}
		else if(d>270&&d<355.1){
			return "西北";
		}
		else if(Math.abs(d-360)<5){
			return "北";
		}
		
		return "北";
	}

	/**
	 * Draws the highlight or plain arrow bitmap at the origin of a 128 by 128 canvas, then the
	 * text in black.
	 */
	private Bitmap renderBearingIcon(String text,boolean highlight) {
		
		int count=text.length();
		
		int fontsize;
		int startx=20;
		int starty;
		int width=40;
		int height=50;
		
		// One character: size 40 at (44, 84). Two characters: size 34 at ((128 - 68) / 2, 34 + 94
		// / 2) = (30, 81). Anything else: size 20 at (20, 40).
		if(count==1){
			 startx=44;
			 starty=84;
			 fontsize=40;
			 height=40;
		}else if(count==2){
			 fontsize=(int)(20*1.7f);
			 startx=(128-fontsize*2)/2;
			 starty=fontsize+(128-fontsize)/2;
			 height=20;
		}else{
			 starty=40;
			 fontsize=20;
			 width=50;
		}

		nextPowerOfTwo(width);
		nextPowerOfTwo(height);

		Bitmap bitmap=null;
		bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);		
		Canvas canvas = new Canvas(bitmap);	
		
		if(highlight){
			canvas.drawBitmap(highlightBitmap,0,0, null);
		}else{
			canvas.drawBitmap(arrowBitmap,0,0, null);	
		}
	
		canvas.drawARGB(0, 0, 0, 0);
		
		Paint paint=new Paint();
		Typeface typeface=Typeface.create("宋体", Typeface.BOLD);
		paint.setColor(Color.BLACK);
		paint.setTypeface(typeface);
		paint.setTextSize(fontsize);
		canvas.drawText(text, startx, starty, paint);
		
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		return bitmap;
	
	}
	
	/**
	 * Same layout as the two-argument form, always on arrowBitmap.
	 */
	private Bitmap renderBearingIcon(String text) {
		
		int count=text.length();
		
		int fontsize;
		int startx=20;
		int starty;
		int width=40;
		int height=50;
		
		if(count==1){
			 startx=44;
			 starty=84;
			 fontsize=40;
			 height=40;
		}else if(count==2){
			 fontsize=(int)(20*1.7f);
			 startx=(128-fontsize*2)/2;
			 starty=fontsize+(128-fontsize)/2;
			 height=20;
		}else{
			 starty=40;
			 fontsize=20;
			 width=50;
		}

		nextPowerOfTwo(width);
		nextPowerOfTwo(height);

		Bitmap bitmap=null;
		bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);		
		Canvas canvas = new Canvas(bitmap);	
		
		
		canvas.drawBitmap(arrowBitmap,0,0, null);
		
		canvas.drawARGB(0, 0, 0, 0);
		
		Paint paint=new Paint();
		Typeface typeface=Typeface.create("宋体", Typeface.BOLD);
		paint.setColor(Color.BLACK);
		paint.setTypeface(typeface);
		paint.setTextSize(fontsize);
		canvas.drawText(text, startx, starty, paint);
		
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		return bitmap;
	
	}
	
	// renders the label vertically, one character per line
	private Bitmap renderTextBitmap(String text) {
		String content;
		// A null label is drawn as a single space.
		if(text==null){
			content=" ";
		}else{
			content=text;
		}
		int count=content.length();
		
		TextPaint paint=new TextPaint();
		Typeface typeface=Typeface.create("宋体", Typeface.BOLD);
		paint.setColor(Color.WHITE);
		paint.setTypeface(typeface);
		paint.setTextSize(64);
		paint.setAlpha(234);
		paint.setAntiAlias(true);
		paint.measureText("大", 0, 1);
		
		Paint.FontMetrics fontMetrics=paint.getFontMetrics();
		// The height of one line in pixels, assuming one character per line, so textHeight grows
		// with the character count.
		int lineHeight=(int)Math.ceil(fontMetrics.descent-fontMetrics.top)+2;
		int textHeight=lineHeight*count;
		
		// 64 is already a power of two, so the width is 64 and the later translate in x is 0.
		int width=nextPowerOfTwo(64);
		int height=nextPowerOfTwo(textHeight);
		
		// The slack per line as a fraction of a line, capped at 0.2, so lines spread by a factor
		// between 1.0 and 1.2. An empty label gives count 0, height 2 and an infinite value that
		// the cap turns into 0.2.
		float spacing=(float)(height-textHeight)/count/lineHeight;
		float extraSpacing=spacing>0.2f?0.2f:spacing;
		
		Bitmap bitmap=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(bitmap);
		canvas.drawARGB(0, 255, 255, 255);
		
		float spacingMult=extraSpacing+1.0f;
		StaticLayout layout=new StaticLayout(content, paint, 64, Layout.Alignment.ALIGN_NORMAL, spacingMult, 0.0f, true);
		
		// Space left after the spaced text. Most of it goes above the text: with 100 pixels free,
		// topPadding is 20 and the text starts at 80. A topPadding above 60 is capped at 60.
		int freeSpace=(int)(height-textHeight*spacingMult);
		int topPadding=(int)(freeSpace*0.2f);
		int offsetY=freeSpace-(topPadding>60?60:topPadding);
		canvas.translate((width-64)/2, offsetY);
		layout.draw(canvas);
		
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		
		return bitmap;
	}
	
    /**
     * A 32 by 32 fill of one translucent near-white colour with alpha 89 of 255, used as the
     * texture for the shadow strips.
     */
    private Bitmap createPlaceholderBitmap() {

          Bitmap bmp = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);

          Canvas canvas = new Canvas(bmp);

          canvas.drawARGB(89, 245, 255, 250);

          canvas.save(Canvas.ALL_SAVE_FLAG);

          canvas.restore();

          return bmp;

    }
	
	/**
	 * Returns number if it is already a power of two, else the smallest 2^n with n at least 1 that
	 * is not below it. Examples: 50 gives 64, 1 gives 1, and 0 or any negative number gives 2.
	 */
	private int nextPowerOfTwo(int number) {
		if (isPowerOfTwo(number)) {
			return number;
		}
		int n = 0;
		while (true) {
			 n++;
			if ((Math.pow(2, n) >= number)) {
				return (int)Math.pow(2, n);
			}
		}
	}
	
	/**
	 * A power of two has one set bit, so clearing its lowest bit with number - 1 leaves zero; 0 is
	 * excluded.
	 */
	private boolean isPowerOfTwo(int number) {
		return (number != 0) && ((number & (number - 1)) == 0);
	}
	
}
