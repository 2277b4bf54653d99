package unnamed;

/**
 * A downloaded tile: the catalog (station) name, the image index, its column and row (row -1 for
 * the thumbnail), the encoded image bytes and the region it came from.
 */
public class TileData {
	private final String name;
	private final int index;
	private final int column;
	private final int row;
	private final byte[] data;
	private final String region;

	public TileData(String name, int index, int column, int row, byte[] data, String region) {
		this.name = name;
		this.region = region;
		this.index = index;
		this.column = column;
		this.row = row;
		this.data = data;
	}

	public String getName() {
		return name;
	}

	public int getIndex() {
		return index;
	}

	public int getColumn() {
		return column;
	}

	public int getRow() {
		return row;
	}

	public byte[] getData() {
		return data;
	}

	/**
	 * The station key the tile belongs to.
	 */
	public String getPath() {
		return name;
	}

	/**
	 * The region (picture folder) the tile was fetched from.
	 */
	public String getFlag() {
		return region;
	}
}
