/*
 * Per layer id, reads and sets whether a layer menu item is selected, and its visibility.
 */
package com.autonavi.jalnovio.ui;

public interface ILayerMenuStatus {
	public boolean isLayerItemSelected(int layerId);

	public void setLayerItemSelected(int layerId, boolean selected);

	public int getLayerItemVisibility(int layerId);

	public void setLayerItemVisibility(int layerId, int visibility);
}
