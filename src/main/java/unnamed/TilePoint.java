/*
 * Mutable int pair; x takes the first constructor argument and y the second.
 */
package unnamed;

public class TilePoint {
	public int x;
	public int y;
	
	public TilePoint(int col, int row)
	{
		x = col;
		y = row;
	}
}
