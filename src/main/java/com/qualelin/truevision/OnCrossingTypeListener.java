/*
 * Interface with no methods, so implementers take on only its type.
 */
package com.qualelin.truevision;

public interface OnCrossingTypeListener {

}
