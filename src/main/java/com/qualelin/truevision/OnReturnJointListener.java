/*
 * Callback that hands implementers a raw, untyped List through one method.
 */
package com.qualelin.truevision;

import java.util.List;

public interface OnReturnJointListener {
	public void onReturnJoint(List joints);
}
