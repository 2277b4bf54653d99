/*
 * Base for list adapters that also expose their markers as a List.
 */
package com.qualelin.panorama.structs;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class LDMarkerAdapter extends BaseAdapter{

	public abstract List getMarkers();

}
