package unnamed;

/**
 * Told the text of the panorama the LDPanorama view moved to.
 */
public interface PanoramaDelegate {
	void onTextChanged(String text);
}
