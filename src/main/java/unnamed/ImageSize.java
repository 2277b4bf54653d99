package unnamed;

/**
 * Width and height in pixels; also parsed from text such as "1392*1040".
 */
public class ImageSize {
	private final int width;
	private final int height;

	public ImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public ImageSize(String text) {
		String[] parts = text.split("\\*");
		this.width = Integer.parseInt(parts[0].trim());
		this.height = Integer.parseInt(parts[1].trim());
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
