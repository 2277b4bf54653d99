/*
 * Callback with a single method that passes implementers a boolean show flag.
 */
package com.qualelin.truevision;

public interface OnNoTrueVisionListener {
	void onNoTrueVision(boolean show);
}
