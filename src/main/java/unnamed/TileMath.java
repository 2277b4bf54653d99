/*
 * Maps view angles to tile coordinates on a 5120x2560 panorama cut into 256-pixel tiles. Level 5
 * is full resolution and each lower level halves the grid. getTilesInRect buckets angles into
 * 45-degree sectors and 30-degree bands and maps each pair through a fixed layout in toTileCoord.
 * getGridTilesInRect instead scans per-level tile bounds, scaled by 360 horizontally and 180
 * vertically, for column and row ranges. Both take bounds as {start, end} horizontal degrees then
 * two vertical degrees, and first split a range crossing 0/360 into two parts.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TileMath
{
	public static final int[] GRID_SIZE = { 5120, 2560 };
	public static final int[] TILE_SIZE = { 256, 256 };
	public static final int[] BLOCK_SIZE = { 128, 128 };

	public static int findIndexInRange(int[] gridSize, float angle, int axis)
	{
		int rows = gridSize[1];
		int cols = gridSize[0];
		// Columns are tested against row 0 bounds and rows against column 0 bounds; tiles share
		// edges, so an angle on a boundary returns the lower index.
		if (axis == 0) {
			int j = 0;
			while (j < cols) {
			    float[] bounds = getTileBounds(0, j);
				float low = 360.0F * bounds[0];
			    float high = 360.0F * bounds[1];
			    if (angle >= low && angle <= high)
			    	return j;
			    j++;
		    }
	    }
		else {
			int k = 0;
			while (k < rows) {
				float[] bounds = getTileBounds(k, 0);
				float low = 180.0F * bounds[2];
				float high = 180.0F * bounds[3];
				// Vertical bounds run opposite to the angle, so 180 minus the angle is compared;
				// -1 means no tile contains it.
				float flipped = 180.0F - angle;
				if (flipped >= low && flipped <= high)
					return k;
				k++;
		    }
		}
		return -1;
	}

	// Maps a 30-degree band and a 45-degree sector to a tile; null for bands outside the grid.
	public static TilePoint toTileCoord(int band, int sector) {
		int group = band/2;
		int x = sector/2;
		int y = 0;
		TilePoint tile;
		// Bands 0-1 give column 5 and bands 4-5 column 4, with the row picked by the sector sets;
		// a sector outside every set keeps row 0. Bands 2-3 use sector/2 as the column and the
		// sector's parity for the row, so band 2 and sector 5 give (2, 3). Band 6 and above return
		// null.
		switch(group) {
		case 0:
		    if ((band == 0) && ((sector == 2) || (sector == 0) || (sector == 7))) {
		    	x = 5;
		    	y = 0;
		    }
			else if ((band == 0) && ((sector == 3) || (sector == 5) || (sector == 6))) {
				x = 5;
				y = 1;
			}
			else if ((band == 1) && ((sector == 2) || (sector == 1) || (sector == 7))) {
				x = 5;
				y = 2;
			} 
			else if ((band == 1) && ((sector == 3) || (sector == 4) || (sector == 6))) {
				x = 5;
				y = 3;
			} else
			 	x = 5;
			break;
		case 2:
			if ((band == 4) && ((sector == 2) || (sector == 0) || (sector == 7))) {
				x = 4;
				y = 2;
			}
			else if ((band == 4) && ((sector == 3) || (sector == 5) || (sector == 6))) {
				x = 4;
				y = 3;
			}
			else if ((band == 5) && ((sector == 3) || (sector == 4) || (sector == 6))) {
				x = 4;
				y = 1;
			} 
		    else
				x = 4;
		    break;
		case 1:
			if((band == 2) && ((sector == 0) || (sector == 2) || (sector == 4) || (sector == 6))) {
				y = 2;
			    break;
			}
			else if ((band == 2) && ((sector == 1) || (sector == 3) || (sector == 5) || (sector == 7))) {
				y = 3;
				break;
			}
			else if ((band == 3) && ((sector == 0) || (sector == 2) || (sector == 4) || (sector == 6))) {
				y = 0;
				break;
			}
			else if ((band == 3) && ((sector == 1) || (sector == 3) || (sector == 5) || (sector == 7))) {
				y = 1;
				break;
			}
			break;
		default:
			return null;
		}
		tile = new TilePoint(x, y);
		return tile;
	}

	public static List getTilesInRect(float[] bounds) { 
		List tiles = new ArrayList();
		float[] range = null;
		List ranges = new ArrayList();
		int i = 0;
		// split ranges that wrap around 0/360 degrees
		if (bounds[0] < 0.0F) {
			float[] first = new float[4];
			first[0] = (360.0F + bounds[0]);
			first[1] = 360.0F;
			first[2] = bounds[2];
			first[3] = bounds[3];
			ranges.add(first);
		    float[] tempObject = new float[4];
		    tempObject[0] = 0.0F;
		    tempObject[1] = bounds[1];
		    tempObject[2] = bounds[2];
		    tempObject[3] = bounds[3];
		    ranges.add(tempObject);
		}
		else if ((bounds[0] >= 0.0F) && (bounds[1] <= 360.0F)) {
			float[] whole = new float[4];
			whole[0] = bounds[0];
			whole[1] = bounds[1];
			whole[2] = bounds[2];
			whole[3] = bounds[3];
			ranges.add(whole);
		}
		else if (bounds[1] > 360.0F) {
			float[] wrapped = new float[4];
			wrapped[0] = 0.0F;
			wrapped[1] = (bounds[1] - 360.0F);
			wrapped[2] = bounds[2];
			wrapped[3] = bounds[3];
			ranges.add(wrapped);
			float[] rest = new float[4];
			rest[0] = bounds[0];
			rest[1] = 360.0F;
			rest[2] = bounds[2];
			rest[3] = bounds[3];
			ranges.add(rest);
	    }
		while (i < ranges.size()) {
			range = (float[])ranges.get(i);
			// A range ending at 360 yields sector 8, so the last sector is capped at 7.
			int firstSector = toSectorIndex(range[0]);
			int lastSector = Math.min(toSectorIndex(range[1]), 7);
			int firstBand = angleToBand(range[2]);
			int lastBand = angleToBand(range[3]);
			int sector = firstSector;
			while (sector <= lastSector) {
			   int band = firstBand;
			   while (band <= lastBand) {
                   // Tiles are not deduplicated: band 0 with sectors 0 and 2 both add (5, 0).
                   TilePoint type = toTileCoord(band, sector);
                   if (type != null)
				   	  tiles.add(type);
                   band++;
			    }
			    sector++;
		    }
            i++;
		}
		return tiles;
	}

	public static int toSectorIndex(float angle) {
		// Truncates to int before dividing: 359.9 gives 7, 360 gives 8 and -10 gives 0.
		return (int)angle / 45;
	}

	public static List getGridTilesInRect(int[] gridSize, float[] bounds) {
		List tiles = new ArrayList();
		float[] rect = null;
		List ranges = new ArrayList();
		int i = 0;
		float wrappedStart;
		float end;
		float wrappedEnd;
		float start;
		// split ranges that wrap around 0/360 degrees
		if (bounds[0] < 0.0F) {
			float[] tempObject = new float[4];
			wrappedStart = bounds[0] + 360.0F;
			tempObject[0] = wrappedStart;
			tempObject[1] = 360F;
			tempObject[2] = bounds[2];
			tempObject[3] = bounds[3];
			ranges.add(tempObject);
		float[] tempObject1 = new float[4];
		tempObject1[0] = 0.0F;
		tempObject1[1] = bounds[1];
		tempObject1[2] = bounds[2];
		tempObject1[3] = bounds[3];
		ranges.add(tempObject1);
		}
		else if ((bounds[0] >= 0.0F) && (bounds[1] <= 360F)) {
		   float[] whole = new float[4];
		   whole[0] = bounds[0];
		   end = bounds[1];
		   whole[1] = end;
		   whole[2] = bounds[2];
		   whole[3] = bounds[3];
		   ranges.add(whole);
		}
		else if (bounds[1] > 360.0F) {
			float[] wrapped = new float[4];
			wrapped[0] = 0.0F;
			wrappedEnd = bounds[1] - 360.0F;
			wrapped[1] = wrappedEnd;
			wrapped[2] = bounds[2];
			wrapped[3] = bounds[3];
			ranges.add(wrapped);
			float[] rest = new float[4];
			start = bounds[0];
			rest[0] = start;
			rest[1] = 360.0F;
			rest[2] = bounds[2];
			rest[3] = bounds[3];
			ranges.add(rest);
	    }

		while (i < ranges.size()) {
		    rect = (float[])ranges.get(i);

	        int firstCol = findIndexInRange(gridSize, rect[0], 0);
	        int lastCol = findIndexInRange(gridSize, rect[1], 0);
	        // Because vertical angles are flipped, the upper bound gives the first row and the
	        // lower bound the last.
	        int firstRow = findIndexInRange(gridSize, rect[3], 1);
	        int lastRow = findIndexInRange(gridSize, rect[2], 1);

	        int col = firstCol;
		    while (col <= lastCol) {
		       int row = firstRow;
		       while (row <= lastRow) {
			      // x holds the row and y the column here, matching how TileLoadTask passes x as
			      // the row to the file reader.
			      tiles.add(new TilePoint(row, col));
			      row++;
		        }
		        col++;
		    }
		    i++;
	    }
	    return tiles;
	}

	public static int[] getTileCount(int level)
	{
		// Level 2 gives {4, 4}.
		int i = (int)Math.pow(2.0D, level);
		return new int[] { i, i };
	}
	
	public static float toNormalizedY(int y)
   	{
    	// Converts a pixel remainder to a tile fraction: 64 gives 0.25.
    	return (float) y / TILE_SIZE[1];
    }
    
	public static float toNormalizedX(int x)
    {
    	return (float) x / TILE_SIZE[0];
    }

	public static float[] getTileBounds(int row, int col) {
		return computeTileBounds(row, col, TileFileReader.getScaleMode());
	}

	public static float[] computeTileBounds(int row, int col, int scaling) {
		// At scaling 3 the grid is 1280x640 with level info {5, 3, 128, 0}, so the bottom shift is
		// 128/640 = 0.2 and the right shift is 0.
		int num = (int)Math.pow(2.0D, 5 - scaling);
		int gridW = GRID_SIZE[0]/num;
		int gridH = GRID_SIZE[1]/num;
		int[] levelInfo = getLevelInfo(scaling);
		int rowCount = levelInfo[1];
        int colCount = levelInfo[0];
        int remH = levelInfo[2];
        int remW = levelInfo[3];

	    float bottomLimit = remH / (float) gridH;
	    float rightLimit = remW / (float) gridW;

	    // Row 0 then spans -0.2 to 0.2 of the height, and the last row, 2, runs from 0.6 with its
	    // top forced to 1.
	    float rowBottom = (TILE_SIZE[1] * row / (float) gridH) - bottomLimit;
        float rowTop = (TILE_SIZE[1] * (row + 1) / (float) gridH) - bottomLimit;

	    if (row == rowCount -1) {
			rowTop = 1;
	    }

	    float colLeft = (TILE_SIZE[0] * col / (float) gridW) - rightLimit;
        float colRight = (TILE_SIZE[0] * (col + 1) / (float) gridW) - rightLimit;

	    // The last column always ends at 1, so at scaling 3 column 4 spans 0.8 to 1.
	    if (col == colCount -1) {
			colRight = 1;
	    }
        float[] bounds = new float[] { colLeft, colRight, rowBottom, rowTop };
	    return bounds;
    }

	// Returns { columns, rows, height remainder, width remainder } for a level.
	public static int[] getLevelInfo(int level) {
		// Level 2 divides by 8: 5120/2048 = 2 columns and 2560/2048 = 1 row with remainders 128
		// and 64, giving {3, 2, 64, 128}.
		int numW = GRID_SIZE[0] / (TILE_SIZE[0] * (int)Math.pow(2.0D, 5 - level));
        int numH = GRID_SIZE[1] / (TILE_SIZE[1] * (int)Math.pow(2.0D, 5 - level)); 
		int remW = GRID_SIZE[0] / (int)Math.pow(2.0D, 5 - level) % TILE_SIZE[0];
		int remH = GRID_SIZE[1] / (int)Math.pow(2.0D, 5 - level) % TILE_SIZE[1];
	    if (remW > 0 ) numW++;
	    if (remH > 0 ) numH++;
		return new int[] { numW, numH, remH, remW };
	}

	public static int angleToBand(float angle) {
		// 180 falls in band 5; any angle outside 0 to 180, or NaN, gives band 0.
		int b = 0;
		if ((angle >= 0.0F) && (angle < 30.0F))
			b = 0;
		else if ((angle >= 30.0F) && (angle < 60.0F))
			b = 1;
		else if ((angle >= 60.0F) && (angle < 90.0F))
			b = 2;
		else if ((angle >= 90.0F) && (angle < 120.0F))
		{
			b = 3;
		}
		else if ((angle >= 120.0F) && (angle < 150.0F))
			b = 4;
		else if ((angle >= 150.0F) && (angle <= 180.0F))
		{
			b = 5;
		}

		return b;
	}
}
