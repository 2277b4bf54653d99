/*
 * Reads the GL renderer name once the GL surface exists and reports it to a registered callback.
 * It reports the value again when the surface is destroyed. The value is null until
 * onSurfaceCreated has run.
 */
package com.autonavi.minimap;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLView extends GLSurfaceView {
    class MRenderer implements GLSurfaceView.Renderer {
        String glRenderString = null;

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
        }

        @Override
        public void onDrawFrame(GL10 gl) {
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Runs on the GL thread; the callback is invoked there, not on the UI thread.
            glRenderString = gl.glGetString(GL10.GL_RENDERER);
            if (mInfoGether != null) {
                mInfoGether.onGetInfo(mRender.glRenderString);
            }
        }
    }

    MRenderer mRender;

    Context mContext = null;

    public GLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        mRender = new MRenderer();
        setRenderer(mRender);
    }

    public interface GLInfoGether {
        public void onGetInfo(String glInfo);
    }

    GLInfoGether mInfoGether = null;

    /**
     * Reports the renderer again when the surface goes away; this gives null if the surface was
     * destroyed before it was ever created.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        if (mInfoGether != null) {
            mInfoGether.onGetInfo(mRender.glRenderString);
        }
    }

    /**
     * Set before the surface is created, or the first report is missed.
     */
    public void SetGlInfoGeterh(GLInfoGether infoGether) {
        mInfoGether = infoGether;
    }

}
