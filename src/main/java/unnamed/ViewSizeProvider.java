/*
 * Supplies the gallery view size as an array of width, then height.
 */
package unnamed;

public abstract interface ViewSizeProvider {
	public abstract int[] getViewSize();
}
