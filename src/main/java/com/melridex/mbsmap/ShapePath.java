package com.melridex.mbsmap;

/**
 * One SVG shape: its path data ("d") and its style ("fill:#rrggbb;...").
 */
public class ShapePath {
	public String pathData = null;
	public String style = null;
}
