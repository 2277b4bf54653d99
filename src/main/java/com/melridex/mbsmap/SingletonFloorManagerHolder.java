package com.melridex.mbsmap;

/**
 * Holds the single SingletonFloorManager, created when this class is first initialized.
 */
final class SingletonFloorManagerHolder {
	static final SingletonFloorManager instance = new SingletonFloorManager();
}
