package unnamed;

/**
 * A downloaded tile: the catalog (station) name, the image index, its column and row (row -1 for
 * the thumbnail) and the encoded image bytes.
 */
public class TileData {
	private final String name;
	private final int index;
	private final int column;
	private final int row;
	private final byte[] data;

	public TileData(String name, int index, int column, int row, byte[] data) {
		this.name = name;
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
}
