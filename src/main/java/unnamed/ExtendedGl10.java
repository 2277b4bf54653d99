package unnamed;

import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * A GL10 that passes every call on and also keeps its own copy of the model-view and projection
 * matrices, so they can be read back with loadMatrix (picking needs them).
 */
public class ExtendedGl10 implements GL10 {
	private final GL10 gl;
	private final float[][] current = new float[3][16];
	private final ArrayDeque<float[]>[] stacks = new ArrayDeque[] { new ArrayDeque<float[]>(),
			new ArrayDeque<float[]>(), new ArrayDeque<float[]>() };
	private int mode = 0;
	private final float[] temp = new float[16];

	public ExtendedGl10(GL gl) {
		this.gl = (GL10) gl;
		for (float[] m : current) {
			Matrix.setIdentityM(m, 0);
		}
	}

	/**
	 * Copies the tracked matrix of the current matrix mode to m at offset.
	 */
	public void loadMatrix(float[] m, int offset) {
		System.arraycopy(current[mode], 0, m, offset, 16);
	}

	private void multiply(float[] m) {
		Matrix.multiplyMM(temp, 0, current[mode], 0, m, 0);
		System.arraycopy(temp, 0, current[mode], 0, 16);
	}

	public void glMatrixMode(int matrixMode) {
		mode = matrixMode == GL10.GL_PROJECTION ? 1 : matrixMode == GL10.GL_TEXTURE ? 2 : 0;
		gl.glMatrixMode(matrixMode);
	}

	public void glLoadIdentity() {
		Matrix.setIdentityM(current[mode], 0);
		gl.glLoadIdentity();
	}

	public void glLoadMatrixf(float[] m, int offset) {
		System.arraycopy(m, offset, current[mode], 0, 16);
		gl.glLoadMatrixf(m, offset);
	}

	public void glLoadMatrixf(FloatBuffer m) {
		int p = m.position();
		m.get(current[mode]);
		m.position(p);
		gl.glLoadMatrixf(m);
	}

	public void glMultMatrixf(float[] m, int offset) {
		float[] a = new float[16];
		System.arraycopy(m, offset, a, 0, 16);
		multiply(a);
		gl.glMultMatrixf(m, offset);
	}

	public void glMultMatrixf(FloatBuffer m) {
		float[] a = new float[16];
		int p = m.position();
		m.get(a);
		m.position(p);
		multiply(a);
		gl.glMultMatrixf(m);
	}

	public void glPushMatrix() {
		stacks[mode].push(current[mode].clone());
		gl.glPushMatrix();
	}

	public void glPopMatrix() {
		if (!stacks[mode].isEmpty()) {
			current[mode] = stacks[mode].pop();
		}
		gl.glPopMatrix();
	}

	public void glTranslatef(float x, float y, float z) {
		Matrix.translateM(current[mode], 0, x, y, z);
		gl.glTranslatef(x, y, z);
	}

	public void glRotatef(float angle, float x, float y, float z) {
		float[] r = new float[16];
		Matrix.setRotateM(r, 0, angle, x, y, z);
		multiply(r);
		gl.glRotatef(angle, x, y, z);
	}

	public void glScalef(float x, float y, float z) {
		Matrix.scaleM(current[mode], 0, x, y, z);
		gl.glScalef(x, y, z);
	}

	public void glOrthof(float left, float right, float bottom, float top, float near, float far) {
		float[] o = new float[16];
		Matrix.orthoM(o, 0, left, right, bottom, top, near, far);
		multiply(o);
		gl.glOrthof(left, right, bottom, top, near, far);
	}

	public void glFrustumf(float left, float right, float bottom, float top, float near, float far) {
		float[] f = new float[16];
		Matrix.frustumM(f, 0, left, right, bottom, top, near, far);
		multiply(f);
		gl.glFrustumf(left, right, bottom, top, near, far);
	}

	// the remaining calls are passed on unchanged

	public void glActiveTexture(int a0) {
		gl.glActiveTexture(a0);
	}

	public void glAlphaFunc(int a0, float a1) {
		gl.glAlphaFunc(a0, a1);
	}

	public void glAlphaFuncx(int a0, int a1) {
		gl.glAlphaFuncx(a0, a1);
	}

