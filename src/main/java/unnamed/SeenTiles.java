/*
 * Filters tile coordinates against a static list shared by all callers, so each coordinate is
 * returned once until clearSeenTiles empties it. Matching compares x and y of every seen tile, so
 * cost grows with list size times seen count. diffAndAddTiles does the same filtering and also
 * flags textures outside the requested set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SeenTiles
{
	public static List seenTiles = new ArrayList();
	
	public static void addSeenTiles(List tiles)
	{
		seenTiles.addAll(tiles);
	}

	public static void clearSeenTiles()
	{
		seenTiles.clear();
	}

	public static List addUniqueTiles(List list)
	{
		// Returns fresh TilePoint copies; a coordinate repeated in the input is added to seenTiles
		// on its first pass, so the repeat is found and skipped.
		List result = new ArrayList();
		int i = 0;
		int x;
		int y;
		while(i<list.size()) {
			x = ((TilePoint)list.get(i)).x;
			y = ((TilePoint)list.get(i)).y;
			boolean found = false;
			int j = 0;
			while(j<seenTiles.size()) {
			   int seenX = ((TilePoint)seenTiles.get(j)).x;
			   int seenY = ((TilePoint)seenTiles.get(j)).y;
               if (x == seenX && y == seenY)
               {
	               found = true;
	               break;
               }
               j++;
	        }
	        if (!found) {
		       seenTiles.add(new TilePoint(x, y));
		       result.add(new TilePoint(x, y));
	        }
	        i++;
		}
		return result;
	}

	/**
	 * Adds unseen tiles of list1 and marks every texture of list2 that is not in list1 for auto delete.
	 */
	public static List diffAndAddTiles(List list1, List list2)
	{
		List result = new ArrayList();
		int i = 0;
		int x;
		int y;
		while(i<list1.size()) {
			x = ((TilePoint)list1.get(i)).x;
			y = ((TilePoint)list1.get(i)).y;
			boolean found = false;
			int j = 0;
			while(j<seenTiles.size()) {
			   int seenX = ((TilePoint)seenTiles.get(j)).x;
			   int seenY = ((TilePoint)seenTiles.get(j)).y;
               if (x == seenX && y == seenY)
               {
	               found = true;
	               break;
               }
               j++;
	        }
	        if (!found) {
		       seenTiles.add(new TilePoint(x, y));
		       result.add(new TilePoint(x, y));
	        }
	        i++;
		}
		// A texture matches when its width and height equal some tile's x and y in list1;
		// unmatched textures get auto delete, matched ones are left as they are.
		int k = 0;
		while(k<list2.size()) {
			x = ((TextureTile)list2.get(k)).getWidth();
		    y = ((TextureTile)list2.get(k)).getHeight();
		    int l = 0;
		    boolean found = false;
		    while(l<list1.size()) {
		    	int tileX = ((TilePoint)list1.get(l)).x;
		    	int tileY = ((TilePoint)list1.get(l)).y;
		    	if (tileX == x && tileY == y) {
		    		found = true;
		    		break;
		    	}
		    	l++;
		    }
		    if (!found) {
			   ((TextureTile)list2.get(k)).setAutoDelete(true);
		    }
		    k++;
		}
		return result;
	}
}
