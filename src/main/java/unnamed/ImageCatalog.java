package unnamed;

/**
 * Names of the images a gallery shows.
 */
public interface ImageCatalog {
	String getImageName(int position);
}
