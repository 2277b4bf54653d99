/*
 * Adds view-creation and view-destruction callbacks to the lifecycle contract it extends.
 */
package com.autonavi.minimap;

public interface IFragLifeCyclable extends ILifeCyclable {

	public void onCreateView();

	public void onDestroyView();

}
