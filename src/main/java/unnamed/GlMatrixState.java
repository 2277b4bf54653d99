/*
 * Keeps a model-view and a projection matrix as 16-float arrays and uploads either one by setting
 * the GL matrix mode, then loading the array through ExtendedGl10.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public class GlMatrixState {
   public float[] modelViewMatrix = new float[16];
   public float[] projectionMatrix = new float[16];

   public void loadModelView(GL10 gl) {
      applyMatrix(gl, 5888, this.modelViewMatrix);
   }

   public void loadProjection(GL10 gl) {
      applyMatrix(gl, 5889, this.projectionMatrix);
   }

   private void applyMatrix(GL10 gl, int mode, float[] matrix) {
      // gl has to be an ExtendedGl10, or this cast throws ClassCastException.
      ExtendedGl10 gl10 = (ExtendedGl10) gl;
      gl10.glMatrixMode(mode);
      gl10.loadMatrix(matrix, 0);
   }
}
