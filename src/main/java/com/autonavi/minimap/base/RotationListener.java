/*
 * Callback with a single method through which an implementer receives a new rotation value as an
 * int.
 */
package com.autonavi.minimap.base;

/**
 * 屏幕方向改变监听器
 */
public interface RotationListener {
    void rotationChanged(int newRotation);

}
