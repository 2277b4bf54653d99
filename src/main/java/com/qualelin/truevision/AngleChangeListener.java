/*
 * Callback interface that receives an angle as a double array.
 */
package com.qualelin.truevision;

public interface AngleChangeListener {

	void onAngleChanged(double[] angle);

}
