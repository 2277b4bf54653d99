/*
 * One guide step: target view, overlay view, anchor child id.
 */
package com.autonavi.minimap.widget;

import android.view.View;

/**
 * 
 *
 * 浮层控件
 */
public class GuidItem {

	View dest;
	View guid;
	int guidid;
}
