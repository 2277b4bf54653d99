/*
 * Texture index values for LineItem.mTextureIndex; NON_TEXTURE equals LineItem's default of -1,
 * and the colors use indices 0 through 5.
 */
package com.autonavi.minimap.data;

public class LineTexture {
	public static final int NON_TEXTURE = -1;
	public static final int GRAYTEXTURE_INDEX = 0;
	public static final int BLUETEXTURE_INDEX = 1;
	public static final int WHITETEXTURE_INDEX = 2;
	public static final int REDTEXTURE_INDEX = 3;
	public static final int YELLOWTEXTURE_INDEX = 4;
	public static final int GREENTEXTURE_INDEX = 5;
}
