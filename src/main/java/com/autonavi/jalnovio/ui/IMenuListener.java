/*
 * Callback that passes a menu's state as a single boolean flag.
 */
package com.autonavi.jalnovio.ui;

public interface IMenuListener {
	public void getMenuState(boolean state);
}
