package unnamed;

/**
 * Told when the user moves to another panorama, and when the panorama is idle.
 */
public interface PanoramaListener {
	void onPanoChanged(String pano);

	void onPanoIdle();
}
