/*
 * Declares goGuide as the single guide entry point.
 */
package com.autonavi.minimap.guide;


public interface IViewGuide {

	public void goGuide();

}
