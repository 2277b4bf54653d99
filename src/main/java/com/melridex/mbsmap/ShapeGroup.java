package com.melridex.mbsmap;

import java.util.ArrayList;

/**
 * A group of SVG shapes drawn together by MapUtils2.drawShapes.
 */
public class ShapeGroup {
	public ArrayList shapes = new ArrayList();
}
