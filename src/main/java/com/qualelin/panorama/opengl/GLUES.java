/*
 * Loads the native glues library and keeps sphere-drawing settings in a Quadric that a native call
 * reads. createSphereSettings builds the starting Quadric, setDrawMode and setTextured change its
 * fields, and drawSphere passes those fields, the radius, slices and stacks, and the GL10 context
 * to gluSphereAndroid. A draw mode outside the three accepted values leaves the Quadric unchanged
 * and is reported through its error callback, when one is set.
 */
package com.qualelin.panorama.opengl;

import java.lang.reflect.InvocationTargetException;

import javax.microedition.khronos.opengles.GL10;

import unnamed.GLUESBase;
import unnamed.Quadric;

public class GLUES extends GLUESBase {

	static {
		// Runs once when the class is initialised, so the library is loaded before any native
		// method here can be called; if loading fails, the class cannot be used.
		System.loadLibrary("glues");
	}

	public static Quadric createSphereSettings() {
		return new Quadric(100000, 0, 100020, 100012,
				null);
	}

	/**
	 * Does nothing when no callback is set; failures of the reflective call are printed and
	 * swallowed, so the caller carries on either way.
	 */
	protected static void invokeCallback(Quadric pQuadric,
			int pErrorCode) {
		if (pQuadric.errorCallback != null) {
			try {
				pQuadric.errorCallback.invoke(pQuadric, pErrorCode);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	public static void setDrawMode(Quadric pQuadric, int pMode) {
		// only the three supported modes are accepted, anything else reports an error code
		switch (pMode) {
		case 100000:
		case 100001:
		case 100002:
			pQuadric.drawMode = pMode;
			break;
		default:
			invokeCallback(pQuadric, 100900);
		}
	}

	public static void setTextured(Quadric pQuadric, boolean pTextured) {
		pQuadric.textureFlag = pTextured ? 1 : 0;
	}

	public static void drawSphere
		(final GL10 pGL10,
		final Quadric pQuadric,
		final float pRadius, final int pSlices, final int pStacks) {

		// The final flag tells the native side whether there is an error callback to report
		// through.
		GLUES.gluSphereAndroid(pGL10,
				pQuadric,
				pRadius, pSlices, pStacks,
				pQuadric.drawMode, pQuadric.textureFlag,
				pQuadric.orientation, pQuadric.style,
				pQuadric.errorCallback != null);
	}

	public static void release(Quadric pQuadric) {
		/* Nothing */
	}

	private static native void gluSphereAndroid(GL10 pGL10,
			Quadric pQuadric,
			float pRadius, int pSlices, int pStacks,
			int pDrawMode, int pTextureFlag,
			int pOrientation, int pStyle,
			boolean pUseCallback);

}
