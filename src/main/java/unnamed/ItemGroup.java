/*
 * Named, indexed list of ImageSlot items with start, stop and release applied to every item.
 * getItems returns the live list, so callers add to it directly. Any element that is not an
 * ImageSlot makes the loops throw ClassCastException.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ItemGroup {
	private String name;
	private List items = new ArrayList();
	private int index;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List getItems() {
		return items;
	}

	public void startAll() {
		for (ImageSlot item : (List<ImageSlot>) items) {
			item.start();
		}
	}

	public void stopAll() {
		for (ImageSlot item : (List<ImageSlot>) items) {
			item.stop();
		}
	}

	public void releaseAll() {
		for (ImageSlot item : (List<ImageSlot>) items) {
			item.release();
		}
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
