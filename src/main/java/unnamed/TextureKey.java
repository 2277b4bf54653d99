package unnamed;

/**
 * Name of a texture in a TextureCache.
 */
public class TextureKey {
	final String name;

	public TextureKey(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TextureKey && ((TextureKey) o).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
