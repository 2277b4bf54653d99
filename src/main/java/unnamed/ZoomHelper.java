package unnamed;

/**
 * Told when the gallery image is zoomed, with its zoom limits.
 */
public interface ZoomHelper {
	void onZoom(float scale, float minScale, float maxScale);
}
