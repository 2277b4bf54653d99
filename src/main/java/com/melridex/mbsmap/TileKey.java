package com.melridex.mbsmap;

/**
 * Column and row of a tile; used as the tile cache key.
 */
final class TileKey {
	final int column;
	final int row;

	TileKey(int column, int row) {
		this.column = column;
		this.row = row;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TileKey && ((TileKey) o).column == column && ((TileKey) o).row == row;
	}

	@Override
	public int hashCode() {
		return column * 31 + row;
	}
}
