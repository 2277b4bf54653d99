/*
 * Package-set name, file path and level of one tile source.
 */
package unnamed;

public class TileSource
{
	String name;
	String path;
	int level;
	
	public String getPath()
	{
		return path;
	}
	
	public int getLevel()
	{
		return level;
	}
}