	public void glBindTexture(int a0, int a1) {
		gl.glBindTexture(a0, a1);
	}

	public void glBlendFunc(int a0, int a1) {
		gl.glBlendFunc(a0, a1);
	}

	public void glClear(int a0) {
		gl.glClear(a0);
	}

	public void glClearColor(float a0, float a1, float a2, float a3) {
		gl.glClearColor(a0, a1, a2, a3);
	}

	public void glClearColorx(int a0, int a1, int a2, int a3) {
		gl.glClearColorx(a0, a1, a2, a3);
	}

	public void glClearDepthf(float a0) {
		gl.glClearDepthf(a0);
	}

	public void glClearDepthx(int a0) {
		gl.glClearDepthx(a0);
	}

	public void glClearStencil(int a0) {
		gl.glClearStencil(a0);
	}

	public void glClientActiveTexture(int a0) {
		gl.glClientActiveTexture(a0);
	}

	public void glColor4f(float a0, float a1, float a2, float a3) {
		gl.glColor4f(a0, a1, a2, a3);
	}

	public void glColor4x(int a0, int a1, int a2, int a3) {
		gl.glColor4x(a0, a1, a2, a3);
	}

	public void glColorMask(boolean a0, boolean a1, boolean a2, boolean a3) {
		gl.glColorMask(a0, a1, a2, a3);
	}

	public void glColorPointer(int a0, int a1, int a2, Buffer a3) {
		gl.glColorPointer(a0, a1, a2, a3);
	}

