package unnamed;

/**
 * Receives what the LDPanorama view loads.
 */
public interface PanoramaDelegate {
	void onPanoramaLoaded(String stationId);
}
