/*
 * Groups a target view, its overlay view and the overlay icon's id.
 */
package com.autonavi.jalnovio.guide;

import android.view.View;

public class GuidItem {
	View dest;
	View guid;
	int guidid;
}