	public void glCompressedTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, Buffer a7) {
		gl.glCompressedTexImage2D(a0, a1, a2, a3, a4, a5, a6, a7);
	}

	public void glCompressedTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, Buffer a8) {
		gl.glCompressedTexSubImage2D(a0, a1, a2, a3, a4, a5, a6, a7, a8);
	}

	public void glCopyTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {
		gl.glCopyTexImage2D(a0, a1, a2, a3, a4, a5, a6, a7);
	}

	public void glCopyTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {
		gl.glCopyTexSubImage2D(a0, a1, a2, a3, a4, a5, a6, a7);
	}

	public void glCullFace(int a0) {
		gl.glCullFace(a0);
	}

	public void glDeleteTextures(int a0, int[] a1, int a2) {
		gl.glDeleteTextures(a0, a1, a2);
	}

	public void glDeleteTextures(int a0, IntBuffer a1) {
		gl.glDeleteTextures(a0, a1);
	}

	public void glDepthFunc(int a0) {
		gl.glDepthFunc(a0);
	}

	public void glDepthMask(boolean a0) {
		gl.glDepthMask(a0);
	}

	public void glDepthRangef(float a0, float a1) {
		gl.glDepthRangef(a0, a1);
	}

	public void glDepthRangex(int a0, int a1) {
		gl.glDepthRangex(a0, a1);
	}

	public void glDisable(int a0) {
		gl.glDisable(a0);
	}

	public void glDisableClientState(int a0) {
		gl.glDisableClientState(a0);
	}

	public void glDrawArrays(int a0, int a1, int a2) {
		gl.glDrawArrays(a0, a1, a2);
	}

	public void glDrawElements(int a0, int a1, int a2, Buffer a3) {
		gl.glDrawElements(a0, a1, a2, a3);
	}

	public void glEnable(int a0) {
		gl.glEnable(a0);
	}

	public void glEnableClientState(int a0) {
		gl.glEnableClientState(a0);
	}

	public void glFinish() {
		gl.glFinish();
	}

	public void glFlush() {
		gl.glFlush();
	}

	public void glFogf(int a0, float a1) {
		gl.glFogf(a0, a1);
	}

	public void glFogfv(int a0, float[] a1, int a2) {
		gl.glFogfv(a0, a1, a2);
	}

	public void glFogfv(int a0, FloatBuffer a1) {
		gl.glFogfv(a0, a1);
	}

	public void glFogx(int a0, int a1) {
		gl.glFogx(a0, a1);
	}

	public void glFogxv(int a0, int[] a1, int a2) {
		gl.glFogxv(a0, a1, a2);
	}

	public void glFogxv(int a0, IntBuffer a1) {
		gl.glFogxv(a0, a1);
	}

	public void glFrontFace(int a0) {
		gl.glFrontFace(a0);
	}

	public void glFrustumx(int a0, int a1, int a2, int a3, int a4, int a5) {
		gl.glFrustumx(a0, a1, a2, a3, a4, a5);
	}

	public void glGenTextures(int a0, int[] a1, int a2) {
		gl.glGenTextures(a0, a1, a2);
	}

	public void glGenTextures(int a0, IntBuffer a1) {
		gl.glGenTextures(a0, a1);
	}

	public int glGetError() {
		return gl.glGetError();
	}

	public void glGetIntegerv(int a0, int[] a1, int a2) {
		gl.glGetIntegerv(a0, a1, a2);
	}

	public void glGetIntegerv(int a0, IntBuffer a1) {
		gl.glGetIntegerv(a0, a1);
	}

	public String glGetString(int a0) {
		return gl.glGetString(a0);
	}

	public void glHint(int a0, int a1) {
		gl.glHint(a0, a1);
	}

	public void glLightModelf(int a0, float a1) {
		gl.glLightModelf(a0, a1);
	}

	public void glLightModelfv(int a0, float[] a1, int a2) {
		gl.glLightModelfv(a0, a1, a2);
	}

	public void glLightModelfv(int a0, FloatBuffer a1) {
		gl.glLightModelfv(a0, a1);
	}

	public void glLightModelx(int a0, int a1) {
		gl.glLightModelx(a0, a1);
	}

	public void glLightModelxv(int a0, int[] a1, int a2) {
		gl.glLightModelxv(a0, a1, a2);
	}

	public void glLightModelxv(int a0, IntBuffer a1) {
		gl.glLightModelxv(a0, a1);
	}

	public void glLightf(int a0, int a1, float a2) {
		gl.glLightf(a0, a1, a2);
	}

	public void glLightfv(int a0, int a1, float[] a2, int a3) {
		gl.glLightfv(a0, a1, a2, a3);
	}

	public void glLightfv(int a0, int a1, FloatBuffer a2) {
		gl.glLightfv(a0, a1, a2);
	}

	public void glLightx(int a0, int a1, int a2) {
		gl.glLightx(a0, a1, a2);
	}

	public void glLightxv(int a0, int a1, int[] a2, int a3) {
		gl.glLightxv(a0, a1, a2, a3);
	}

	public void glLightxv(int a0, int a1, IntBuffer a2) {
		gl.glLightxv(a0, a1, a2);
	}

	public void glLineWidth(float a0) {
		gl.glLineWidth(a0);
	}

	public void glLineWidthx(int a0) {
		gl.glLineWidthx(a0);
	}

	public void glLoadMatrixx(int[] a0, int a1) {
		gl.glLoadMatrixx(a0, a1);
	}

	public void glLoadMatrixx(IntBuffer a0) {
		gl.glLoadMatrixx(a0);
	}

	public void glLogicOp(int a0) {
		gl.glLogicOp(a0);
	}

	public void glMaterialf(int a0, int a1, float a2) {
		gl.glMaterialf(a0, a1, a2);
	}

	public void glMaterialfv(int a0, int a1, float[] a2, int a3) {
		gl.glMaterialfv(a0, a1, a2, a3);
	}

	public void glMaterialfv(int a0, int a1, FloatBuffer a2) {
		gl.glMaterialfv(a0, a1, a2);
	}

	public void glMaterialx(int a0, int a1, int a2) {
		gl.glMaterialx(a0, a1, a2);
	}

	public void glMaterialxv(int a0, int a1, int[] a2, int a3) {
		gl.glMaterialxv(a0, a1, a2, a3);
	}

	public void glMaterialxv(int a0, int a1, IntBuffer a2) {
		gl.glMaterialxv(a0, a1, a2);
	}

	public void glMultMatrixx(int[] a0, int a1) {
		gl.glMultMatrixx(a0, a1);
	}

	public void glMultMatrixx(IntBuffer a0) {
		gl.glMultMatrixx(a0);
	}

	public void glMultiTexCoord4f(int a0, float a1, float a2, float a3, float a4) {
		gl.glMultiTexCoord4f(a0, a1, a2, a3, a4);
	}

	public void glMultiTexCoord4x(int a0, int a1, int a2, int a3, int a4) {
		gl.glMultiTexCoord4x(a0, a1, a2, a3, a4);
	}

	public void glNormal3f(float a0, float a1, float a2) {
		gl.glNormal3f(a0, a1, a2);
	}

	public void glNormal3x(int a0, int a1, int a2) {
		gl.glNormal3x(a0, a1, a2);
	}

	public void glNormalPointer(int a0, int a1, Buffer a2) {
		gl.glNormalPointer(a0, a1, a2);
	}

	public void glOrthox(int a0, int a1, int a2, int a3, int a4, int a5) {
		gl.glOrthox(a0, a1, a2, a3, a4, a5);
	}

	public void glPixelStorei(int a0, int a1) {
		gl.glPixelStorei(a0, a1);
	}

	public void glPointSize(float a0) {
		gl.glPointSize(a0);
	}

	public void glPointSizex(int a0) {
		gl.glPointSizex(a0);
	}

	public void glPolygonOffset(float a0, float a1) {
		gl.glPolygonOffset(a0, a1);
	}

	public void glPolygonOffsetx(int a0, int a1) {
		gl.glPolygonOffsetx(a0, a1);
	}

	public void glReadPixels(int a0, int a1, int a2, int a3, int a4, int a5, Buffer a6) {
		gl.glReadPixels(a0, a1, a2, a3, a4, a5, a6);
	}

	public void glRotatex(int a0, int a1, int a2, int a3) {
		gl.glRotatex(a0, a1, a2, a3);
	}

	public void glSampleCoverage(float a0, boolean a1) {
		gl.glSampleCoverage(a0, a1);
	}

	public void glSampleCoveragex(int a0, boolean a1) {
		gl.glSampleCoveragex(a0, a1);
	}

	public void glScalex(int a0, int a1, int a2) {
		gl.glScalex(a0, a1, a2);
	}

	public void glScissor(int a0, int a1, int a2, int a3) {
		gl.glScissor(a0, a1, a2, a3);
	}

	public void glShadeModel(int a0) {
		gl.glShadeModel(a0);
	}

	public void glStencilFunc(int a0, int a1, int a2) {
		gl.glStencilFunc(a0, a1, a2);
	}

	public void glStencilMask(int a0) {
		gl.glStencilMask(a0);
	}

	public void glStencilOp(int a0, int a1, int a2) {
		gl.glStencilOp(a0, a1, a2);
	}

	public void glTexCoordPointer(int a0, int a1, int a2, Buffer a3) {
		gl.glTexCoordPointer(a0, a1, a2, a3);
	}

	public void glTexEnvf(int a0, int a1, float a2) {
		gl.glTexEnvf(a0, a1, a2);
	}

	public void glTexEnvfv(int a0, int a1, float[] a2, int a3) {
		gl.glTexEnvfv(a0, a1, a2, a3);
	}

	public void glTexEnvfv(int a0, int a1, FloatBuffer a2) {
		gl.glTexEnvfv(a0, a1, a2);
	}

	public void glTexEnvx(int a0, int a1, int a2) {
		gl.glTexEnvx(a0, a1, a2);
	}

	public void glTexEnvxv(int a0, int a1, int[] a2, int a3) {
		gl.glTexEnvxv(a0, a1, a2, a3);
	}

	public void glTexEnvxv(int a0, int a1, IntBuffer a2) {
		gl.glTexEnvxv(a0, a1, a2);
	}

	public void glTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, Buffer a8) {
		gl.glTexImage2D(a0, a1, a2, a3, a4, a5, a6, a7, a8);
	}

	public void glTexParameterf(int a0, int a1, float a2) {
		gl.glTexParameterf(a0, a1, a2);
	}

	public void glTexParameterx(int a0, int a1, int a2) {
		gl.glTexParameterx(a0, a1, a2);
	}

	public void glTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, Buffer a8) {
		gl.glTexSubImage2D(a0, a1, a2, a3, a4, a5, a6, a7, a8);
	}

	public void glTranslatex(int a0, int a1, int a2) {
		gl.glTranslatex(a0, a1, a2);
	}

	public void glVertexPointer(int a0, int a1, int a2, Buffer a3) {
		gl.glVertexPointer(a0, a1, a2, a3);
	}

	public void glViewport(int a0, int a1, int a2, int a3) {
		gl.glViewport(a0, a1, a2, a3);
	}
}
